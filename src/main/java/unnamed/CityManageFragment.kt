/*
 * Shows the saved cities in a drawer list where rows can be swiped to delete, dragged to reorder
 * and tapped to select. Every change goes through CityAddressHelper, and the adapter is then
 * reloaded from the saved list. Selections and deletions are announced as EventBus MessageEvents
 * posted 100 ms later on a main-looper handler. That handler is cleared in onDestroyView.
 * newInstance must run before the fragment is used so the shared drawer is set, and initView runs
 * setupRecyclerView, which ends by loading the list.
 */
package unnamed

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.AddressManagerBean
import com.evravio.weather.timely.weather.bean.MessageEvent
import com.evravio.weather.timely.weather.page.CitySelectActivity
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.left_menu.*
import java.util.Collections

class CityManageFragment : BaseFragment() {

    /**
     * drawerLayout lives in the companion, so all instances share it. Each newInstance call
     * replaces it, and a null value makes every closeDrawers call a no-op.
     */
    companion object {
        @JvmField
        var drawerLayout: DrawerLayout? = null

        fun newInstance(mdrawerLayout: DrawerLayout?): CityManageFragment {
            drawerLayout = mdrawerLayout
            return CityManageFragment()
        }
    }

    /**
     * Runs the delayed EventBus posts on the main thread, so the drawer closes and the list
     * refreshes before listeners react.
     */
    val handler = Handler(Looper.getMainLooper())

    private val cityAdapter by lazy {
        CityManagerAdapter()
    }

    override fun onViewCreated() {
        recycler_city.addItemDecoration(SpaceItemDecoration(dp2px(8f)))
        setupRecyclerView()
    }

    private fun setupRecyclerView() {

        val layoutManager = LinearLayoutManager(requireContext())
        recycler_city.layoutManager = layoutManager

        // The adapter is detached while the swipe-menu creator and menu-click listener are
        // registered, then reattached below.
        recycler_city.adapter = null

        // Runs each time a row's menu is built. The delete item is added only when the saved list
        // is non-empty, so with no saved cities swiping shows no menu.
        recycler_city.setSwipeMenuCreator { leftMenu, menu, viewType ->
            MobclickAgent.onEvent(requireContext(), "deleteBill")
            val list = CityAddressHelper.getSavedCityList()
            if (list != null && list.size > 0) {
                val deleteItem = SwipeMenuItem(requireContext())
                deleteItem.setBackground(R.drawable.shape_ff5f4b_10)
                deleteItem.setText("\u5220\u9664")
                deleteItem.setTextSize(12)
                deleteItem.setTextTypeface(Typeface.DEFAULT_BOLD)
                deleteItem.setTextColor(resources.getColor(R.color.color_ffffff))
                deleteItem.setWidth(dp2px(50f))
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                menu.addMenuItem(deleteItem)
            }
        }

        // position indexes cityAdapter.data. Location entries are refused, and so is deleting the
        // last saved city. For example, with one saved city the toast shows and nothing is
        // deleted.
        recycler_city.setOnItemMenuClickListener { menu, position ->
            menu.closeMenu()
            val addressManagerBeanList = cityAdapter.data
            val addressManagerBean = addressManagerBeanList[position]
            if (addressManagerBean.isLocation) {
                showShortToast(requireActivity(), "\u4e0d\u80fd\u5220\u9664\u5b9a\u4f4d\u57ce\u5e02")
            } else {
                val cityList = CityAddressHelper.getSavedCityList()
                if (cityList.size == 1) {
                    showShortToast(requireActivity(), "\u57ce\u5e02\u4e0d\u80fd\u4e3a\u7a7a")
                    return@setOnItemMenuClickListener
                }
                val success = CityAddressHelper.deleteCity(addressManagerBean)
                if (success) {
                    // The list is reloaded from storage instead of removing the row locally, so
                    // the adapter matches what deleteCity left saved.
                    refreshCityList()
                    handler.postDelayed({
                        // The -1 id goes with the change tag, since no single city is selected
                        // here.
                        EventBus.getDefault().post(MessageEvent(-1, "city_select_change"))
                    }, 100)
                }
            }
        }

        recycler_city.adapter = cityAdapter

        val animator = CityItemAnimator()
        animator.setAddDuration(1000L)
        animator.setRemoveDuration(1000L)
        recycler_city.setItemAnimator(animator)

        cityAdapter.setEditMode(false)
        cityAdapter.notifyDataSetChanged()
        cityAdapter.setEmptyView(R.layout.layout_city_empty_view)

        // Tapping a row's content does nothing in edit mode. Otherwise it posts the row's cityId
        // 100 ms later and closes the drawer right away.
        cityAdapter.setOnItemChildClickListener { adapter, view, position ->
            val addressManagerBean = adapter.data[position] as AddressManagerBean
            when (view.id) {
                R.id.ll_content -> {
                    if (cityAdapter.isEditMode()) return@setOnItemChildClickListener

                    // ignore further taps until the selection has been handled
                    if (clickLocked) return@setOnItemChildClickListener
                    clickLocked = true
                    handler.postDelayed({
                        EventBus.getDefault().post(MessageEvent(addressManagerBean.cityId, "city_select"))
                    }, 100)
                    drawerLayout?.closeDrawers()
                }
            }
        }

        //注册item拖动监听事件
        recycler_city.isLongPressDragEnabled = true
        recycler_city.setOnItemMoveListener(object : OnItemMoveListener {
            // Both positions must be non-zero. Dragging 2 onto 1 swaps them, saves the whole
            // reordered list and animates the move. Dragging 1 onto 0 returns false and leaves
            // data and storage unchanged.
            override fun onItemMove(srcHolder: RecyclerView.ViewHolder?, targetHolder: RecyclerView.ViewHolder?): Boolean {
                val fromPosition = srcHolder!!.adapterPosition
                val toPosition = targetHolder!!.adapterPosition
                // the location city at position 0 cannot be moved
                if (fromPosition != 0 && toPosition != 0) {
                    Collections.swap(cityAdapter.data, fromPosition, toPosition)
                    CityAddressHelper.saveCityList(cityAdapter.data)
                    cityAdapter.notifyItemMoved(fromPosition, toPosition)
                    return true
                }
                return false
            }

            override fun onItemDismiss(viewHolder: RecyclerView.ViewHolder?) {
            }
        })
        // The drawer is closed before the city picker starts with request value 1.
        btn_add.extClick {
            drawerLayout?.closeDrawers()
            CitySelectActivity.start(requireContext(), CitySelectActivity.TYPE_FROM_HOME)
        }
        refreshCityList()
    }

    var refreshPending = false

    var clickLocked = false

    /**
     * Repeats the full setup: it registers the listeners again, resets edit mode and reloads the
     * saved list.
     */
    fun refreshRecyclerView() {
        setupRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending delayed EventBus posts so none fire after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    private fun refreshCityList() {
        val cityList = CityAddressHelper.getSavedCityList()
        cityAdapter.setCities(cityList)
    }

    var dialogShown:Boolean? = false

    override fun getLayoutId(): Int {
        return R.layout.left_menu
    }

}

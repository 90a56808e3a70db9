/*
 * Builds the profile screen's menu when the view is created. A list of icon and title pairs is
 * filled first. Each entry is then inflated into a row whose click handler dispatches on the title
 * string to open agreement pages, the about or feedback screens, a toast, or confirmation dialogs.
 * The cancellation and revoke flows share one main-thread handler. Three seconds after
 * confirmation, that handler clears the agreement flag and the privacy data.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.mine.AboutUsActivity
import com.evravio.weather.timely.mine.FeedbackActivity
import com.evravio.weather.timely.mine.WebAgreeActivity
import org.jetbrains.anko.internals.AnkoInternals

class MineFragment : BaseFragment() {

    /**
     * Icon resource and display title for one row. The title is also the key the click handler
     * matches on, so renaming one means changing the other.
     */
    data class MenuItem(val iconRes: Int, val title: String)
    /**
     * Filled by initMenuItems and read in onViewCreated, so initMenuItems must run first. Rows
     * appear in insertion order.
     */
    private val menuItems = ArrayList<MenuItem>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }
    private fun initMenuItems() {
        menuItems.add(MenuItem(R.mipmap.ic_menu_protocol, "用户协议"))
        menuItems.add(MenuItem(R.mipmap.ic_menu_privacy, "隐私协议"))
        menuItems.add(MenuItem(R.mipmap.ic_menu_about, "关于我们"))
        menuItems.add(MenuItem(R.mipmap.ic_menu_update, "版本更新"))
        menuItems.add(MenuItem(R.mipmap.ic_menu_feedback, "意见反馈"))
        menuItems.add(MenuItem(R.mipmap.ic_menu_revoke, "撤销同意用户协议"))//vivo无法账号注销

        // The account-cancellation row is appended last, and only when the channel string lacks
        // the checked substring. Builds without it still keep the revoke-agreement row.
        val channel = getChannel(requireActivity())
        if (!channel.contains("vivo")) {
            menuItems.add(MenuItem(R.mipmap.ic_menu_delete, "账号注销"))
        }
    }
    @SuppressLint("MissingInflatedId")
    override fun onViewCreated() {
        initMenuItems()

        // Assigning flags replaces the paint's whole flag set with only the underline flag.
        requireView().findViewById<TextView>(R.id.tv_beian).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.tv_beian).extClick {
            AnkoInternals.internalStartActivity(requireActivity(), WebAgreeActivity::class.java, arrayOf("url" to "https://beian.miit.gov.cn/#/Integrated/recordQuery", "title" to "备案", "type" to 2))
        }

        // Cleared first so the container holds only the rows built by the loop below.
        requireView().findViewById<LinearLayout>(R.id.menuContainer).removeAllViews()
        menuItems.forEach { item ->
            val itemView = LayoutInflater.from(requireActivity()).inflate(R.layout.item_mine_menu, requireView().findViewById<LinearLayout>(R.id.menuContainer), false)
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(item.iconRes)
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
            // indexOf uses data-class equality, so the first row (index 0) hides its divider line
            // and every later row shows one.
            itemView.findViewById<View>(R.id.view_line).visibility = if(menuItems.indexOf(item)==0) View.GONE else View.VISIBLE
            itemView.extClick {
                // Dispatch is by exact title text. A title with no matching branch does nothing on
                // click.
                when (item.title) {
                    "用户协议" -> {
                        AnkoInternals.internalStartActivity(requireActivity(), WebAgreeActivity::class.java, arrayOf("url" to "user_agreement", "title" to "用户协议", "type" to 0))
                    }
                    "隐私协议" -> {
                        AnkoInternals.internalStartActivity(requireActivity(), WebAgreeActivity::class.java, arrayOf("url" to "privacy_agreement", "title" to "隐私协议", "type" to 0))
                    }
                    "第三方SDK列表" -> {
                        AnkoInternals.internalStartActivity(requireActivity(), WebAgreeActivity::class.java, arrayOf("url" to "sdk_list_agreement", "title" to "第三方SDK列表", "type" to 0))
                    }
                    "个人信息明示清单" -> {
                        AnkoInternals.internalStartActivity(requireActivity(), WebAgreeActivity::class.java, arrayOf("url" to "detailed_list_agreement", "title" to "个人信息明示清单", "type" to 0))
                    }
                    "关于我们" -> {
                        AnkoInternals.internalStartActivity(requireActivity(), AboutUsActivity::class.java, arrayOf())
                    }
                    "意见反馈" -> {
                        AnkoInternals.internalStartActivity(requireActivity(), FeedbackActivity::class.java, arrayOf())
                    }
                    "版本更新" -> {
                        showShortToast(requireActivity(),"您已是最新版本")
                    }
                    "账号注销" -> {
                        // Starts the two-step cancellation flow at step 0.
                        showCancelDialog(0)
                    }
                    "撤销同意用户协议"->{
                        showRevokeDialog()
                    }

                }
            }

            requireView().findViewById<LinearLayout>(R.id.menuContainer).addView(itemView)
        }
    }

    /**
     * Bound to the main looper so the delayed logout runs on the UI thread. Both the cancellation
     * and revoke flows post to it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Confirming step 0 only opens a second dialog with step 1. Confirming step 1 shows the toast
     * and schedules logoutAndExit 3000 ms later, so two confirmations are needed.
     */
    private fun showCancelDialog(step:Int) {
        LogoutDialog(requireActivity(),step).setOnConfirm {
            if(step==0){
                showCancelDialog(1)
            }else{
                showShortToast(requireActivity(), "已注销，3s后将自动退出应用")
                mainHandler.postDelayed({
                    logoutAndExit()
                }, 3000)
            }
        }.show()
    }

    private fun logoutAndExit() {
        // Drops every other pending post on this handler, so a second logout scheduled by a
        // repeated confirmation does not run again.
        mainHandler.removeCallbacksAndMessages(null)
        // Clears the stored agreement flag before the privacy data is wiped.
        setAgree(false)
        PrivacyManager.getInstance().clearPrivacy()
    }

    //撤销协议
    private fun showRevokeDialog() {
        // Needs one confirmation, unlike cancellation, then schedules the same delayed
        // logoutAndExit.
        RevokeDialog(requireActivity()).setOnConfirm {
            showShortToast(requireActivity(), "已撤销协议，3s后将自动退出应用")
            mainHandler.postDelayed({
                logoutAndExit()
            }, 3000)
        }.show()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

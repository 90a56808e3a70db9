package unnamed

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.activity.MainActivity
import com.evravio.weather.timely.weather.bean.AddressManagerBean
import com.evravio.weather.timely.weather.bean.MessageEvent
import com.evravio.weather.timely.weather.page.CitySelectActivity
import org.greenrobot.eventbus.EventBus

/**
 * Hot-city grid in the city picker's header (CityAddressHelper.getDefaultCityList). A tap adds the
 * city the same way as a pick in the alphabetical list: at most 10 cities, none twice (by code),
 * then "city_select" for the new cityId and back to MainActivity unless fromType is 3.
 */
class CityListFragment : BaseFragment() {

    private var fromType = CitySelectActivity.TYPE_FROM_HOME
    private val handler = Handler(Looper.getMainLooper())

    fun setFromType(type: Int) {
        fromType = type
    }

    override fun getLayoutId(): Int = R.layout.fragment_city_list

    override fun onViewCreated() {
        val allCities = CityAddressHelper.getAllCityBeans()
        val hotCities = CityAddressHelper.getDefaultCityList()
        // The hot list carries only names and codes; the province comes from the region tree.
        for (hot in hotCities) {
            hot.province = allCities.firstOrNull { TextUtils.equals(it.code, hot.code) }?.province
        }
        val adapter = object : BaseQuickAdapter<AddressManagerBean, BaseViewHolder>(R.layout.item_hot_city, hotCities) {
            override fun convert(holder: BaseViewHolder, item: AddressManagerBean) {
                holder.setText(R.id.tv_hot_city, item.city ?: "")
            }
        }
        adapter.setOnItemClickListener { a, _, position -> selectCity(a.data[position] as AddressManagerBean) }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_hot_city)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerView.adapter = adapter
    }

    private fun selectCity(city: AddressManagerBean) {
        val activity = activity ?: return
        val saved = CityAddressHelper.getSavedCityList()
        if (saved.size == 10) {
            showLongToast(activity, "最多只能添加10个城市")
            return
        }
        if (saved.any { TextUtils.equals(it.code, city.code) }) {
            showLongToast(activity, "当前城市已存在")
            return
        }
        CityAddressHelper.addCity(city)
        handler.postDelayed({ EventBus.getDefault().post(MessageEvent(city.cityId, "city_select")) }, 100)
        if (fromType != 3) {
            startActivity(Intent(activity, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
        activity.finish()
    }
}

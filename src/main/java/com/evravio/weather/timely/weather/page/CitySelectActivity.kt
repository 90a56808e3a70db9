/*
 * Lets the user add a city to the saved city list by picking it from an alphabetical list, by
 * searching it by name, or by locating the device. initData wires the whole screen: the city list
 * with a header row (location button and a ViewPager2 holding CityListFragment), the side letter
 * bar that scrolls that list, and the search box that fills a second RecyclerView. Both lists
 * handle a pick the same way: a two-second debounce, a ten-city limit, a duplicate check by code,
 * then CityAddressHelper.addCity, a delayed EventBus post and a jump to MainActivity. Locating
 * runs through a permission check, then requestLocation, then locationObserver, which either hands
 * off to MainActivity or falls back to updateLocationFailed.
 */
package com.evravio.weather.timely.weather.page

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evravio.weather.timely.R
import com.evravio.weather.timely.activity.MainActivity
import com.evravio.weather.timely.base.BaseActivity
import com.evravio.weather.timely.weather.adapter.city.CityChooseAdapter
import com.evravio.weather.timely.weather.adapter.city.CitySearchAdapter
import com.evravio.weather.timely.weather.adapter.other.FragmentAdapter
import com.evravio.weather.timely.weather.bean.AddressManagerBean
import com.evravio.weather.timely.weather.bean.MessageEvent
import unnamed.LocationDialog
import unnamed.LocationHelper
import com.evravio.weather.timely.weather.view.SideLetterBar
import java.util.Observable
import java.util.Observer
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import unnamed.CityAddressHelper
import unnamed.CityListFragment
import unnamed.LocationSettingDialog
import unnamed.NetworkUtils
import unnamed.checkPermisssion
import unnamed.extClick
import unnamed.getPermissionLocation
import unnamed.hideSoftInput
import unnamed.isGranted
import org.jetbrains.anko.sdk27.listeners.onClick
import unnamed.showLongToast

class CitySelectActivity : BaseActivity() {
    companion object {
        const val EXTRA_KEY_TYPE = "keyType"
        const val TYPE_FROM_SPLASH = 0
        const val TYPE_FROM_HOME = 1
        /**
         * Puts the given type under EXTRA_KEY_TYPE, where initData reads it into fromType; the
         * value is passed through unchecked, so any int reaches the screen.
         */
        fun start(context: Context, type: Int) {
            val starter = Intent(context, CitySelectActivity::class.java)
                .putExtra(EXTRA_KEY_TYPE, type)
            context.startActivity(starter)
        }
    }

    /**
     * The same three debounce fields serve both item listeners, so an accepted pick in either list
     * blocks picks in both lists for two seconds.
     */
    private var isClicking = false
    /**
     * Set only by requestLocation; until then locationObserver ignores every notification from the
     * shared LocationHelper instance.
     */
    private var isLocating: Boolean = false
    private var lastClickTime: Long = 0
    /**
     * Inflated only when city data exists, so it stays null otherwise; every later use goes
     * through ?. and the location and pager parts then do nothing.
     */
    private var headerView: View? = null;
    private var mLayoutManager: LinearLayoutManager? = null;
    var locationDialog: LocationDialog? = null

    private var        mAdapter: CityChooseAdapter? = null
    private lateinit var   viewpagerAdapter: FragmentAdapter
    private val searchAddressAdapter: CitySearchAdapter by lazy { CitySearchAdapter(R.layout.item_search_address) }
    private var isShowPermissionDialog = false
    //默认TYPE_FROM_HOME
    private var fromType = TYPE_FROM_HOME

    override fun setContentLayout(): Int = R.layout.activity_address_select

    override fun initData() {
        val toolBar = findViewById<LinearLayout>(R.id.toolbar)
        fitStatusBar(toolBar, false)
        // The default matches the field's initial value.
        fromType = intent.getIntExtra(EXTRA_KEY_TYPE, TYPE_FROM_HOME)
        //城市数据
        val sourceData = CityAddressHelper.getAllCityBeans()
        // The whole list, letter bar and header setup runs only for non-empty data; null or empty
        // data leaves mAdapter and headerView null.
        if (sourceData?.isNotEmpty() == true) {
            mAdapter = CityChooseAdapter()
            mAdapter?.setData(sourceData)
            mAdapter?.refresh()

            //头布局
            headerView = LayoutInflater.from(this).inflate(R.layout.item_choose_city_header, null)
            mAdapter?.addHeaderView(headerView!!)

            mLayoutManager = LinearLayoutManager(this)
            mLayoutManager?.orientation = RecyclerView.VERTICAL
            findViewById<RecyclerView>(R.id.rv_choose_area).layoutManager = mLayoutManager
            findViewById<RecyclerView>(R.id.rv_choose_area).adapter = mAdapter

            //初始化索引条
            findViewById<SideLetterBar>(R.id.sb_choose_area).setOverlay(findViewById(R.id.tv_selected_letter))
            findViewById<SideLetterBar>(R.id.sb_choose_area).setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
                override fun onLetterChanged(letter: String?) {
                    // Example: a letter whose first city sits at data index 0 stays at row 0, so
                    // the header scrolls into view too; index 5 becomes row 6, because the header
                    // takes row 0 of the RecyclerView.
                    var position = mAdapter?.getPositionForLetter(letter)
                    if (position != null && position >= 0) {
                        // Returns from onLetterChanged without scrolling if the layout manager was
                        // never created.
                        mLayoutManager ?: return
                        //非首项的位置需要加上头布局这一项，否则定位不正确
                        if (position == 0) {
                            position = 0
                        } else {
                            position += 1
                        }
                        mLayoutManager?.scrollToPositionWithOffset(position, 0)
                    }
                }
            })


            mAdapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                if (isClicking) return@setOnItemClickListener
                isClicking = true
                if (System.currentTimeMillis() - lastClickTime < 2000) {
                    isClicking = false
                    return@setOnItemClickListener
                }
                lastClickTime = System.currentTimeMillis()
                isClicking = false

                // The cast assumes every data item is an AddressManagerBean.
                val selectAddress = adapter.data[position] as AddressManagerBean
                val selectedCityList = CityAddressHelper.getSavedCityList()
                // The size is checked before adding, so with nine saved cities a tenth is still
                // added, and an eleventh is then refused.
                if (selectedCityList.size == 10) {
                    showLongToast(this, "最多只能添加10个城市")
                    return@setOnItemClickListener
                }
                var inlist = false
                for (addressManagerBean in selectedCityList) {
                    // Cities count as duplicates by code; TextUtils.equals also treats two null
                    // codes as equal.
                    if (TextUtils.equals(selectAddress.code, addressManagerBean.code)) {
                        inlist = true
                        break
                    }
                }
                if (inlist) {
                    showLongToast(this, "当前城市已存在")
                    return@setOnItemClickListener
                }

                CityAddressHelper.addCity(selectAddress)
                // The event goes out 100 ms later on a handler of its own, so onDestroy, which
                // clears getMainHandler(), does not drop it when this screen closes first.
                Handler(Looper.getMainLooper()).postDelayed({
                    EventBus.getDefault().post(MessageEvent(selectAddress.cityId, "city_select"))
                }, 100)
                // For any fromType except 3, MainActivity is started with NEW_TASK and CLEAR_TOP,
                // so an existing instance is brought forward and the activities above it are
                // closed; with 3 the screen only finishes.
                if (fromType != 3) {
                    val intent =
                        Intent(this, MainActivity::class.java)
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    startActivity(intent)
                }
                finish()
            }
        }

        //定位成功的话 需要默认高亮
        val savedCityList = CityAddressHelper.getSavedCityList()
        // Only the first saved city flagged isLocation is used. The header shows its district, or
        // its city when the district is null or empty, in the selected style.
        val locationCity = savedCityList.find {
            it.isLocation
        }
        if (locationCity != null) {
            if (TextUtils.isEmpty(locationCity.district)) {
                headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = locationCity.city
            } else {
                headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = locationCity.district
            }
            headerView?.findViewById<TextView>(R.id.tvLocationFailed)
                ?.backgroundResource = R.drawable.bg_select_city_select
            headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.textColorResource = R.color.color_ffffff
        }

        // The observer is removed again only in onBackPressed.
        LocationHelper.instance.registerObserver(locationObserver)


        val fragments: MutableList<Fragment> = ArrayList()
        val selectCityFragment = CityListFragment()
        selectCityFragment.setFromType(fromType)
        fragments.add(selectCityFragment)

        // The pager holds a single CityListFragment that receives the same fromType as this
        // screen.
        viewpagerAdapter = FragmentAdapter(this, supportFragmentManager, fragments)
        headerView?.findViewById<ViewPager2>(R.id.vpSelectAddress)?.adapter = viewpagerAdapter

        // Cancel goes through onBackPressed, so the location observer is removed before finishing.
        findViewById<TextView>(R.id.tvCancel).onClick {
            onBackPressed()
        }

        //定位按钮
        headerView?.findViewById<TextView>(R.id.tv_location)?.extClick {
            //先检查定位权限
            val permissionLocation = getPermissionLocation()
            // With permission already granted, locating starts at once; otherwise
            // requestLocationPermission asks and relocates only on success.
            if (isGranted(*permissionLocation)) {
                requestLocation()
            } else {
                requestLocationPermission()
            }
        }

        //搜索初始化
        findViewById<RecyclerView>(R.id.rvSearchAddress).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSearchAddress).adapter = searchAddressAdapter
        searchAddressAdapter.setEmptyView(R.layout.layout_search_empty_view)
        // Same flow as the city list listener, sharing its debounce fields, ten-city limit,
        // duplicate check and fromType handling.
        searchAddressAdapter.setOnItemClickListener { adapter, view, position ->
            if (isClicking) return@setOnItemClickListener
            isClicking = true
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                isClicking = false
                return@setOnItemClickListener
            }
            lastClickTime = System.currentTimeMillis()
            isClicking = false

            val selectAddress = adapter.data[position] as AddressManagerBean
            val selectedCityList = CityAddressHelper.getSavedCityList()
            if (selectedCityList.size == 10) {
                showLongToast(this, "最多只能添加10个城市")
                return@setOnItemClickListener
            }
            var inlist = false
            for (addressManagerBean in selectedCityList) {
                if (TextUtils.equals(selectAddress.code, addressManagerBean.code)) {
                    inlist = true
                    break
                }
            }
            if (inlist) {
                showLongToast(this, "当前城市已存在")
                return@setOnItemClickListener
            }

            CityAddressHelper.addCity(selectAddress)
            Handler(Looper.getMainLooper()).postDelayed({
                EventBus.getDefault().post(MessageEvent(selectAddress.cityId, "city_select"))
            }, 100)
            if (fromType != 3) {
                val intent =
                    Intent(this, MainActivity::class.java)
                intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                startActivity(intent)
            }
            finish()
        }
        findViewById<EditText>(R.id.etAddress).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Clearing the box hides the results. Typing a lone generic word such as 市 or 省 only
            // shows a toast and keeps the previous results visible, while 杭州市 is searched and
            // replaces the result list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val key = s.toString()
                if (TextUtils.isEmpty(key)) {
                    findViewById<RecyclerView>(R.id.rvSearchAddress).visibility = View.GONE
                } else {
                    if ("中国" == key || "省" == key || "市" == key || "区" == key || "县" == key) {
                        showLongToast(this@CitySelectActivity, "请输入具体城市名称")
                    } else {
                        searchAddressAdapter.setSearchKey(key)
                        findViewById<RecyclerView>(R.id.rvSearchAddress).visibility = View.VISIBLE
                        val searchAddressByName = CityAddressHelper.searchAddressByName(key)
                        setNewAddressList(searchAddressByName)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Called by checkPermisssion once location permission is granted.
     */
    private fun onPermissionSuccess() {
        requestLocation()
    }

    override fun finish() {
        // Falls back to a new View when nothing has focus, so hideSoftInput always gets a non-null
        // view.
        hideSoftInput(currentFocus?: View(this))
        super.finish()
    }

    fun setNewAddressList(address: MutableList<AddressManagerBean>) {
        searchAddressAdapter.setNewData(address)
    }

    /**
     * Opens the system location settings under request code 999, which onActivityResult matches;
     * cancelling only asks the user to pick a city by hand.
     */
    private fun showGpsSettingsDialog() {
        val settingDialog = LocationSettingDialog(this)
        settingDialog.setOnSettingListener(object : LocationSettingDialog.OnSettingListener {
            override fun onConfirm() {
                val settingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(settingsIntent, 999)
            }

            override fun onCancel() {
                showLongToast(this@CitySelectActivity, "请手动选择城市")
            }
        })
        settingDialog.show()
    }

    //权限通过再定位
    private fun requestLocation() {
        // isLocating is set before startLocation, so any update that call triggers passes the
        // observer's guard.
        showLocationDialog()
        isLocating = true
        LocationHelper.instance.startLocation()
    }

    //判断GPS开关
    private fun isGps(): Boolean {
        // Only the GPS provider is checked, so a device with only network location enabled counts
        // as GPS off.
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false
        }
        return true
    }

    private fun requestLocationPermission() {
        isShowPermissionDialog = true
        val permissionLocation = getPermissionLocation()
        // The lambda runs only on grant; request code 3 is passed to checkPermisssion as is.
        checkPermisssion(this, 3, *permissionLocation) {
            onPermissionSuccess()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //手动设置之后重新定位
        if (requestCode == 999 && isGps()) {
            requestLocation()
        }
    }

    fun showLocationSuccessDialog(address: String, hasLocationCityEntity: Boolean) {
        // Unlike item picks, this always posts id 1 and always restarts MainActivity, whatever
        // fromType is; the hasLocationCityEntity argument is not read here.
        locationDialog?.setState(LocationDialog.TYPE_SUCCESS, address)
        Handler(Looper.getMainLooper()).postDelayed({
            EventBus.getDefault().post(MessageEvent(1, "city_select"))
        }, 100)
        val intent =
            Intent(this, MainActivity::class.java)
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        startActivity(intent)
        finish()
    }

    fun showLocationDialog() {
        // Creates the dialog on first use and reuses that one instance for every later locate and
        // state change.
        if (locationDialog == null) {
            locationDialog = LocationDialog(this)
        }
        locationDialog?.show()
        locationDialog?.setState(LocationDialog.TYPE_LOCATION)
    }

    val locationObserver = object : Observer {
        override fun update(o: Observable?, arg: Any?) {
            if (!isLocating) return
            // The cast assumes the notifier is the LocationHelper instance this observer was
            // registered with.
            val cityBean = (o as LocationHelper).cityBean
            // state 1 leads to saving; any other state goes to updateLocationFailed. The header
            // text is set before saving so it already shows the located place.
            if (cityBean.state == 1) {
                val locationAddress = CityAddressHelper.getLocationCity()
                //先更新头布局
                if (TextUtils.isEmpty(cityBean.district)) {
                    headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = cityBean.city
                } else {
                    headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = cityBean.district
                }
                // The save result picks the outcome: 1 rewrites the header and hands off to
                // MainActivity, 2 updates the dialog and stays on this screen, 0 is treated as a
                // failure, and any other value does nothing.
                when (CityAddressHelper.saveLocationCity(cityBean)) {
                    1 -> {
                        // A null or empty district falls back to city, and a null city to an
                        // empty string, as in the header text above.
                        val districting = if (TextUtils.isEmpty(cityBean.district)) cityBean.city ?: "" else cityBean.district!!
                        headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = districting
                        showLocationSuccessDialog(districting,locationAddress != null)
                    }
                    2 -> {
                        // Returns early when no dialog exists, which ends the observer callback.
                        locationDialog?.setState(LocationDialog.TYPE_SUCCESS) ?: return
                    }
                    0 -> {
                        updateLocationFailed()
                    }
                    else -> {

                    }
                }
            } else {
                updateLocationFailed()
            }
        }
    }

    fun updateLocationFailed() {
        // The header text comes from two checks: no network gives a network message and toast;
        // network with GPS off gives a GPS message, a toast and the settings dialog; network with
        // GPS on gives a plain failure message.
        if (NetworkUtils.isInternetAvailable()) {
            //判断打开GPS
            if (isGps()) {
                headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = "定位失败"
            } else {
                headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = "GPS未打开"
                showLongToast(this, "请打开系统定位开关")
                showGpsSettingsDialog()
            }
        } else {
            headerView?.findViewById<TextView>(R.id.tvLocationFailed)?.text = "无网络连接"
            showLongToast(this, "请连接网络")
        }
        // Runs on every failure path, after the header text is set.
        locationDialog?.setState(LocationDialog.TYPE_FAILED)
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called; the observer is removed and the screen finishes
        // directly.
        LocationHelper.instance.deleteObserver(locationObserver)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending callback on the activity handler; the city_select posts use their
        // own handler and still go out.
        getMainHandler().removeCallbacksAndMessages(null)
        LocationHelper.instance.deleteObserver(locationObserver)
    }
}

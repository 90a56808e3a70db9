/*
 * Shows air quality for the user's saved location city and for any city typed into a search box.
 * updateLocationUi reads the saved city from CityAddressHelper and switches panels based on
 * network state and whether a city exists. When online with a city, it calls fetchAirData, which
 * sends the address to WeatherUtils.getWeather on a Main-dispatcher coroutine; a "moji" response
 * fills aqi and aqiForecast and then runs bindAqiData. Tapping the title starts the location path:
 * startLocating registers cityObserver with LocationHelper, and on success the observer saves the
 * city, redraws and posts an EventBus event. queryCityAir is a separate lookup whose results go
 * only to the ly_city_aq panel.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.air.AQIIndexActivity
import com.evravio.weather.timely.weather.air.AirQualityDetailActivity
import com.evravio.weather.timely.weather.bean.AddressManagerBean
import com.evravio.weather.timely.weather.bean.MessageEvent
import com.evravio.weather.timely.weather.bean.MojiAqiBean
import com.evravio.weather.timely.weather.bean.MojiAqiForecastBean
import com.evravio.weather.timely.weather.bean.QualityParameterBean
import com.evravio.weather.timely.weather.bean.Weather
import com.evravio.weather.timely.weather.view.Day5AirView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Observable
import java.util.Observer

class AirQualityFragment : BaseFragment() {

    /**
     * Dialog shown while locating. startLocating replaces it; it is closed on a location failure
     * or when fetchAirData's request completes or throws.
     */
    private var loadingDialog: LoadingDialog? = null

    /** fetchAirData's request, cancelled when the view is destroyed. */
    private var airJob: Job? = null
    /**
     * The saved location city, re-read from CityAddressHelper on every updateLocationUi.
     * fetchAirData dereferences it with !!, and updateLocationUi only calls fetchAirData after
     * checking it is non-null.
     */
    private var address: AddressManagerBean? = null
    /**
     * Rows for the pollutant list. bindAqiData rebuilds them, and the item click handler reads
     * this same list by position, so it must match what the adapter was given.
     */
    private val qualityParameters = ArrayList<QualityParameterBean>()
    /**
     * Current AQI from the last "moji" response; read by bindAqiData.
     */
    private var aqi: MojiAqiBean? = null
    /**
     * Forecast list from the same response; bindAqiData draws at most the first five entries.
     */
    private var aqiForecast: MutableList<out MojiAqiForecastBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_air_quality
    }

    override fun onViewCreated() {
        val topBar = requireView().findViewById<RelativeLayout>(R.id.rl_air_quality_top)

        // 设置RelativeLayout
        fitStatusBar(topBar, false)

        // Tapping the AQI number opens AQIIndexActivity.
        requireView().findViewById<TextView>(R.id.tv_count).setOnClickListener {
            val intent = Intent(requireActivity(), AQIIndexActivity::class.java)
            startActivity(intent)
        }

        // The title acts as a locate button. If network, GPS and permission are all ready,
        // location starts. Otherwise the checks run in order: no network shows a "connect to
        // network" toast, GPS off opens the settings dialog, and a missing permission triggers a
        // permission request.
        requireView().findViewById<TextView>(R.id.tv_title).extClick {
            if (isLocationReady()) {
                // 可以定位
                startLocating()
            } else {
                if (NetworkUtils.isInternetAvailable()) {
                    if (isGpsEnabled()) {
                        requestLocationPermission()
                    } else {
                        showLocationSettingDialog()
                    }
                } else {
                    showLongToast(requireActivity(), "请连接网络")
                }
            }
        }

        // Initial render from the stored city; when online with a saved city this also triggers
        // the first data request.
        updateLocationUi()

        requireView().findViewById<TextView>(R.id.tv_query).extClick {
            val query = requireView().findViewById<EditText>(R.id.et_query_content).text.toString().trim()
            // Blank or whitespace-only input stops here with a toast, so queryCityAir never gets
            // an empty string; it needs at least one character to read the last one.
            if (query.isEmpty()) {
                showLongToast(requireActivity(), "请输入查询城市")
                return@extClick
            }
            queryCityAir(query)
        }

        // 下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh re-reads the stored city and re-requests data. The spinner closes
                    // after a fixed 2000 ms, whether or not the request has finished.
                    updateLocationUi()
                    Handler(Looper.getMainLooper()).postDelayed({
                        refreshLayout.finishRefresh()
                    }, 2000)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {

                }
            })
    }

    /**
     * Receives the location result from LocationHelper after startLocating registers it.
     */
    private val cityObserver = object : Observer {
        override fun update(o: Observable?, arg: Any?) {
            // Casts the Observable to LocationHelper, so this observer must only be registered with
            // LocationHelper.
            val cityBean = (o as LocationHelper).cityBean
            // A state of 1 counts as success; any other value takes the failure branch.
            val isSuccess = cityBean.state == 1
            if (isSuccess) {
                // The city is saved and then read back, so address holds whatever form
                // CityAddressHelper returns. updateLocationUi then fetches data, and fetchAirData
                // closes the loading dialog.
                CityAddressHelper.saveLocationCity(cityBean)
                address = CityAddressHelper.getLocationCity()
                updateLocationUi()
                // The city selection event is posted 100 ms later on the main looper rather than
                // immediately.
                Handler(Looper.getMainLooper()).postDelayed({
                    postCitySelectEvent()
                }, 100)
            } else {
                loadingDialog?.takeIf { it.isShowing }?.dismiss()
                showLongToast(requireActivity(), "定位失败，请稍后再试！")
            }
            // The observer removes itself after every result, success or failure, so it handles
            // one result per registration.
            LocationHelper.instance.deleteObserver(this)
        }
        // Posts MessageEvent(1, "city_select") through the default EventBus for other subscribers.
        private fun postCitySelectEvent() {
            EventBus.getDefault().post(
                MessageEvent(
                    1,
                    "city_select"
                )
            )
        }
    }

    /**
     * Any dialog still showing is dismissed before a new one is created, so only one is
     * referenced. The observer is registered before location starts so that the result has a
     * receiver.
     */
    private fun startLocating() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        loadingDialog = LoadingDialog(requireActivity()).apply { show() }
        LocationHelper.instance.registerObserver(cityObserver)
        LocationHelper.instance.startLocation()
    }

    /**
     * Sends the stored city as form fields. address must be non-null; this holds because
     * updateLocationUi is the only caller and checks it first.
     */
    private fun fetchAirData() {
        val headerParameter: MutableMap<String, Any> = mutableMapOf()
        headerParameter["Content-Type"] =
            "application/x-www-form-urlencoded"

        val bodyParameter: MutableMap<String, Any> = mutableMapOf()
        // A null province, city or district is sent as an empty string.
        bodyParameter["province"] = address!!.province ?: ""
        bodyParameter["city"] = address!!.city ?: ""
        bodyParameter["area"] = address!!.district ?: ""
        // Runs on the main dispatcher, so the view updates after the call need no thread switch.
        // onDestroyView cancels it.
        airJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = WeatherUtils.getWeather(headerParameter, bodyParameter)
                // The dialog is dismissed before the result is checked, so every completion path
                // closes it; the catch block does the same.
                loadingDialog?.dismiss()
                if (result == null || result.data == null) {
                    showLongToast(requireActivity(), "服务异常，请稍后重试")
                    return@launch
                }

                // Only code 200 is used; any other code shows the service error toast.
                when (result.code) {
                    200 -> {
                        val weather = result.data
                        if (weather !is Weather) return@launch

                        // Only the "moji" provider is bound; other provider values leave the views
                        // as they were.
                        when (weather.weatherProvider) {
                            "hf" -> {

                            }

                            "moji" -> {
                                if (weather.mojiData == null) return@launch
                                // Both fields are replaced before bindAqiData reads them.
                                aqiForecast = weather.mojiData?.aqiForecast

                                aqi = weather.mojiData?.aqi
                                bindAqiData()
                            }
                        }
                    }

                    else -> {
                        showLongToast(requireActivity(), "服务异常，请稍后重试")
                    }
                }
            } catch (e: Exception) {
                // Any exception from the request or the parsing closes the dialog and shows the
                // same service error toast; a request cancelled with the view touches nothing.
                if (e is CancellationException) return@launch
                loadingDialog?.dismiss()
                showLongToast(requireActivity(), "服务异常，请稍后重试")
            }
        }
    }

    /**
     * Checks only the GPS provider; network-based location does not count as enabled.
     */
    private fun isGpsEnabled(): Boolean {
        val lm = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * All three conditions must hold. Evaluation short-circuits, so the permission check runs only
     * when network and GPS are both available.
     */
    private fun isLocationReady(): Boolean {
        return NetworkUtils.isInternetAvailable()
                && isGpsEnabled()
                && isGranted(*getPermissionLocation())
    }

    /**
     * Confirm opens the system location settings with request code 999, which onActivityResult
     * handles. Cancel does nothing.
     */
    private fun showLocationSettingDialog() {
        val dialog = LocationSettingDialog(requireActivity())
        dialog.setOnSettingListener(object : LocationSettingDialog.OnSettingListener {
            override fun onConfirm() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, 999)
            }

            override fun onCancel() {
            }
        })
        dialog.show()
    }

    /**
     * Two inputs give four states. Online with a city: show the name, hide the failure panels,
     * show the content and fetch. Offline with a city: show the name, hide the content, show the
     * network failure panel and a toast. Without a city, online or offline: show a "location
     * failed" title and the fail panel, and hide the content.
     */
    private fun updateLocationUi() {
        address = CityAddressHelper.getLocationCity()
        if (NetworkUtils.isInternetAvailable()) {
            if (address != null) {
                // The title is disabled while a city is known and enabled when none is, which
                // gives the locate button its on and off states.
                requireView().findViewById<TextView>(R.id.tv_title).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    if (!address?.district.isNullOrEmpty()) address?.district else if (!address?.city.isNullOrEmpty()) address?.city else if (address?.province != null) address?.province else ""
                requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).visibility = View.GONE
                requireView().findViewById<NestedScrollView>(R.id.sv_content).visibility =
                    View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).visibility =
                    View.GONE

                // 请求数据
                fetchAirData()
            } else {
                requireView().findViewById<TextView>(R.id.tv_title).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_title).text = "位置获取失败"
                requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#333333"))
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).visibility = View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.sv_content).visibility =
                    View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top).visibility =
                    View.GONE
            }
        } else {
            if (address != null) {
                requireView().findViewById<TextView>(R.id.tv_title).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    if (!address?.district.isNullOrEmpty()) address?.district else if (!address?.city.isNullOrEmpty()) address?.city else if (address?.province != null) address?.province else ""
                requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).visibility = View.GONE
                requireView().findViewById<NestedScrollView>(R.id.sv_content).visibility =
                    View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top).visibility =
                    View.GONE

                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).visibility =
                    View.VISIBLE
                // With a saved city but no network, the cached name stays in the title and a
                // "network unavailable" toast explains why the content is hidden.
                showLongToast(requireActivity(), "网络不可用")
            } else {
                requireView().findViewById<TextView>(R.id.tv_title).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_title).text = "位置获取失败"
                requireView().findViewById<TextView>(R.id.tv_title)
                    .setTextColor(Color.parseColor("#333333"))
                requireView().findViewById<ImageView>(R.id.iv_loca_icon).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_fail).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top).visibility =
                    View.GONE
                requireView().findViewById<NestedScrollView>(R.id.sv_content).visibility =
                    View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_network_fail).visibility =
                    View.GONE
            }
        }
    }

    /**
     * On return from request 999 (the location settings screen) or 1000, readiness is checked
     * again; locating starts only if everything is ready, otherwise nothing happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999
            || requestCode == 1000
        ) {
            if (isLocationReady()) {
                startLocating()
            }
        }
    }

    private fun requestLocationPermission() {
        // The lambda passed to checkPermisssion starts locating.
        checkPermisssion(
            requireActivity(),
            3,
            *getPermissionLocation()
        ) {
            startLocating()
        }
    }

    /**
     * Looks up a typed city without touching address, aqi, aqiForecast or the main display;
     * results appear only in the ly_city_aq panel.
     */
    private fun queryCityAir(city: String) {
        val headerParameter: MutableMap<String, Any> = mutableMapOf()
        headerParameter["Content-Type"] =
            "application/x-www-form-urlencoded"

        val bodyParameter: MutableMap<String, Any> = mutableMapOf()

        // Only the city is sent; province and area go out empty.
        bodyParameter["province"] = ""
        // Takes the last character; the caller guarantees a non-empty string. For example, "北京"
        // becomes "北京市", while "上海市" is sent unchanged.
        val word = city.substring(city.length - 1, city.length)
        if (word != "市") {
            bodyParameter["city"] = city + "市"
        } else {
            bodyParameter["city"] = city
        }
        bodyParameter["area"] = ""

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = WeatherUtils.getWeather(headerParameter, bodyParameter)
                if (result == null || result.data == null) {
                    showLongToast(requireActivity(), "未查询到该城市空气质量数据")
                    return@launch
                }

                when (result.code) {
                    200 -> {
                        // Data that is not a Weather is ignored without a message.
                        if (result.data is Weather) {
                            requireView().findViewById<LinearLayout>(R.id.ly_city_aq).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_city).text = city
                            // The AQI value is parsed to Int twice. The first call, with the extra
                            // argument 1, gets the display text. The second, with the default
                            // form, gets the text passed to getAqiIndexColor to choose the
                            // background color. A null or non-integer value throws into the catch
                            // below.
                            setTodayAirText(
                                AirQualityUtils.getAirQualityText(
                                    result.data.mojiData?.aqi?.value!!.toInt(),
                                    1
                                ),
                                WeatherUtils.getAqiIndexColor(
                                    AirQualityUtils.getAirQualityText(
                                        result.data.mojiData?.aqi?.value!!.toInt()
                                    )
                                )
                            )
                            requireView().findViewById<TextView>(R.id.tv_sort_number).text =
                                result.data.mojiData?.aqi?.rank
                            requireView().findViewById<TextView>(R.id.tv_today_air_value).text =
                                result.data.mojiData?.aqi?.value!!
                        }

                    }

                    else -> {
                        showLongToast(requireActivity(), "未查询到该城市空气质量数据")
                    }
                }
            } catch (e: Exception) {
                // A reply without a usable AQI value, or no reply, says so while a screen is there.
                context?.let { showLongToast(it, "未查询到该城市空气质量数据") }
            }
        }
    }

    /**
     * Maps AQI to one of six bands (≤50, 51–100, 101–150, 151–200, 201–300, >300), each with its
     * own background and rank icon. For example, 120 selects iv_air_bg3 and icon_air3. Negative
     * values fall into the first band.
     */
    private fun setAirLevelStyle(aqi: Int) {
        when {
            aqi <= 50 -> {
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top)
                    .setImageResource(R.mipmap.iv_air_bg1)
                requireView().findViewById<ImageView>(R.id.iv_air_rank)
                    .setImageResource(R.mipmap.icon_air1)
            }

            aqi in 51..100 -> {
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top)
                    .setImageResource(R.mipmap.iv_air_bg2)
                requireView().findViewById<ImageView>(R.id.iv_air_rank)
                    .setImageResource(R.mipmap.icon_air2)
            }

            aqi in 101..150 -> {
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top)
                    .setImageResource(R.mipmap.iv_air_bg3)
                requireView().findViewById<ImageView>(R.id.iv_air_rank)
                    .setImageResource(R.mipmap.icon_air3)
            }

            aqi in 151..200 -> {
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top)
                    .setImageResource(R.mipmap.iv_air_bg4)
                requireView().findViewById<ImageView>(R.id.iv_air_rank)
                    .setImageResource(R.mipmap.icon_air4)
            }

            aqi in 201..300 -> {
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top)
                    .setImageResource(R.mipmap.iv_air_bg5)
                requireView().findViewById<ImageView>(R.id.iv_air_rank)
                    .setImageResource(R.mipmap.icon_air5)
            }

            aqi > 300 -> {
                requireView().findViewById<ImageView>(R.id.iv_bg_air_top)
                    .setImageResource(R.mipmap.iv_air_bg6)
                requireView().findViewById<ImageView>(R.id.iv_air_rank)
                    .setImageResource(R.mipmap.icon_air6)
            }
        }
    }

    /**
     * Called by fetchAirData after aqi and aqiForecast are set. Fills the top AQI text and style,
     * rebuilds the six pollutant rows, updates the forecast view and attaches a new adapter on
     * every call.
     */
    fun bindAqiData() {
        if (aqi != null) {
            requireView().findViewById<TextView>(R.id.tv_count).text = aqi?.value
            requireView().findViewById<TextView>(R.id.tv_type)
                .text =
                AirQualityUtils.getAirQualityText(if (aqi?.value.isNullOrEmpty()) 0 else aqi?.value!!.toInt())
            setAirLevelStyle(if (aqi?.value.isNullOrEmpty()) 0 else aqi?.value!!.toInt())

            // The list is cleared first so that repeated fetches, for example on refresh, do not
            // pile up duplicate rows.
            qualityParameters.clear()
            qualityParameters.add(
                QualityParameterBean(
                    "PM2.5",
                    "细颗粒物",
                    if (aqi?.pm25C.isNullOrEmpty()) 0 else ((aqi?.pm25C!!.toDouble())).toInt(),
                    AirQualityUtils.getPM2_5Status(
                        if (aqi?.pm25C.isNullOrEmpty()) 0 else ((aqi?.pm25C!!.toDouble())).toInt()
                    ),
                    1
                )
            )
            // Rows are added in the order PM2.5, SO2, CO, PM10, NO2, O3, and that order is the
            // on-screen order and the click position mapping.
            qualityParameters.add(
                QualityParameterBean(
                    "SO2",
                    "二氧化硫",
                    if (aqi?.so2C.isNullOrEmpty()) 0 else ((aqi?.so2C!!.toDouble())).toInt(),
                    AirQualityUtils.getSo2Status(
                        if (aqi?.so2C.isNullOrEmpty()) 0 else ((aqi?.so2C!!.toDouble())).toInt()
                    ),
                    3
                )
            )
            qualityParameters.add(
                QualityParameterBean(
                    "CO",
                    "一氧化碳",
                    if (aqi?.coC.isNullOrEmpty()) 0 else ((aqi?.coC!!.toDouble())).toInt(),
                    AirQualityUtils.getCOStatus(
                        if (aqi?.coC.isNullOrEmpty()) 0 else ((aqi?.coC!!.toDouble())).toInt()
                    ),
                    6
                )
            )
            qualityParameters.add(
                QualityParameterBean(
                    "PM10",
                    "粗颗粒物",
                    if (aqi?.pm10C.isNullOrEmpty()) 0 else ((aqi?.pm10C!!.toDouble())).toInt(),
                    AirQualityUtils.getPM10Status(
                        if (aqi?.pm10C.isNullOrEmpty()) 0 else ((aqi?.pm10C!!.toDouble())).toInt()
                    ),
                    2
                )
            )
            qualityParameters.add(
                QualityParameterBean(
                    "NO2",
                    "二氧化氮",
                    if (aqi?.no2C.isNullOrEmpty()) 0 else ((aqi?.no2C!!.toDouble())).toInt(),
                    AirQualityUtils.getNo2Status(
                        if (aqi?.no2C.isNullOrEmpty()) 0 else ((aqi?.no2C!!.toDouble())).toInt()
                    ),
                    4
                )
            )
            qualityParameters.add(
                QualityParameterBean(
                    "O3",
                    "臭氧",
                    if (aqi?.o3C.isNullOrEmpty()) 0 else ((aqi?.o3C!!.toDouble())).toInt(),
                    AirQualityUtils.getO3Status(
                        if (aqi?.o3C.isNullOrEmpty()) 0 else ((aqi?.o3C!!.toDouble())).toInt()
                    ),
                    5
                )
            )
        }

        // A null or empty forecast leaves Day5AirView showing its previous data.
        if (!aqiForecast.isNullOrEmpty()) {
            // More than five entries are cut to the first five in list order; for example, seven
            // entries give days one to five.
            if (aqiForecast!!.size > 5) {
                val airForecasts: ArrayList<MojiAqiForecastBean> = ArrayList()
                aqiForecast?.let {
                    for (forecast in it) {
                        if (airForecasts.size < 5) {
                            airForecasts.add(forecast)
                        } else {
                            break
                        }
                    }
                }
                requireView().findViewById<Day5AirView>(R.id.day5_air_view)
                    .setData(airForecasts)
            } else {
                // Five or fewer entries are passed on as they are.
                requireView().findViewById<Day5AirView>(R.id.day5_air_view)
                    .setData(aqiForecast!! as ArrayList<MojiAqiForecastBean>)
            }
        }


        // A new adapter is created and attached on every bind, then given the rebuilt rows.
        val adapter = QualityParameterAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_quality_parameter)
            .adapter = adapter
        adapter.setNewData(qualityParameters)
        // The click handler reads qualityParameters by position, so it stays aligned with the list
        // the adapter holds.
        adapter.setOnItemClickListener { adapter, view, position ->
            AirQualityDetailActivity.start(requireActivity(), qualityParameters[position])
        }
    }

    /**
     * Sets the searched city's air text and a solid background color chosen by the caller.
     */
    fun setTodayAirText(todayAirText: String, color: Int) {
        requireView().findViewById<TextView>(R.id.tv_today_air).text = todayAirText
        requireView().findViewById<TextView>(R.id.tv_today_air).setBackgroundColor(color)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A weather reply or location result still on its way has no view left to fill.
        airJob?.cancel()
        LocationHelper.instance.deleteObserver(cityObserver)
    }

    override fun onDetach() {
        super.onDetach()
    }

}

/*
 * Shows one city's weather inside a parent home fragment. On view creation it registers for
 * events, wires the horizontal day list, pull-to-refresh, scroll and click listeners, and then
 * loads data. Loading checks connectivity and the address. A main-thread coroutine then fetches
 * the weather for the province, city and district taken from the address. A code 200 response is
 * passed through the bind methods into views, a share bean and the stored address card. The bundle
 * and the lists derived from it stay in fields so later clicks can open detail screens, while the
 * parent's toolbar colour follows scroll position and matching city events.
 */
package unnamed

import android.os.Handler
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.AddressManagerBean
import com.evravio.weather.timely.weather.bean.LiveIndexBean
import com.evravio.weather.timely.weather.bean.MessageEvent
import com.evravio.weather.timely.weather.bean.MojiAqiBean
import com.evravio.weather.timely.weather.bean.MojiDataBean
import com.evravio.weather.timely.weather.bean.MojiForecastBean
import com.evravio.weather.timely.weather.bean.ShareBean
import com.evravio.weather.timely.weather.bean.Weather
import com.evravio.weather.timely.weather.bean.Weather15DayBean
import com.evravio.weather.timely.weather.bean.Weather24HBean
import com.evravio.weather.timely.weather.page.CoolingRainActivity
import com.evravio.weather.timely.weather.page.Day15Activity
import kotlinx.android.synthetic.main.fragment_city_weather_new.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 城市天气Fragment
 * 展示单个城市的天气信息，包括实时天气、24小时预报、15天预报等
 */
class WeatherCityFragment : BaseFragment() {
    /**
     * Location strings copied from the address by getInstance. They become the province, city and
     * area request parameters, and city is also passed to the detail screens. They are empty when
     * no address was given.
     */
    private var province = ""
    private var city = ""
    private var district = ""
    
    
    /**
     * Address this page shows. When it is null, loadData shows the add-city prompt instead of
     * requesting. The same object is changed in place by updateAddressCard and handed to
     * CityAddressHelper.
     */
    private var address: AddressManagerBean? = null
    private var type: Int = 0
    /**
     * Set to true once onWeatherLoaded has run for a code 200 response, and never reset
     * afterwards.
     */
    private var weatherLoaded = false
    private var isInitialized = false
    /**
     * Mirrors setUserVisibleHint. requestWeather shows the loading dialog only when this is true
     * and the call is a refresh.
     */
    private var visibleToUser = false
    /**
     * Current air-quality bean, assigned from the bundle before bindAqi reads its value.
     */
    private var aqi: MojiAqiBean? = null
    private var selectedIndex = 0
    /**
     * Adapter for the horizontal day list. It is created in setupDayAdapter before any data
     * arrives and refilled by bindDayForecastList.
     */
    private var dayAdapter: DayForecastAdapter? = null
    /**
     * Last bundle bound. The click handlers read it, so they do nothing until the first successful
     * load.
     */
    private var mojiData: MojiDataBean? = null
    /**
     * Created only for visible refreshes; dismissed on response, on error, in onPause and in
     * onDestroyView.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Job of the latest request, cancelled in onDestroyView. Each requestWeather call replaces
     * this reference.
     */
    private var requestJob: Job? = null
    /**
     * Every forecast entry mapped to a list item, so its length equals that of the forecast list.
     */
    private var forecast15Days: MutableList<Weather15DayBean>? = null
    
    private var hourlyList: MutableList<Weather24HBean>? = null
    /**
     * First six items of forecast15Days, or all of them when the list is shorter.
     */
    private var forecastPreview: MutableList<Weather15DayBean>? = null
    /**
     * Holds the items of the last non-empty group processed by bindLiveIndex.
     */
    private var liveIndexes: MutableList<LiveIndexBean>? = null
    
    /**
     * Collects the values the setters display (temperature, weather text, wind, icon, air
     * quality). A field keeps its last value when a later load skips its setter.
     */
    private var shareBean = ShareBean()

    companion object {
        const val TAG = "WeatherCityFragment"
        
        const val AQI_LIMIT_HIGH = 30
        const val AQI_LIMIT_LOW = 20
        
        // Minimum drop in daytime temperature between consecutive days for bindRainSummary to
        // count a cooling day.
        const val COOLING_TEMP_DIFF = 3
        
        const val TYPE_DEFAULT = 1
        const val TYPE_SELECT = 2
        
        // How long the pull-to-refresh spinner stays after a pull. It is closed on this timer, not
        // when the response arrives.
        const val REFRESH_DELAY_MS = 2000L
        
        /**
         * 创建新的Fragment实例
         * @param type 页面类型
         * @param bean 地址信息
         * @return WeatherCityFragment
         */
        fun getInstance(type: Int, bean: AddressManagerBean? = null): WeatherCityFragment {
            // Fields are assigned straight onto the new instance. A null bean leaves address null
            // and all three location strings empty.
            return WeatherCityFragment().apply {
                this.type = type
                this.address = bean
                this.province = bean?.province ?: ""
                this.city = bean?.city ?: ""
                this.district = bean?.district ?: ""
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_city_weather_new

    /**
     * Runs once the layout is inflated. The event registration, adapter and listeners are set up
     * before loadData, so a response bound later finds dayAdapter non-null and the views already
     * wired.
     */
    override fun onViewCreated() {
        isInitialized = true
        registerEventBus()
        initViews()
        setupUi()
        loadData()
    }
    
    /**
     * 注册EventBus
     */
    private fun registerEventBus() {
        // The isRegistered guard stops a second registration of the same instance, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
    
    /**
     * 初始化视图
     */
    private fun initViews() {
        setupDayAdapter()
        setupRefresh()
    }
    
    /**
     * 设置页面UI
     */
    private fun setupUi() {
        setScrollListener()
        setupBlank()
        setupCards()
    }
    
    /**
     * 设置下拉刷新
     */
    private fun setupRefresh() {
        // The listener is attached only when the synthetic lookup finds the refresh layout.
        refreshLayout?.let {
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // loadData runs with its default isRefresh false, so a pull never shows the
                    // loading dialog.
                    loadData()
                    // Handler() uses the current thread's looper, which is the main thread because
                    // the listener runs there.
                    Handler().postDelayed({
                        refreshLayout.finishRefresh()
                    }, REFRESH_DELAY_MS)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // 上拉加载不需要实现
                }
            })
        }
    }
    
    /**
     * 检查是否为默认地址
     */
    private fun checkDefaultAddress(weather: Weather) {
        if (address?.isDefault == true) {
        }
    }
    
    /**
     * 加载数据
     */
    private fun loadData(isRefresh: Boolean = false) {
        // There are three outcomes. No network shows the net error, and no address shows the
        // add-city prompt. Otherwise the content is shown before the request starts, so the
        // previous data stays visible while loading.
        if (NetworkUtils.isInternetAvailable()) {
            if (address != null) {
                showContent()
                requestWeather(isRefresh)
            } else {
                showNoCityError()
            }
        } else {
            showNetError()
        }
    }
    
    /**
     * 请求天气数据
     */
    private fun requestWeather(isRefresh: Boolean = false) {
        // The dialog appears only for the retry button's loadData(true), and only while the page
        // is marked visible.
        if (isRefresh && visibleToUser) {
            loadingDialog = LoadingDialog(requireActivity()).apply {
                show()
            }
        }
        
        // Parameters are sent as form fields; the district goes under the key area.
        val headers: MutableMap<String, Any> = mutableMapOf("Content-Type" to "application/x-www-form-urlencoded")
        val params: MutableMap<String, Any> = mutableMapOf(
            "province" to province,
            "city" to city,
            "area" to district
        )

        // The block runs on the main dispatcher, so the view updates after getWeather happen on
        // the main thread.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = WeatherUtils.getWeather(headers, params)
                loadingDialog?.dismiss()
                
                // A null response or null data leaves the screen unchanged apart from dismissing
                // the dialog. A non-200 code shows the out-of-service error, and an exception
                // shows the same error after logging.
                if (response != null && response.data != null) {
                    
                    if (response.code == 200) {
                        onWeatherLoaded(response.data)
                    } else {
                        showLocationError()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "获取天气数据失败: ${e.message}")
                loadingDialog?.dismiss()
                showLocationError()
            }
        }
    }
    
    /**
     * 显示网络错误
     */
    private fun showNetError() {
        // Hides the content and shows the error panel with a retry link, which calls
        // loadData(true).
        refreshLayout.visibility = View.GONE
        ll_net_error.visibility = View.VISIBLE
        iv_error.setImageResource(R.mipmap.iv_net_error)
        tv_try_again.visibility = View.VISIBLE
        tv_net_error.text = "当前网络不可用 试试看刷新页面"
        showLongToast(requireActivity(), "网络不可用")
    }
    
    /**
     * 显示无城市错误
     */
    private fun showNoCityError() {
        // Uses the same panel as the net error but hides retry, because loadData would fail the
        // address check again.
        refreshLayout.visibility = View.GONE
        ll_net_error.visibility = View.VISIBLE
        iv_error.setImageResource(R.mipmap.iv_location_error)
        tv_net_error.text = "点击左上角添加城市吧～"
        tv_try_again.visibility = View.GONE
    }
    
    /**
     * The early return on a null refreshLayout skips every view update when the layout is not
     * available.
     */
    fun showLocationError() {
        if (refreshLayout == null) return
        refreshLayout.visibility = View.GONE
        ll_net_error.visibility = View.VISIBLE
        iv_error.setImageResource(R.mipmap.iv_location_error)
        tv_net_error.text = "抱歉，该地区不在服务范围内，请重新选择地区"
        tv_try_again.visibility = View.GONE
    }
    
    /**
     * 显示内容
     */
    private fun showContent() {
        // The error image and message are left as they are; only their container is hidden.
        refreshLayout.visibility = View.VISIBLE
        ll_net_error.visibility = View.GONE
        tv_try_again.visibility = View.GONE
    }
    
    /**
     * 天气数据加载完成回调
     */
    fun onWeatherLoaded(weather: Weather) {
        refreshLayout.visibility = View.VISIBLE
        ll_net_error.visibility = View.GONE
        
        // 重置顶部栏颜色
        (parentFragment as? WeatherHomeFragment)?.resetToolbarColor()
        
        // 检查是否为默认地址
        checkDefaultAddress(weather)
        
        // 绑定天气数据
        when (weather.weatherProvider) {
            "moji" -> bindMojiData(weather.mojiData)
        }
        
        weatherLoaded = true
    }
    
    /**
     * 绑定墨迹天气数据
     */
    private fun bindMojiData(mojiData: MojiDataBean?) {
        // The bundle and AQI are stored first, because bindTodayForecast reads mojiData and
        // bindAqi reads aqi from the fields rather than from the parameter.
        if (mojiData == null) return
        
        
        this.mojiData = mojiData
        this.aqi = mojiData.aqi
        
        // 绑定今日/未来2天天气
        bindForecast(mojiData)
        bindAqi(mojiData)
        // 绑定预警信息
        bindAlert(mojiData)
        // 绑定24小时数据
        bindHourlyData(mojiData)
        bindLiveIndex(mojiData)
        // 绑定当前状况
        bindCondition(mojiData)
    }
    
    /**
     * 绑定当前状况
     */
    private fun bindCondition(mojiData: MojiDataBean) {
        // Stops when the current condition is missing; all current-state views then keep their
        // previous text.
        val conditionBean = mojiData.condition ?: return
        
        // 绑定日出日落
        conditionBean.sunRise?.let { sunRise ->
            val sunRiseTime = DateUtils.dateToStr(
                DateUtils.strToDate(sunRise, "yyyy-MM-dd HH:mm:ss"),
                "HH:mm"
            )
            // The value is parsed as yyyy-MM-dd HH:mm:ss and reformatted to HH:mm, so a timestamp
            // ending 06:12:00 becomes 06:12. Sunset and update time follow the same pattern.
            setSunrise(sunRiseTime)
        }

        conditionBean.sunSet?.let { sunSet ->
            val sunSetTime = DateUtils.dateToStr(
                DateUtils.strToDate(sunSet, "yyyy-MM-dd HH:mm:ss"),
                "HH:mm"
            )
            setSunset(sunSetTime)
        }
        
        // 绑定其他天气参数
        setHumidity(conditionBean.humidity)
        // A null value reaches its setter as null, and that setter then leaves its view's previous
        // text.
        setUvi(conditionBean.uvi?.toInt())
        setPressure(conditionBean.pressure?.toInt())
        setWindLevel(conditionBean.windLevel?.toInt())
        setTemp("${conditionBean.temp}°")
        setWeatherText(conditionBean.condition)
        // Only fills shareBean; the visible wind text comes from setWindLevel.
        bindWind(conditionBean.windLevel,conditionBean.windDir)
        // 绑定发布时间
        conditionBean.updatetime?.let { updateTime ->
            val publishTime = DateUtils.dateToStr(
                DateUtils.strToDate(updateTime, "yyyy-MM-dd HH:mm:ss"),
                "MM月dd日 HH:mm"
            )
            // The publish line uses the MM月dd日 HH:mm pattern followed by 发布.
            setPublishTime("${publishTime}发布")
            
            val timeText = DateUtils.dateToStr(
                DateUtils.strToDate(updateTime, "yyyy-MM-dd HH:mm:ss"),
                "HH:mm EE"
            )
            setUpdateTime(timeText)
        }
    }
    
    /**
     * Throughout, index 1 is treated as today and index 2 as tomorrow, so entry 0 is the day
     * before. bindRainSummary also drops entry 0.
     */
    private fun bindForecast(mojiData: MojiDataBean) {
        val forecastList = mojiData.forecast
        if (forecastList.isNullOrEmpty()) return
        
        // 绑定今日预报
        bindTodayForecast(forecastList[1])
        // bindTwoDays needs at least three entries and returns early otherwise.
        bindTwoDays(forecastList)
        // 绑定15天预报
        bindDayForecastList(forecastList)
        setMoonSun2(forecastList[1])
        bindRainSummary(forecastList)
        
    }
    
    /**
     * 设置15天预报适配器
     */
    private fun setupDayAdapter() {
        // The click ignores which day was tapped and opens the detail screen with the whole stored
        // bundle. Before the first load, mojiData is null and the tap does nothing.
        val adapter = DayForecastAdapter()
        adapter.setOnItemClickListener { _, _, _ ->
            mojiData?.let { data ->
                Day15Activity.start(requireActivity(), city, data)
            }
        }
        dayAdapter = adapter
        
        // 横向滚动
        rv15Day.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        rv15Day.adapter = adapter
    }
    
    /**
     * 绑定15天预报列表
     */
    private fun bindDayForecastList(forecastList: List<MojiForecastBean>) {
        // Each forecast becomes one item, and every item gets type 2. Missing temperatures and
        // icon ids become 0, so a tempDay of "28" gives 28 and a null gives 0.
        forecast15Days = forecastList.map { forecast ->
            Weather15DayBean().apply {
                time = forecast.predictDate
                weekDay = DateUtils.getWeek(forecast.predictDate)
                weatherText1 = forecast.conditionDay
                weatherText2 = forecast.conditionNight
                tempDay = forecast.tempDay?.toInt() ?: 0
                tempNight = forecast.tempNight?.toInt() ?: 0
                windLevel = forecast.windLevelDay
                windDirection = forecast.windDirDay
                iconDay = forecast.conditionIdDay?.toInt() ?: 0
                iconNight = forecast.conditionIdNight?.toInt() ?: 0
                type = 2
            }
        }.toMutableList()
        
        // 前6天预览
        forecastPreview = forecast15Days?.take(6)?.toMutableList()
        // setList receives the whole mapped list, not the six-item preview.
        dayAdapter?.setList(forecast15Days)
        // Day and night temperature curves of the same days.
        lineChartView.setData(ArrayList(forecastList))
    }
    
    /**
     * Tomorrow's and the next day's AQI are shown only when at least five forecast entries exist,
     * and only indices 1 and 2 are read. The current AQI comes from the aqi field set in
     * bindMojiData.
     */
    private fun bindAqi(mojiData: MojiDataBean) {
        // 绑定AQI预报数据
        mojiData.aqiForecast?.let { aqiForecast ->
            if (aqiForecast.size >= 5) {
                val tomorrowAqi = aqiForecast[1].value
                val dayAfterTomorrowAqi = aqiForecast[2].value
                
                // Each value is turned into band text, and that text is then mapped to a colour,
                // so the colour depends only on the band and not on the raw number.
                bindAqiDetail(
                    AirQualityUtils.getAirQualityText(tomorrowAqi),
                    AirQualityUtils.getAirQualityColor(AirQualityUtils.getAirQualityText(tomorrowAqi))
                )
                bindAqiValue(
                    AirQualityUtils.getAirQualityText(dayAfterTomorrowAqi),
                    AirQualityUtils.getAirQualityColor(AirQualityUtils.getAirQualityText(dayAfterTomorrowAqi))
                )
            }
        }
        
        // 绑定当前AQI
        aqi?.value?.let { aqiValue ->
            bindAirQuality(
                aqiValue,
                AirQualityUtils.getAirQualityText(aqiValue.toInt()),
                WeatherUtils.getAqiIndexBg(AirQualityUtils.getAirQualityText(aqiValue.toInt())),
                AirQualityUtils.getAirQualityColor(AirQualityUtils.getAirQualityText(aqiValue.toInt()))
            )
        }
    }
    
    private fun bindQpf(qpf: String?) {

        
    }
    
    /**
     * A new adapter and layout manager are built on every bind, so each load replaces the 24-hour
     * list as a whole.
     */
    private fun bindHourlyList() {
        hourlyList?.let { list ->
            val adapter = HourlyAdapter()
            rv_home_24h.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
            rv_home_24h.adapter = adapter
            adapter.setNewInstance(list)
        }
    }
    
    /**
     * 绑定24小时预报数据
     */
    private fun bindHourlyData(mojiData: MojiDataBean) {
        // Returns on a null or empty list, which also keeps the get(0) below from running on an
        // empty list.
        val hourlyList = mojiData.hourly
        if (hourlyList.isNullOrEmpty()) return
        
        // Each hour becomes one item. Temperature falls back to 0.0, icon ids fall back to 0, and
        // every item gets type 2.
        this.hourlyList = hourlyList.map { hourly ->
            Weather24HBean().apply {
                time = hourly.hour
                tem = hourly.temp?.toDouble() ?: 0.0
                weather = hourly.condition
                // isDaytime gets the current condition's sunrise and sunset plus this hour's
                // update time, all in yyyy-MM-dd HH:mm:ss. When it returns true the day icon id is
                // used; otherwise the night icon id is used.
                weatherIcon = if (AirQualityUtils.isDaytime(mojiData.condition?.sunRise, mojiData.condition?.sunSet,
                        hourly.updatetime, "yyyy-MM-dd HH:mm:ss")) {
                    hourly.iconDay?.toInt() ?: 0
                } else {
                    hourly.iconNight?.toInt() ?: 0
                }
                windLevel = hourly.windlevel
                // A null wind direction is passed on as an empty string.
                windDirection = AirQualityUtils.getWindDirection(hourly.windDir ?: "")
                humidity = hourly.humidity
                type = 2
            }
        }.toMutableList()
        
        // bindHourlyList reads the field assigned just above, so the assignment must come first.
        bindHourlyList()
        bindQpf(hourlyList.get(0).qpf)
    }
    
    /**
     * 绑定今日预报
     */
    private fun bindTodayForecast(todayForecast: MojiForecastBean) {
        // minOf and maxOf order the two values whichever is higher. A day value of 30 and a night
        // value of 22 give 22~30°, and a missing value counts as 0.
        val minTemp = minOf(todayForecast.tempNight?.toInt() ?: 0, todayForecast.tempDay?.toInt() ?: 0)
        val maxTemp = maxOf(todayForecast.tempNight?.toInt() ?: 0, todayForecast.tempDay?.toInt() ?: 0)
        
        val tempRange = "$minTemp~$maxTemp°"
        val weatherIcon = todayForecast.conditionIdDay?.toInt() ?: 0
        val weatherText = todayForecast.conditionDay ?: ""
        // Reads the stored bundle's AQI forecast at index 1, the same day as the forecast passed
        // in. A null list or value gives 0.
        val aqiValue = mojiData?.aqiForecast?.get(1)?.value ?: 0
        val airQuality = AirQualityUtils.getAirQualityText(aqiValue)
        val temperature = mojiData?.condition?.temp ?: ""

        // The card is always written with TYPE_SELECT, replacing the address's previous type.
        updateAddressCard(
            TYPE_SELECT,
            weatherIcon,
            tempRange,
            weatherText,
            airQuality,
            temperature
        )
    }
    
    /**
     * 更新地址卡片
     */
    private fun updateAddressCard(
        type: Int, weatherIcon: Int, tempRange: String, 
        weatherText: String, airQuality: String, temperature: String
    ) {
        // Changes the shared address object in place, then passes it to
        // CityAddressHelper.updateCityBean with false as the second argument.
        address?.apply {
            this.type = type
            iconId = weatherIcon
            weatherRange = tempRange
            weatherStatus = weatherText
            airStr = airQuality
            tem = temperature
        }
        
        address?.let { CityAddressHelper.updateCityBean(it, false) }
    }
    
    /**
     * Both counts skip entry 0. Cooling compares each adjacent pair of daytime temperatures: with
     * 30, 26, 25 and 21 the drops are 4, 1 and 4, which gives two cooling days against a threshold
     * of 3. A missing earlier temperature counts as no drop. A missing later one is treated as 0.
     */
    private fun bindRainSummary(forecastList: List<MojiForecastBean>) {
        // 与前一天相比白天温度下降的天数
        val coolingDays = forecastList.drop(1).zipWithNext { previous, next ->
            val tempDiff = previous.tempDay?.let { it.toInt() - (next.tempDay?.toInt() ?: 0) } ?: 0
            tempDiff >= COOLING_TEMP_DIFF
        }.count { it }
        
        // A rain day is one whose daytime condition text contains 雨, counted over the same
        // entries.
        val rainDays = forecastList.drop(1).count { forecast ->
            forecast.conditionDay?.contains("雨") == true
        }
        
        tv_temp_jiang.text = "${coolingDays}天降温"
        tv_rain_jiang.text = "${rainDays}天有雨"
    }
    
    private fun bindTwoDays(forecastList: List<MojiForecastBean>) {
        // Needs entries 1 and 2.
        if (forecastList.size < 3) return
        
        val todayForecast = forecastList[1]
        val tomorrowForecast = forecastList[2]
        
        setDayCondition(todayForecast.conditionDay)
        bindTomorrowCondition(tomorrowForecast.conditionDay)
        setDayIcon(AirQualityUtils.getMojiWeatherIcon(todayForecast.conditionIdDay?.toInt() ?: 0))
        // The night icon slot is filled from tomorrow's daytime condition id.
        setNightIcon(AirQualityUtils.getMojiWeatherIcon(tomorrowForecast.conditionIdDay?.toInt() ?: 0))
        
        // 温度范围
        bindTempRange(todayForecast, tomorrowForecast)
    }
    
    private fun bindTempRange(todayForecast: MojiForecastBean, tomorrowForecast: MojiForecastBean ) {

            // Low and high come from minOf and maxOf of day and night, with a missing value as 0.
            // Tomorrow is shown as low°/high°, for example 18°/27°, while today's max and min are
            // passed separately.
            val todayMinTemp = minOf(todayForecast.tempNight?.toInt() ?: 0, todayForecast.tempDay?.toInt() ?: 0)
            val todayMaxTemp = maxOf(todayForecast.tempNight?.toInt() ?: 0, todayForecast.tempDay?.toInt() ?: 0)
            
            val tomorrowMinTemp = minOf(tomorrowForecast.tempNight?.toInt() ?: 0, tomorrowForecast.tempDay?.toInt() ?: 0)
            val tomorrowMaxTemp = maxOf(tomorrowForecast.tempNight?.toInt() ?: 0, tomorrowForecast.tempDay?.toInt() ?: 0)
            
            setTempRangeTomorrow("${tomorrowMinTemp}°/${tomorrowMaxTemp}°")
            setTempRangeText("${todayMaxTemp}°", "${todayMinTemp}°")
            
            // 根据今日天气设置图标
            val tomorrowWeatherIcon = todayForecast.conditionIdDay?.toInt() ?: 0
            setTodayIcon(AirQualityUtils.getMojiWeatherBigIcon(tomorrowWeatherIcon))
            bindWeatherIcon(AirQualityUtils.getMojiWeatherIcon(tomorrowWeatherIcon))

    }
    
    /**
     * Every non-empty group in the map is converted and assigned in turn. liveIndexes therefore
     * ends up holding the last non-empty group in the map's iteration order. Items whose code is
     * not one of the eight listed are dropped, and two codes get fixed display names instead of
     * item.name.
     */
    private fun bindLiveIndex(mojiData: MojiDataBean) {
        mojiData.liveIndex?.let { liveIndex ->
            liveIndex.values.forEach { list ->
                if (list.isNotEmpty()) {
                    val liveIndexList = mutableListOf<LiveIndexBean>()
                    list.forEach { item ->
                        val liveIndexBean = when (item.code) {
                            5 -> LiveIndexBean(item.name, item.status, R.mipmap.icon_traffic, item.desc)
                            12 -> LiveIndexBean(item.name, item.status, R.mipmap.icon_cold, item.desc)
                            14 -> LiveIndexBean(item.name, item.status, R.mipmap.icon_travel, item.desc)
                            18 -> LiveIndexBean("空气污染指数", item.status, R.mipmap.icon_air_pollution, item.desc)
                            26 -> LiveIndexBean(item.name, item.status, R.mipmap.icon_motion, item.desc)
                            32 -> LiveIndexBean("过敏指数", item.status, R.mipmap.icon_allergy, item.desc)
                            20 -> LiveIndexBean(item.name, item.status, R.mipmap.icon_dressing, item.desc)
                            21 -> LiveIndexBean(item.name, item.status, R.mipmap.icon_ultraviolet_rays, item.desc)
                            else -> null
                        }
                        liveIndexBean?.let { liveIndexList.add(it) }
                    }
                    
                    this.liveIndexes = liveIndexList.toMutableList()
                    notifyLiveIndexChanged()
                }
            }
        }
    }
    private fun notifyLiveIndexChanged() {
        // The page's life-index grid shows the last group bound.
        rcv_live_index.layoutManager = GridLayoutManager(requireActivity(), 4)
        rcv_live_index.adapter = LiveIndexAdapter(requireActivity()).apply { setList(liveIndexes) }
    }
    // UI设置方法
    private fun setDayCondition(condition: String?) {
    }
    
    private fun bindTomorrowCondition(condition: String?) {
    }
    
    private fun setTempRangeTomorrow(tempRange: String) {
    }
    
    private fun setTempRangeText(maxTemp: String, minTemp: String) {
    }
    
    private fun setDayIcon(iconResId: Int) {
    }
    
    private fun setNightIcon(iconResId: Int) {
    }
    
    /**
     * Passes today's entry, at index 1, to the view that draws the sun and moon times.
     */
    private fun setMoonSun2(todayForecast: MojiForecastBean) {
        // 绑定日月升落
        todayMoonSunView.setMoonSun(todayForecast)

    }
    /**
     * Like the other visible setters, it also copies its value into shareBean.
     */
    private fun setWeatherText(text: String?) {
      tv_city_weather_text.text = text
        shareBean.weatherStr = text
    }

    /**
     * The first alert's content is used. With no alerts the condition's tips are used instead,
     * giving null when neither exists.
     */
    private fun bindAlert(mojiData: MojiDataBean) {
        val alertContent = if (!mojiData.alert.isNullOrEmpty()) {
            mojiData.alert!![0].content
        } else {
            mojiData.condition?.tips
        }
        setAlertText(alertContent)
    }
    
    private fun setAlertText(text: String?) {
    }
    
    private fun setPublishTime(time: String) {
    }
    
    private fun setUpdateTime(time: String?) {
      // A null time clears the label.
      tv_update_time.text = time ?: ""
    }
    
    private fun setTemp(temp: String) {
      tv_city_weather_tem.text = temp
        shareBean.tem = temp
    }
    
    /**
     * Writes to the same view as setTemp, so whichever runs last decides the label.
     */
    private fun setTemRange(range: String) {
        shareBean.temRange = range
      tv_city_weather_tem.text = range
    }

    private fun setHumidity(humidity: String?) {
        humidity?.let {
            // A humidity of "65" shows as 65%.
            tv_humidity.text = "$it%"
        }
    }
    
    private fun setPressure(pressure: Int?) {
        pressure?.let {
            tv_pressure.text = "${it}hPa"
        }
    }
    
    private fun setWindLevel(windLevel: Int?) {
        windLevel?.let {
            tv_wind_level.text = "${it}级"
        }
    }
    private fun bindWind(windLevel: String?,windDir: String?) {
        // Combines the direction text, the level and 级 into one share string.
        shareBean.windStr = "$windDir${windLevel}级"
    }
    
    private fun setSunrise(time: String) {
    }
    
    private fun setSunset(time: String) {
    }
    
    private fun setUvi(uvi: Int?) {
        uvi?.let {
            // getUviLevel turns the number into a level label.
            tv_uvi.text = WeatherUtils.getUviLevel(it)
        }
    }
    
    private fun setTodayIcon(iconResId: Int) {
      iv_today_weather.setImageResource(iconResId)
        shareBean.iconId = iconResId
    }
    
    private fun bindWeatherIcon(iconResId: Int) {
    }
    
    /**
     * pm is the raw AQI value, shown after its band text. The icon is picked from the band text by
     * getTopAqiIndexBg.
     */
    private fun bindAirQuality(
        pm: String,
        text: String,
        aqiIndex: Int,
        color: Int
    ) {
      tv_city_weather_air.text = "$text$pm"
      iv_contaminate.
      setImageResource(WeatherUtils.getTopAqiIndexBg(text))
        shareBean.airStr = text
        shareBean.airValue = pm
    }
    
    private fun bindAqiDetail(text: String, color: Int) {
    }
    
    private fun bindAqiValue(text: String, color: Int) {
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the flag is recorded; becoming visible does not start a load.
        this.visibleToUser = isVisibleToUser
    }
    
    /**
     * Cancelling the job stops a pending response from updating views that are gone, and the
     * dialog is dismissed along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadingDialog?.dismiss()
        requestJob?.cancel()
    }
    
    override fun onPause() {
        super.onPause()
        // Closes the dialog whenever the page pauses, even mid-request.
        loadingDialog?.dismiss()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters in onDestroy, pairing with the registration done in onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    
    
    override fun onDetach() {
        super.onDetach()
    }
    
    /**
     * Runs on the main thread. For events whose login is up and whose code equals this address's
     * cityId, it accents the parent toolbar and scrolls back to the top. The scroll is posted so
     * it runs after pending layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.login == "up") {
            val parentFragment = parentFragment as? WeatherHomeFragment
            val code = event.code

            // 比较城市ID; a page whose view is gone has nothing to accent or scroll.
            val sameCity = code == address?.cityId
            if (sameCity && view != null) {
                // 更新 tab 色块
                parentFragment?.setToolbarAccent()

                nestedScrollView.post {
                    nestedScrollView.smoothScrollTo(0, 0)
                }
            }
        }
    }

    private fun setupBlank() {
    }

    private fun setupCards() {
      // Retry passes true, which is the only path that can show the loading dialog.
      tv_try_again.setOnClickListener { loadData(true) }

      // The cooling and rain panels open the same screen with modes 0 and 1 and the stored
      // forecast list; before a load they do nothing.
      ll_cooling.extClick {
            mojiData?.forecast?.let { it ->
                CoolingRainActivity.launch(requireActivity(), city, 0, it)
            }
        }
      ll_rain.extClick {
            mojiData?.forecast?.let { it ->
                CoolingRainActivity.launch(requireActivity(), city, 1, it)
            }
        }
      // The top card opens the same detail screen as a tap on the day list.
      ll_cur_top.extClick {
            mojiData?.let { data ->
                Day15Activity.start(requireActivity(), city, data)
            }
        }
    }

    private fun setScrollListener(){
      // Past 20 pixels of vertical scroll the parent toolbar is accented; at 20 or less it is
      // reset. The listener returns early when the host is not the home fragment.
      nestedScrollView.setOnScrollChangeListener(View.OnScrollChangeListener { v, x, y, oldX, oldY ->
            val parent = parentFragment as? WeatherHomeFragment ?: return@OnScrollChangeListener
            if (y > 20) {
                parent.setToolbarAccent()
            } else {
                parent.resetToolbarColor()
            }

        })
}
}

/*
 * Shows a filtered list of forecast days for one city: either days whose daytime high drops
 * sharply from the day before, or days whose daytime condition mentions rain. launch stores the
 * city, mode and list in companion fields before starting the screen. initData later reads those
 * fields, sets the title and picks a filter by mode. setData hands the filtered list to a vertical
 * RecyclerView adapter.
 */
package com.evravio.weather.timely.weather.page

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import com.evravio.weather.timely.weather.bean.MojiForecastBean

import kotlin.math.min

import unnamed.CoolingRainAdapter
import unnamed.DateUtils

class CoolingRainActivity : BaseActivity() {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    companion object {
        // Companion fields outlive any one screen, so each launch overwrites what the previous
        // launch stored.
        var title : String? = ""
        var displayMode : Int? = 0
        var forecastList : List<MojiForecastBean>? = arrayListOf()

        // The activity reads its inputs from these fields, not from intent extras, so a direct
        // start shows the last stored values or the defaults.
        fun launch(activity: Activity, city: String, displayMode: Int, list: List<MojiForecastBean>) {
            title = city
            this.displayMode = displayMode
            forecastList = list
            val intent = Intent(activity, CoolingRainActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private fun setData(selectList : List<MojiForecastBean>) {
        val adapter = CoolingRainAdapter()
        (findCachedView(R.id.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(this@CoolingRainActivity, LinearLayoutManager.VERTICAL, false)
        (findCachedView(R.id.recyclerView) as RecyclerView).adapter = adapter
        adapter.setList(selectList)
    }
    override fun findCachedView(viewId: Int): View? {
        // The non-local return skips storing a missing view, so only found views are cached and a
        // missing id is searched again next time.
        return viewCache.getOrPut(viewId) { findViewById<View>(viewId) ?: return null }
    }

    override fun setContentLayout() = R.layout.activity_cooling_rain

    override fun clearViews() {
        viewCache.clear()
    }


    override fun initData() {
        fitStatusBar(findCachedView(R.id.rl_top) as RelativeLayout, false)
        (findCachedView(R.id.iv_back) as ImageView).setOnClickListener { finish() }
        (findCachedView(R.id.tv_title) as TextView).text = Companion.title

        // Mode 0 selects temperature drops and mode 1 selects rain days; any other value leaves
        // the list without an adapter.
        when (Companion.displayMode) {
            0 -> {
                load15DayTemp()
            }

            1 -> {
                load15DayRain()
            }
            else -> {}
        }
    }

    private fun load15DayTemp() {
        // 1. Prepare data sources
        val originalData = arrayListOf<MojiForecastBean>()
        val resultData = arrayListOf<MojiForecastBean>()

        // Copying lets the first entry go without touching the shared companion list; an empty
        // list (a direct start or a restored screen) has nothing to drop and shows no days.
        originalData.addAll(forecastList!!)
        // The first entry is skipped
        originalData.removeFirstOrNull()
        // 2. State variables
        var minTemp = 0
        var lastData: MojiForecastBean? = null
        var currentDateDesc = "" // Current date description

        // 3. Iterate through data
        for (currentData in originalData) {
            // The first kept day only seeds the running low and can never be added to the result,
            // since it has no previous day.
            if (lastData == null) {
                // --- Initialization (First day) ---
                val maxTempDay = currentData.tempDay!!.toInt()
                val minTempnight = currentData.tempNight!!.toInt()
                minTemp = min(maxTempDay, minTempnight)
                currentDateDesc = DateUtils.dateToStr(DateUtils.strToDate(currentData.predictDate, "yyyy-MM-dd"), "MM月dd日")
            } else {
                // --- Core Logic ---
                // 1. Compare with previous day (high temperature drop of at least 3)
                if (lastData.tempDay!!.toInt() - currentData.tempDay!!.toInt() >= 3) {
                    resultData.add(currentData)
                }

                // 2. Compare with historical low (low temperature drop > 0)
                if (minTemp - min(currentData.tempDay!!.toInt(), currentData.tempNight!!.toInt()) > 0) {
                    minTemp = min(currentData.tempDay!!.toInt(), currentData.tempNight!!.toInt())
                    currentDateDesc = DateUtils.dateToStr(DateUtils.strToDate(currentData.predictDate, "yyyy-MM-dd"), "MM月dd日")
                }
            }

            lastData = currentData
        }

        setData(resultData)
    }
    private fun load15DayRain() {
        // 1. Prepare data sources
        val originalData = arrayListOf<MojiForecastBean>()
        val resultData = arrayListOf<MojiForecastBean>()

        originalData.addAll(forecastList!!)
        // The first entry is skipped
        originalData.removeFirstOrNull()

        originalData.forEach {
            // Keeps a day whose daytime condition contains the character 雨; a null conditionDay
            // throws.
            if (it.conditionDay!!.contains("雨")) {
                resultData.add(it)
            }
        }

        setData(resultData)
    }
}

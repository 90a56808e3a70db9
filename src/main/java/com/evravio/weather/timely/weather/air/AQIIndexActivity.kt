/*
 * initData() inflates one item_aqi_index row per band into ll_aqi_levels in list order, so the
 * table runs from the cleanest band to the worst. The band text and its colour are not stored in
 * the table; they come from AirQualityUtils, looked up by each band's lowest value.
 */
package com.evravio.weather.timely.weather.air

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import unnamed.AirQualityUtils

/** The AQI levels (HJ 633): range, level, band text in its colour and the health note of each band. */
class AQIIndexActivity : BaseActivity() {

    /** Lowest AQI, highest AQI (-1 = open), level name and health note of each band. */
    private val levels = listOf(
        Level(0, 50, "一级", "空气质量令人满意，基本无空气污染"),
        Level(51, 100, "二级", "空气质量可接受，但某些污染物可能对极少数异常敏感人群健康有较弱影响"),
        Level(101, 150, "三级", "易感人群症状有轻度加剧，健康人群出现刺激症状"),
        Level(151, 200, "四级", "进一步加剧易感人群症状，可能对健康人群心脏、呼吸系统有影响"),
        Level(201, 300, "五级", "心脏病和肺病患者症状显著加剧，运动耐受力降低，健康人群普遍出现症状"),
        Level(301, -1, "六级", "健康人群运动耐受力降低，有明显强烈症状，提前出现某些疾病")
    )

    private class Level(val from: Int, val to: Int, val name: String, val note: String)

    override fun setContentLayout(): Int = R.layout.activity_aqi_index

    override fun initData() {
        fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top), true)
        findViewById<TextView>(R.id.tv_title).text = "空气质量指数"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val container = findViewById<LinearLayout>(R.id.ll_aqi_levels)
        val inflater = LayoutInflater.from(this)
        for (level in levels) {
            val row = inflater.inflate(R.layout.item_aqi_index, container, false)
            // The lower bound lies inside its own band, so it stands for the whole range when
            // AirQualityUtils is asked for the text.
            val band = AirQualityUtils.getAirQualityText(level.from)
            row.findViewById<TextView>(R.id.tv_aqi_range).text =
                if (level.to < 0) ">${level.from - 1}" else "${level.from}-${level.to}"
            row.findViewById<TextView>(R.id.tv_aqi_level).text = level.name
            row.findViewById<TextView>(R.id.tv_aqi_band).apply {
                text = band
                // The colour is looked up from the band text, so the text and its background stay
                // paired.
                setBackgroundColor(AirQualityUtils.getAirQualityColor(band))
            }
            row.findViewById<TextView>(R.id.tv_aqi_note).text = level.note
            container.addView(row)
        }
    }
}

/*
 * start() copies a QualityParameterBean's five fields into extras under private keys, and
 * initData() reads them back with defaults. The screen therefore needs no bean of its own. The
 * type number drives both the unit and the description, and the status text drives the badge
 * colour.
 */
package com.evravio.weather.timely.weather.air

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import com.evravio.weather.timely.weather.bean.QualityParameterBean
import unnamed.AirQualityUtils

/** One pollutant of the air tab: its names, value with unit, status in its band colour and what it is. */
class AirQualityDetailActivity : BaseActivity() {

    companion object {
        private const val EXTRA_NAME = "name"
        private const val EXTRA_CN_NAME = "cnName"
        private const val EXTRA_VALUE = "value"
        private const val EXTRA_STATUS = "status"
        private const val EXTRA_TYPE = "type"

        /** Opens the detail of [bean]; its fields travel as extras. */
        @JvmStatic
        fun start(activity: Activity, bean: QualityParameterBean) {
            val intent = Intent(activity, AirQualityDetailActivity::class.java)
            intent.putExtra(EXTRA_NAME, bean.name)
            intent.putExtra(EXTRA_CN_NAME, bean.cnName)
            intent.putExtra(EXTRA_VALUE, bean.value)
            intent.putExtra(EXTRA_STATUS, bean.status)
            intent.putExtra(EXTRA_TYPE, bean.type)
            activity.startActivity(intent)
        }
    }

    override fun setContentLayout(): Int = R.layout.activity_air_quality_detail

    override fun initData() {
        fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top), true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val name = intent.getStringExtra(EXTRA_NAME) ?: ""
        val cnName = intent.getStringExtra(EXTRA_CN_NAME) ?: ""
        val status = intent.getStringExtra(EXTRA_STATUS)
        // A missing type reads as 0, which gives the μg/m³ unit and an empty description.
        val type = intent.getIntExtra(EXTRA_TYPE, 0)

        findViewById<TextView>(R.id.tv_title).text = name
        // The Chinese name is followed by the short name in full-width brackets; both default to
        // empty.
        findViewById<TextView>(R.id.tv_detail_name).text = "$cnName（$name）"
        // The value travels as an Int and defaults to 0.
        findViewById<TextView>(R.id.tv_detail_value).text = intent.getIntExtra(EXTRA_VALUE, 0).toString()
        // CO is given in mg/m³, the other five in μg/m³.
        findViewById<TextView>(R.id.tv_detail_unit).text = if (type == 6) "mg/m³" else "μg/m³"
        findViewById<TextView>(R.id.tv_detail_status).apply {
            text = status ?: ""
            // A null status leaves the text empty and keeps the layout's own background.
            status?.let { setBackgroundColor(AirQualityUtils.getAirQualityColor(it)) }
        }
        findViewById<TextView>(R.id.tv_detail_desc).text = describe(type)
    }

    /** What the pollutant of [type] is (1 PM2.5, 2 PM10, 3 SO2, 4 NO2, 5 O3, 6 CO). */
    private fun describe(type: Int): String = when (type) {
        1 -> "细颗粒物指环境空气中空气动力学当量直径小于等于2.5微米的颗粒物，能较长时间悬浮于空气中，可进入肺部深处。"
        2 -> "可吸入颗粒物指环境空气中空气动力学当量直径小于等于10微米的颗粒物，主要来自扬尘、燃烧和工业排放。"
        3 -> "二氧化硫主要来自含硫燃料的燃烧，对眼睛和呼吸道有刺激作用。"
        4 -> "二氧化氮主要来自机动车尾气和燃料燃烧，会刺激呼吸道。"
        5 -> "臭氧由氮氧化物和挥发性有机物在阳光照射下反应生成，夏季午后浓度较高。"
        6 -> "一氧化碳主要来自燃料的不完全燃烧，会降低血液的携氧能力。"
        else -> ""
    }
}

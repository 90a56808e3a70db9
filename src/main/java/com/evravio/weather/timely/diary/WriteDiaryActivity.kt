/*
 * start() parks a record and listener in companion fields, and initData() takes them once, clears
 * them and fills the views from the record. The two pickers change only the weather and feel
 * fields. save() reads the text boxes, copies everything onto the record and reports add or
 * update.
 */
package com.evravio.weather.timely.diary

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import com.evravio.weather.timely.diary.bean.FeelBean
import com.evravio.weather.timely.diary.bean.WeatherBean
import com.evravio.weather.timely.diary.bean.WriteRecordBean
import com.evravio.weather.timely.diary.listener.EditDiaryInterface
import unnamed.AddFeelDialog
import unnamed.CalendarUtils
import unnamed.DiaryManager
import unnamed.extClick
import unnamed.showShortToast
import java.util.Locale

/**
 * The diary editor. A record with id 0 is a new entry for the day in its time array; any other id
 * is a saved entry being changed. Save writes the title, text, weather and feel through
 * DiaryManager, tells the caller's EditDiaryInterface, and closes.
 */
class WriteDiaryActivity : BaseActivity() {

    companion object {
        const val STATUS_ADD = "add"
        const val STATUS_UPDATE = "update"

        // A listener cannot travel in an Intent, so start() leaves the record and the listener
        // here for the screen it starts to take.
        private var pendingRecord: WriteRecordBean? = null
        private var pendingListener: EditDiaryInterface? = null

        /**
         * This must run before the started screen's initData(); a second call before then replaces
         * the first record and listener.
         */
        fun start(activity: Activity, record: WriteRecordBean, listener: EditDiaryInterface) {
            pendingRecord = record
            pendingListener = listener
            activity.startActivity(Intent(activity, WriteDiaryActivity::class.java))
        }
    }

    private lateinit var record: WriteRecordBean
    private var listener: EditDiaryInterface? = null
    // The pickers' choices stay here until save(), so leaving without saving keeps the record as it was.
    private var weather: WeatherBean? = null
    private var feel: FeelBean? = null

    override fun setContentLayout(): Int = R.layout.activity_write_diary

    override fun initData() {
        // With nothing pending, a blank record dated today is used and no listener is told on
        // save. This also happens when the screen is created again after the pending pair was
        // already taken.
        record = pendingRecord ?: WriteRecordBean().apply { time = CalendarUtils.getToday() }
        listener = pendingListener
        // These are cleared at once, so the companion does not hold the caller's listener and a
        // later launch without start() does not reuse this record.
        pendingRecord = null
        pendingListener = null
        // A pending record may arrive without a date; it then gets today, so the later time!!
        // cannot fail.
        if (record.time == null) record.time = CalendarUtils.getToday()

        fitStatusBar(findViewById<RelativeLayout>(R.id.rl_write_top), true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_write_title).text = if (record.id == 0) "写日记" else "编辑日记"
        val time = record.time!!
        // Year, month and day are zero-padded: year 5, month 7, day 9 prints as 0005-07-09.
        findViewById<TextView>(R.id.tv_write_date).text =
            String.format(Locale.US, "%04d-%02d-%02d", time[0], time[1], time[2])
        findViewById<EditText>(R.id.et_title).setText(record.title ?: "")
        findViewById<EditText>(R.id.et_content).setText(record.content ?: "")
        // The pickers start from the saved choices, so saving without reopening them keeps the old
        // weather and feel.
        weather = record.weatherBean
        feel = record.feelBean
        showWeather(weather)
        showFeel(feel)

        findViewById<View>(R.id.ll_weather).setOnClickListener {
            val dialog = AddWeatherDialog(this)
            dialog.listener = { picked ->
                weather = picked
                showWeather(picked)
            }
            dialog.show()
        }
        findViewById<View>(R.id.ll_feel).setOnClickListener {
            val dialog = AddFeelDialog(this)
            dialog.setListener { picked ->
                feel = picked
                showFeel(picked)
            }
            dialog.show()
        }
        findViewById<TextView>(R.id.tv_save).extClick { save() }
    }

    private fun save() {
        val title = findViewById<EditText>(R.id.et_title).text.toString().trim()
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        // Whitespace-only text trims to empty. The entry is refused only when both title and
        // content are empty, so either one alone is enough.
        if (title.isEmpty() && content.isEmpty()) {
            showShortToast(this, "请输入日记标题或内容")
            return
        }
        // This is read before the record goes to DiaryManager, so the reported status follows the
        // id the editor opened with, whatever saveDiary does to the record.
        val isNew = record.id == 0
        record.title = title
        record.content = content
        record.weatherBean = weather
        record.feelBean = feel
        DiaryManager.saveDiary(record)
        showShortToast(this, "保存成功")
        listener?.edit(if (isNew) STATUS_ADD else STATUS_UPDATE)
        finish()
    }

    private fun showWeather(weather: WeatherBean?) {
        showChoice(R.id.iv_weather, R.id.tv_weather_name, weather?.icon, weather?.name, "天气")
    }

    private fun showFeel(feel: FeelBean?) {
        showChoice(R.id.iv_feel, R.id.tv_feel_name, feel?.icon, feel?.name, "心情")
    }

    /**
     * A null or 0 icon hides the image, since a bean's default icon is 0. A null name shows the
     * hint instead: with no weather chosen, the icon is hidden and the text reads 天气.
     */
    private fun showChoice(iconId: Int, nameId: Int, icon: Int?, name: String?, hint: String) {
        val iv = findViewById<ImageView>(iconId)
        if (icon == null || icon == 0) {
            iv.visibility = View.GONE
        } else {
            iv.visibility = View.VISIBLE
            iv.setImageResource(icon)
        }
        findViewById<TextView>(nameId).text = name ?: hint
    }
}

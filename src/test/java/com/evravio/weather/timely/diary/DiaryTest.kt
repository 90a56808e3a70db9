/*
 * Runs the diary feature end to end under Robolectric: the diary tab inside a bare host activity,
 * the month calendar DiaryCalendarActivity and the editor WriteDiaryActivity, with DiaryManager as
 * the store they share. Every tap goes through tap(), which clicks, moves the RxJava computation
 * clock past the click window and drains the main looper. Started activities are not followed
 * automatically; editorFrom() checks the next started intent and builds the editor from it.
 * Assertions read stored entries through DiaryManager and what the screens show through their
 * adapters' data.
 */
package com.evravio.weather.timely.diary

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evravio.weather.timely.R
import org.robolectric.RuntimeEnvironment
import com.evravio.weather.timely.diary.adapter.CalendarAdapter
import com.evravio.weather.timely.diary.adapter.DiaryListAdapter
import com.evravio.weather.timely.diary.bean.FeelBean
import com.evravio.weather.timely.diary.bean.WriteRecordBean
import com.tencent.mmkv.MMKV
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.CalendarUtils
import unnamed.DiaryFragment
import unnamed.DiaryManager
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DiaryTest {
    // extClick drops a second tap within 2 s; this clock lets each tap pass.
    private val clock = TestScheduler()

    /**
     * While a test runs, the handler makes Schedulers.computation() return this clock; reset()
     * restores the default schedulers so other test classes are unaffected.
     */
    @Before fun fastClicks() = RxJavaPlugins.setComputationSchedulerHandler { clock }
    @After fun reset() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Three seconds is past the 2 s window, so the next tap on the same view counts.
     */
    private fun tap(v: View) { v.performClick(); clock.advanceTimeBy(3, TimeUnit.SECONDS); idle() }
    private fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))
    /**
     * The lookup only finds bound holders; !! throws if no row is bound at that position.
     */
    private fun row(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Saves an entry with only a date, given as year, month counted from 1, and day, plus a title.
     */
    private fun save(time: IntArray, title: String) =
        DiaryManager.saveDiary(WriteRecordBean().apply { this.time = time; this.title = title })

    /** Follows the editor that [from] just started and returns it. */
    private fun editorFrom(from: Activity): WriteDiaryActivity {
        val intent = shadowOf(from).nextStartedActivity
        // Fails at once if the tap started anything other than the editor.
        assertEquals(WriteDiaryActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WriteDiaryActivity::class.java, intent).setup().get()
    }

    private fun calendarCell(a: Activity, day: Int): View {
        val rv = a.findViewById<RecyclerView>(R.id.rvCalendar)
        val cells = (rv.adapter as CalendarAdapter).data
        // indexOfFirst picks the first cell whose day matches, or -1 if none does, in which case
        // row() finds no holder and throws.
        return row(rv, cells.indexOfFirst { it.day == day })
    }

    @Test
    fun diaryTab_writesEntryWithWeatherAndFeel_calendarShowsIt() {
        // A plain AppCompatActivity hosts DiaryFragment, and commitNow attaches the fragment
        // before any view lookup.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, DiaryFragment()).commitNow()
        tap(host, R.id.tv_open_calendar)
        assertEquals(DiaryCalendarActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        tap(host, R.id.tv_write_diary)
        val editor = editorFrom(host)
        editor.findViewById<EditText>(R.id.et_title).setText("周末")
        editor.findViewById<EditText>(R.id.et_content).setText("去爬山")
        tap(editor, R.id.ll_weather)
        // The weather dialog lists its choices in rcv_weather; row 0 is the weather asserted below
        // as 晴.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rcv_weather), 0).performClick()
        tap(editor, R.id.ll_feel)
        val feelDialog = ShadowDialog.getLatestDialog()
        assertEquals("添加心情", feelDialog.findViewById<TextView>(R.id.tv_weather).text.toString())
        // The mood dialog reuses the rcv_weather and tv_weather ids. It lists 12 moods, and the
        // last one, index 11, is 平静.
        assertEquals(12, feelDialog.findViewById<RecyclerView>(R.id.rcv_weather).adapter!!.itemCount)
        row(feelDialog.findViewById(R.id.rcv_weather), 11).performClick()
        idle()
        // Joining the two labels lets one assertion check both picks.
        assertEquals("晴平静", editor.findViewById<TextView>(R.id.tv_weather_name).text.toString() +
            editor.findViewById<TextView>(R.id.tv_feel_name).text)
        tap(editor, R.id.tv_save)
        assertTrue(editor.isFinishing)

        val saved = DiaryManager.getDiaryList().single()
        // contentEquals compares the IntArray contents, where == would compare references.
        assertTrue(saved.time.contentEquals(CalendarUtils.getToday()))
        assertEquals(listOf("周末", "去爬山", "晴", "平静"), listOf(saved.title, saved.content, saved.weatherBean!!.name, saved.feelBean!!.name))
        assertEquals(1, host.findViewById<RecyclerView>(R.id.rcv_diary_all).adapter!!.itemCount)

        val calendar = Robolectric.buildActivity(DiaryCalendarActivity::class.java).setup().get()
        val days = (calendar.findViewById<RecyclerView>(R.id.rvCalendar).adapter as CalendarAdapter).data
        // Only today's day number is marked hasNote in the fresh calendar.
        assertEquals(listOf(CalendarUtils.getToday()[2]), days.filter { it.hasNote }.map { it.day })
        val today = Calendar.getInstance()
        // The header shows the year and the month counted from 1, for example 2024年5月 in May 2024.
        assertEquals("${today.get(Calendar.YEAR)}年${today.get(Calendar.MONTH) + 1}月",
            calendar.findViewById<TextView>(R.id.tv_solar).text.toString())
    }

    @Test
    fun calendar_refusesSixthEntryForSelectedDay_editorChangesEntryAndReloads() {
        val prev = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        // The first of last month is in the past and one iv_left tap away; adding 1 turns
        // Calendar's month, counted from 0, into the month counted from 1.
        val full = intArrayOf(prev.get(Calendar.YEAR), prev.get(Calendar.MONTH) + 1, 1)
        // Five entries, 第1篇 to 第5篇, fill that day to its limit.
        repeat(5) { save(full, "第${it + 1}篇") }
        val a = Robolectric.buildActivity(DiaryCalendarActivity::class.java).setup().get()
        // rcv_diary lists the five entries as soon as the calendar opens.
        assertEquals(5, a.findViewById<RecyclerView>(R.id.rcv_diary).adapter!!.itemCount)

        tap(a, R.id.iv_left)
        assertEquals("${full[0]}年${full[1]}月", a.findViewById<TextView>(R.id.tv_solar).text.toString())
        // Selecting day 1 makes it the day that iv_add writes for.
        tap(calendarCell(a, 1))
        tap(a, R.id.iv_add)
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        // No activity was started, so the refusal happens before any editor opens.
        assertEquals(null, shadowOf(a).nextStartedActivity)

        // A day without entries takes a new one, dated that day.
        tap(calendarCell(a, 2))
        tap(a, R.id.iv_add)
        // The editor shows the chosen day 2 as a zero-padded year-month-day, for example
        // 2024-04-02.
        assertEquals(String.format("%04d-%02d-02", full[0], full[1]),
            editorFrom(a).findViewById<TextView>(R.id.tv_write_date).text.toString())

        // A mood picked and left without saving changes nothing.
        tap(row(a.findViewById(R.id.rcv_diary), 0))
        val left = editorFrom(a)
        tap(left, R.id.ll_feel)
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rcv_weather), 0).performClick()
        // Leaving through iv_back drops the picked mood, so the first listed entry still has no
        // feelBean.
        tap(left, R.id.iv_back)
        assertEquals(null, (a.findViewById<RecyclerView>(R.id.rcv_diary).adapter as DiaryListAdapter).data[0].feelBean)

        // Opening a listed entry and saving changes it in place; the calendar reloads.
        tap(row(a.findViewById(R.id.rcv_diary), 0))
        val editor = editorFrom(a)
        // In edit mode the editor's heading is 编辑日记 and the title field holds the entry's title,
        // so the joined text reads 编辑日记第1篇.
        assertEquals("编辑日记第1篇", editor.findViewById<TextView>(R.id.tv_write_title).text.toString() +
            editor.findViewById<EditText>(R.id.et_title).text)
        editor.findViewById<EditText>(R.id.et_title).setText("改过的")
        tap(editor, R.id.tv_save)
        val list = DiaryManager.getDiaryList()
        // The edited entry keeps first place and the five ids stay distinct, so the save replaced
        // the entry instead of adding a sixth.
        assertEquals(listOf("改过的", "第2篇", "第3篇", "第4篇", "第5篇"), list.map { it.title })
        assertEquals(5, list.map { it.id }.distinct().size)
        // The mood picked in the abandoned editor did not reach this save.
        assertEquals(null, list[0].feelBean)
        val shown = (a.findViewById<RecyclerView>(R.id.rcv_diary).adapter as DiaryListAdapter).data
        // The calendar's list shows the new title without the calendar being restarted.
        assertEquals("改过的", shown[0].title)
    }

    @Test
    fun calendar_refusesFutureDay_editorRefusesEmptyEntry() {
        val a = Robolectric.buildActivity(DiaryCalendarActivity::class.java).setup().get()
        // iv_right moves to next month, so its day 1 is in the future and is refused.
        tap(a, R.id.iv_right)
        tap(calendarCell(a, 1))
        assertEquals("不能选择未来的日期", ShadowToast.getTextOfLatestToast())

        tap(a, R.id.iv_add)
        val editor = editorFrom(a)
        // Saving with both title and content empty is refused, and nothing is stored.
        tap(editor, R.id.tv_save)
        assertEquals("请输入日记标题或内容", ShadowToast.getTextOfLatestToast())
        assertTrue(DiaryManager.getDiaryList().isEmpty())
    }

    @Test
    fun diaryManager_keepsEntriesAcrossRestart() {
        val entry = WriteRecordBean().apply {
            time = intArrayOf(2024, 5, 7); title = "标题"; content = "内容"; feelBean = FeelBean(R.mipmap.icon_feel_1, "开心")
        }
        DiaryManager.saveDiary(entry)
        save(intArrayOf(2024, 5, 8), "第二篇")
        MMKV.initialize(RuntimeEnvironment.getApplication()) // a new process reads the store from disk
        val list = DiaryManager.getDiaryList()
        // Ids start at 1 and follow the order of saving.
        assertEquals(listOf(1, 2), list.map { it.id })
        assertTrue(list[0].time.contentEquals(intArrayOf(2024, 5, 7)))
        assertEquals(listOf("标题", "内容", "开心"), listOf(list[0].title, list[0].content, list[0].feelBean!!.name))
    }
}

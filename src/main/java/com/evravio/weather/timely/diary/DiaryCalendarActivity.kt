/*
 * Shows a month calendar grid above a list of every diary entry, and marks the days of the shown
 * month that have entries. initData builds the views, fixes the shown year and month, then loads
 * entries. Each update reads DiaryManager and stores the entries matching currentDate in
 * currentDiaryList. It then flags the grid cells whose day has an entry. Changing month resets
 * currentDate to today, while tapping a grid cell only stores a new currentDate and its entries. The editor calls
 * edit when it finishes, which reloads both the list and the grid.
 */
package com.evravio.weather.timely.diary

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import com.evravio.weather.timely.diary.adapter.CalendarAdapter
import com.evravio.weather.timely.diary.adapter.DiaryListAdapter
import com.evravio.weather.timely.diary.bean.WriteRecordBean
import com.evravio.weather.timely.diary.listener.EditDiaryInterface
import unnamed.DiaryManager
import unnamed.CalendarUtils
import unnamed.extClick
import unnamed.showShortToast
import java.util.Calendar
import java.util.Date

class DiaryCalendarActivity : BaseActivity(), EditDiaryInterface, OnItemClickListener {

    companion object {
        const val TAG = "DiaryCalendarActivityFX"

        // 一天内最多可写多少篇日记
        const val MAX_DIARY_PER_DAY = 5
    }

    val diaryListAdapter by lazy { DiaryListAdapter() }

    val calendarAdapter by lazy { CalendarAdapter() }

    /**
     * One-based month, so January is 1, matching the +1 applied in initCalendar; stays 0 until
     * initCalendar runs.
     */
    private var currentYear: Int = 0
    private var currentMonth: Int = 0
    /**
     * Holds year, month and day in that order, the same layout as each entry's time array.
     */
    private var currentDate: IntArray? = CalendarUtils.getToday()
    /**
     * Filled only by updateCalendarView; null before the first update and counted as zero.
     */
    private var currentDiaryList: List<WriteRecordBean>? = null

    /**
     * 获取布局资源ID
     */
    override fun setContentLayout() = R.layout.activity_diary_calendar

    /**
     * 初始化数据
     */
    override fun initData() {
        initView()
        // Must run before refreshDiaryList, because the calendar update reads currentYear and
        // currentMonth, which are still 0 until here.
        initCalendar()
        refreshDiaryList()
    }

    /**
     * 刷新日记列表
     */
    private fun refreshDiaryList() {
        // 获取日记数据
        val diaryList = DiaryManager.getDiaryList()

        // 更新全部日记列表
        diaryListAdapter.setNewData(diaryList.toMutableList())

        // 更新日历视图，同时包括日程信息
        updateCalendarView()
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        fitStatusBar(findViewById<RelativeLayout>(R.id.rl_calendar_top), true)

        setupRecyclerView()
        setupClickListeners()
    }

    /**
     * 显示日记数量限制提示
     */
    private fun showDiaryLimitMessage() {
        showShortToast(this, "同一天内，最多可写${MAX_DIARY_PER_DAY}篇日记")
    }

    /**
     * 检查是否已达到当天日记数量限制
     */
    private fun isDiaryLimitReached(): Boolean {
        // Uses >=, so when MAX_DIARY_PER_DAY is 5 and five entries exist, a sixth is refused.
        return (currentDiaryList?.size ?: 0) >= MAX_DIARY_PER_DAY
    }

    /**
     * 更新日历视图
     */
    private fun updateCalendarView() {
        // 更新月份标题
        findViewById<TextView>(R.id.tv_solar).text =
            CalendarUtils.getSolarText(currentYear, currentMonth)

        // 获取当前月的日期
        val monthDays = CalendarUtils.getMonthDays(currentYear, currentMonth)
        val diaryList = DiaryManager.getDiaryList()
        // contentEquals compares the array elements, not references, so separate arrays holding
        // the same three numbers match.
        val selectedDateList = diaryList.filter {
            it.time.contentEquals(currentDate)
        }
        currentDiaryList = selectedDateList

        // For an entry with time {y, m, 7} while y/m is shown, the first cell with day 7 is
        // flagged and the inner search stops; entries without a time are skipped.
        for (i in diaryList.indices) {
            val info = diaryList[i]
            val dates = info.time ?: continue
            val year = dates[0]
            val month = dates[1]
            val day = dates[2]
            if (currentYear == year && currentMonth == month) {
                for (k in monthDays.indices) {
                    if (monthDays[k].day == day) {
                        if (!monthDays[k].hasNote) {
                            // Runs only when hasNote is false, so this always sets it to true;
                            // this loop never clears a flag.
                            monthDays[k].hasNote = !monthDays[k].hasNote
                        }
                        break
                    }
                }
            }
        }

        // 刷新日历
        calendarAdapter.setNewData(monthDays)
    }

    /**
     * 初始化日历
     */
    private fun initCalendar() {
        val calendar = Calendar.getInstance()
        currentYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so adding 1 gives the one-based month used everywhere
        // else.
        currentMonth = calendar.get(Calendar.MONTH) + 1

        updateCalendarView()
    }

    /**
     * 设置列表
     */
    private fun setupRecyclerView() {
        // 设置日记列表
        val rcv = findViewById<RecyclerView>(R.id.rcv_diary)
        rcv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcv.adapter = diaryListAdapter
        // Passing this as the callback makes the editor's edit call reload both views after the
        // entry changes.
        diaryListAdapter.setOnItemClickListener { _, _, position ->
            // 打开所选日记
            val record = diaryListAdapter.data[position]
            WriteDiaryActivity.start(this, record, this)
        }
        diaryListAdapter.setEmptyView(R.layout.layout_diary_empty)

        // 设置日历适配器
        val gridLayoutManager = GridLayoutManager(this, 7).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Each day fills one of the 7 columns, giving one week per row.
                    return 1
                }
            }
        }
        val rvCalendar = findViewById<RecyclerView>(R.id.rvCalendar)
        rvCalendar.layoutManager = gridLayoutManager
        rvCalendar.adapter = calendarAdapter
        // Day taps are handled by onItemClick below.
        calendarAdapter.setOnItemClickListener(this)
    }

    /**
     * 设置点击监听
     */
    private fun setupClickListeners() {
        // 返回按钮
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // 左右切换按钮
        findViewById<ImageView>(R.id.iv_left).extClick {
            showPreviousMonth()
        }
        findViewById<ImageView>(R.id.iv_right).extClick {
            showNextMonth()
        }

        // 新建日记按钮
        findViewById<ImageView>(R.id.iv_add).extClick {
            handleAddDiaryClick()
        }
    }

    /**
     * 显示上个月的日历
     */
    private fun showPreviousMonth() {
        // 处理月份减法，如果月份小于1，则月份变为12，年份减一
        currentMonth -= 1
        // From month 1 this wraps to month 12 of the previous year.
        if (currentMonth < 1) {
            currentMonth = 12
            currentYear -= 1
        }

        // The selection resets to today even when today lies outside the newly shown month.
        currentDate = CalendarUtils.getToday()
        updateCalendarView()
    }

    /**
     * 显示下一个月的日历
     */
    private fun showNextMonth() {
        // 将月份增加一，如果月份超过12，则月份变为1，年份增加一
        currentMonth += 1
        // From month 12 this wraps to month 1 of the next year.
        if (currentMonth > 12) {
            currentMonth = 1
            currentYear += 1
        }

        currentDate = CalendarUtils.getToday()
        updateCalendarView()
    }

    /**
     * 启动写日记活动
     */
    private fun startWriteDiaryActivity() {
        // The new record carries only the selected date; the editor fills in the rest.
        val recode = WriteRecordBean().apply { time = currentDate }
        WriteDiaryActivity.start(this, recode, this)
    }

    /**
     * 处理添加日记按钮点击事件
     */
    private fun handleAddDiaryClick() {
        // Reads the count stored by the last calendar update, not a fresh query.
        if (isDiaryLimitReached()) {
            showDiaryLimitMessage()
            return
        }
        startWriteDiaryActivity()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * status is ignored; any report from the editor reloads both lists.
     */
    override fun edit(status: String) {
        // 刷新日记列表
        refreshDiaryList()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Cells that report isEmpty are ignored and leave the current selection unchanged.
        val dayItem = calendarAdapter.getItem(position)
        if (dayItem.isEmpty()) {
            return
        }

        // 不能选择未来的日期
        val today = CalendarUtils.dateFormat.format(Date())
        // Compares formatted strings; this matches date order when the fields run year-month-day
        // with fixed widths, the layout the split below expects.
        if (dayItem.date > today) {
            showShortToast(this, "不能选择未来的日期")
            return
        }
        // Stores the selection in the adapter and in currentDate without redrawing; currentDiaryList
        // is refiltered for the new date so the per-day limit counts the selected day.
        calendarAdapter.selectedPosition = position
        val tempDate = dayItem.date.split("-")
        val year = tempDate[0].toInt()
        val month = tempDate[1].toInt()
        val day = tempDate[2].toInt()
        currentDate = intArrayOf(year, month, day)
        currentDiaryList = DiaryManager.getDiaryList().filter { it.time.contentEquals(currentDate) }
    }
}

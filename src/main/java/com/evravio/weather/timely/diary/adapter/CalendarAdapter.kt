package com.evravio.weather.timely.diary.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.diary.bean.CalendarDayItem
import unnamed.CalendarUtils
import java.util.Date

/**
 * Month grid of the diary calendar: each cell shows its day number (blank before the 1st), a dot
 * when the day has an entry, and a highlight on the selected cell. With no cell tapped in the shown
 * month (selectedPosition -1) today is the selected day, as DiaryCalendarActivity's currentDate is.
 */
class CalendarAdapter : BaseQuickAdapter<CalendarDayItem, BaseViewHolder>(R.layout.item_calendar_day) {

    var selectedPosition: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** A grid for another month drops the old month's selection, which no longer matches currentDate. */
    @Deprecated("Deprecated in BaseQuickAdapter", ReplaceWith("setList(data)"))
    override fun setNewData(data: MutableList<CalendarDayItem>?) {
        if (monthOf(this.data) != monthOf(data)) selectedPosition = -1
        super.setNewData(data)
    }

    private fun monthOf(list: List<CalendarDayItem>?): String? =
        list?.firstOrNull { !it.isEmpty() }?.date?.substring(0, 7)

    override fun convert(holder: BaseViewHolder, item: CalendarDayItem) {
        val position = holder.bindingAdapterPosition
        val selected = if (selectedPosition >= 0) position == selectedPosition
        else item.date == CalendarUtils.dateFormat.format(Date())
        holder.setText(R.id.tv_day, if (item.isEmpty()) "" else item.day.toString())
        holder.getView<View>(R.id.v_note).visibility = if (item.hasNote) View.VISIBLE else View.INVISIBLE
        holder.setBackgroundResource(R.id.tv_day, if (selected && !item.isEmpty()) R.color.diary_day_selected else R.color.diary_day_normal)
    }
}

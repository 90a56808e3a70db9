/*
 * convert() binds each record to one row and writes every view on every call: blank strings for
 * missing text and hidden icons for missing beans. This way a recycled row never keeps a previous
 * entry's values.
 */
package com.evravio.weather.timely.diary.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.diary.bean.WriteRecordBean
import java.util.Locale

/** Diary entries as rows: date, title, start of the text, and the feel and weather icons when set. */
class DiaryListAdapter : BaseQuickAdapter<WriteRecordBean, BaseViewHolder>(R.layout.item_diary_list) {
    override fun convert(holder: BaseViewHolder, item: WriteRecordBean) {
        val time = item.time
        // The date needs at least three parts; a null or shorter time prints nothing instead of
        // failing on an index. Year 5, month 7, day 9 shows as 0005-07-09.
        holder.setText(
            R.id.tv_diary_date,
            if (time != null && time.size >= 3) String.format(Locale.US, "%04d-%02d-%02d", time[0], time[1], time[2]) else ""
        )
        holder.setText(R.id.tv_diary_title, item.title ?: "")
        holder.setText(R.id.tv_diary_content, item.content ?: "")
        showIcon(holder.getView(R.id.iv_diary_feel), item.feelBean?.icon)
        showIcon(holder.getView(R.id.iv_diary_weather), item.weatherBean?.icon)
    }

    private fun showIcon(view: ImageView, icon: Int?) {
        if (icon == null || icon == 0) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.setImageResource(icon)
        }
    }
}

/*
 * Binds Day15DateBean cells, reading the highlight only from each bean's isSelect, so moving the
 * selection means changing those flags and rebinding.
 */
package unnamed

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.Day15DateBean

/** Date strip of the 15-day screen: weekday and MM/dd, the chosen date highlighted. */
class DateAdapter : BaseQuickAdapter<Day15DateBean, BaseViewHolder>(R.layout.item_date) {
    override fun convert(holder: BaseViewHolder, item: Day15DateBean) {
        holder.setText(R.id.tv_week, DateUtils.getWeekDay(item.predictDate))
        // "2024-06-01" shows as "06/01"; an unreadable date shows "".
        holder.setText(R.id.tv_date, DateUtils.dateToStr(DateUtils.strToDate(item.predictDate, "yyyy-MM-dd"), "MM/dd"))
        holder.itemView.isSelected = item.isSelect
        // Both background and text colours are set on every bind, selected or not, because a
        // recycled cell would otherwise keep the colours of the date it showed before.
        holder.setBackgroundColor(R.id.ll_date, if (item.isSelect) Color.parseColor("#0099FF") else Color.TRANSPARENT)
        val textColor = if (item.isSelect) Color.WHITE else Color.parseColor("#333333")
        holder.setTextColor(R.id.tv_week, textColor)
        holder.setTextColor(R.id.tv_date, textColor)
    }
}

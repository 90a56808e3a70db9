/*
 * Each unit string goes directly into its row's name view as BaseQuickAdapter binds that row.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R

/** Rows of UnitPickerDialog: one choice per row. */
class UnitListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_cal_unit) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_unit_name, item)
    }
}

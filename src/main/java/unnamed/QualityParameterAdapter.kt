/*
 * Each QualityParameterBean fills one cell, and AirQualityUtils picks the status text's colour
 * from the status.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.QualityParameterBean

/** Pollutant cells of the air tab: value, name and status text in its band colour. */
class QualityParameterAdapter :
    BaseQuickAdapter<QualityParameterBean, BaseViewHolder>(R.layout.item_quality_parameter) {

    override fun convert(holder: BaseViewHolder, item: QualityParameterBean) {
        holder.setText(R.id.tv_quality_value, item.value.toString())
        holder.setText(R.id.tv_quality_name, item.name)
        holder.setText(R.id.tv_quality_status, item.status)
        // With a null status, the colour call is skipped and the text keeps its current colour.
        item.status?.let {
            holder.setTextColor(R.id.tv_quality_status, AirQualityUtils.getAirQualityColor(it))
        }
    }
}

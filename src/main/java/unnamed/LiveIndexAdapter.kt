/*
 * Each LiveIndexBean fills one grid cell: an icon, optional background art and two texts, where a
 * null text shows as empty.
 */
package unnamed

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.LiveIndexBean

/** Life-index grid of the 15-day screen: icon on its background art, state, name. */
class LiveIndexAdapter(context: Context) : BaseQuickAdapter<LiveIndexBean, BaseViewHolder>(R.layout.item_live_index) {
    override fun convert(holder: BaseViewHolder, item: LiveIndexBean) {
        holder.setImageResource(R.id.iv_index, item.resource)
        // A bgResource of 0 means no background art, and in that case the background is left as it
        // is.
        if (item.bgResource != 0) holder.setBackgroundResource(R.id.iv_index, item.bgResource)
        holder.setText(R.id.tv_status, item.status ?: "")
        holder.setText(R.id.tv_name, item.name ?: "")
    }
}

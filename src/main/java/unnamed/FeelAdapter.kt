/*
 * Binds FeelBean cells into item_add_feel, setting the icon straight from the bean's resource id
 * and the name as text.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.diary.bean.FeelBean

/** Grid cells of AddFeelDialog: mood icon above its name. */
class FeelAdapter : BaseQuickAdapter<FeelBean, BaseViewHolder>(R.layout.item_add_feel) {
    override fun convert(holder: BaseViewHolder, item: FeelBean) {
        holder.setImageResource(R.id.iv_item_icon, item.icon)
        holder.setText(R.id.tv_item_name, item.name)
    }
}

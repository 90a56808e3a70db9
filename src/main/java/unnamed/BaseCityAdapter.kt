package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** BRVAH adapter base of the city lists. */
abstract class BaseCityAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {

    /** Rebinds every row from the current data. */
    fun refreshList() {
        notifyDataSetChanged()
    }

    /** Removes the first entry equal to [item], with its row. */
    fun removeItem(item: T) {
        remove(item)
    }
}

/*
 * The screen sets the search text with setSearchKey(). Each later convert() marks the first
 * case-sensitive occurrence of it in the shown name and writes the parent place below. The key
 * affects only rows bound after it is set.
 */
package com.evravio.weather.timely.weather.adapter.city

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.AddressManagerBean

/**
 * Search results of the city picker: the district (or city) name with the searched text
 * highlighted, and below it the province and city it belongs to.
 */
class CitySearchAdapter(layoutResId: Int) : BaseQuickAdapter<AddressManagerBean, BaseViewHolder>(layoutResId) {

    private var searchKey: String = ""

    fun setSearchKey(key: String) {
        searchKey = key
    }

    override fun convert(holder: BaseViewHolder, item: AddressManagerBean) {
        val name = if (!item.district.isNullOrEmpty()) item.district!! else item.city ?: ""
        val text = SpannableString(name)
        // An empty key marks nothing; otherwise the first exact match is coloured. For example,
        // key yang in Chaoyang starts at 4 and spans 4 to 8.
        val start = if (searchKey.isEmpty()) -1 else name.indexOf(searchKey)
        if (start >= 0) {
            text.setSpan(ForegroundColorSpan(Color.parseColor("#3A7BD5")), start, start + searchKey.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.setText(R.id.tv_search_name, text)
        // A district row shows its province and city; a city row shows just the province. trim()
        // drops the space left when a part is missing.
        val parent = if (item.district.isNullOrEmpty()) item.province ?: "" else "${item.province ?: ""} ${item.city ?: ""}"
        holder.setText(R.id.tv_search_address, parent.trim())
    }
}

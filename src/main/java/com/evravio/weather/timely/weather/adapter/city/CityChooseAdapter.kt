package com.evravio.weather.timely.weather.adapter.city

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.AddressManagerBean

/**
 * Alphabetical city list of the city picker: each row shows the city name, and the first city of
 * each pinyin initial also shows that letter as a section title.
 */
class CityChooseAdapter : BaseQuickAdapter<AddressManagerBean, BaseViewHolder>(R.layout.item_city_choose) {

    fun setData(list: List<AddressManagerBean>) {
        setList(list)
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /** Index in data of the first city whose pinyin starts with [letter], or -1. */
    fun getPositionForLetter(letter: String?): Int {
        if (letter.isNullOrEmpty()) return -1
        return data.indexOfFirst { initial(it).equals(letter, ignoreCase = true) }
    }

    private fun initial(item: AddressManagerBean): String =
        item.pinyin?.firstOrNull()?.uppercaseChar()?.toString() ?: "#"

    override fun convert(holder: BaseViewHolder, item: AddressManagerBean) {
        val index = holder.layoutPosition - headerLayoutCount
        val letter = initial(item)
        val showLetter = index <= 0 || index > data.size - 1 || initial(data[index - 1]) != letter
        holder.setText(R.id.tv_letter, letter)
        holder.getView<View>(R.id.tv_letter).visibility = if (showLetter) View.VISIBLE else View.GONE
        holder.setText(R.id.tv_city_name, item.city ?: "")
    }
}

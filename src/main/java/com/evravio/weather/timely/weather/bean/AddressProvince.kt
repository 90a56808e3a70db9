package com.evravio.weather.timely.weather.bean

/** A province of the region tree asset, with its cities. */
class AddressProvince : AddressBean() {
    var cityList: MutableList<AddressBean>? = null
}

package com.evravio.weather.timely.weather.bean

/**
 * One entry of the managed city list (stored as JSON under city_manager by CityAddressHelper).
 * Every field has a default, so Gson's no-arg construction keeps them.
 */
class AddressManagerBean(var city: String? = null, var code: String? = null) {
    var province: String? = null
    var district: String? = null
    var address: String? = null
    var pinyin: String? = null
    var cityId: Int = 0
    var isLocation: Boolean = false
    var isDefault: Boolean = false
    var isCurrentShow: Boolean = false
    var iconId: Int = 0
    var weatherRange: String? = ""
    /** 1 = HeFeng icon codes, 2 = Moji icon ids, else the default icon. */
    var type: Int = 0
    var weatherStatus: String? = ""
    var airQuality: Int = 0
    var airStr: String? = ""
    var tem: String? = ""
}

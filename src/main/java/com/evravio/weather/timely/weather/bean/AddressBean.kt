package com.evravio.weather.timely.weather.bean

/** A node of the region tree asset (pca_202008_ft_v1.json); cities carry their districts in areaList. */
open class AddressBean(var code: String? = null, var name: String? = null) {
    var areaList: MutableList<AddressBean>? = null
}

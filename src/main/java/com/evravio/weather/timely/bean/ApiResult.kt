package com.evravio.weather.timely.bean

/**
 * Envelope of every server reply: [code] 200 means success, [msg] explains a failure, [data] holds the payload.
 */
data class ApiResult<T>(val code: Int = 0, val msg: String? = null, val data: T? = null)

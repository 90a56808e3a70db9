package com.evravio.weather.timely.bean

/** One entry of the agreement list: [protocolType] 1 = privacy policy, 2 = user agreement; [protocolUrl] its page. */
data class AgreementResponse(val protocolType: Int? = null, val protocolUrl: String? = null)

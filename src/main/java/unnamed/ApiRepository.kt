package unnamed

import com.evravio.weather.timely.app.MyApplication
import com.evravio.weather.timely.bean.AgreementResponse
import com.evravio.weather.timely.bean.ApiResult
import com.google.gson.reflect.TypeToken

const val PROTOCOL_LIST_PATH = "ntyyap/agmbrv/protocol/getProtocolList.json"
const val FEEDBACK_PATH = "ntyyap/agmbrv/feedback/postFeedBack.json"

/** The app's calls to its server (agreement list, feedback): form POSTs, JSON replies. */
object ApiRepository {
    private val gson = WeatherApi.gson()

    /** Agreement list of this app: a null result when the server answers with no body. */
    suspend fun getProtocolList(): ApiResult<List<AgreementResponse?>>? {
        val body = post(PROTOCOL_LIST_PATH, mapOf("packageName" to MyApplication.Companion.getCONTEXT().packageName))
        return gson.fromJson(body, object : TypeToken<ApiResult<List<AgreementResponse?>>>() {}.type)
    }

    /** Sends one feedback: [type] category, [content] text, [phone] contact number. */
    suspend fun postFeedBack(type: Int, content: String, phone: String): ApiResult<Any>? {
        val body = post(FEEDBACK_PATH, mapOf("type" to type.toString(), "content" to content, "phone" to phone))
        return gson.fromJson(body, object : TypeToken<ApiResult<Any>>() {}.type)
    }

    /** The same form POST on the IO dispatcher as the weather request, to this app's server. */
    private suspend fun post(path: String, form: Map<String, String>): String =
        WeatherApi.requestWeather(HostConfig.getHost(HostConfig.HOST_API) + path, form, emptyMap())
}

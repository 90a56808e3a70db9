package unnamed

import com.evravio.weather.timely.app.MyApplication
import com.evravio.weather.timely.bean.AgreementResponse
import com.evravio.weather.timely.bean.ApiResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

const val PROTOCOL_LIST_PATH = "ntyyap/agmbrv/protocol/getProtocolList.json"
const val FEEDBACK_PATH = "ntyyap/agmbrv/feedback/postFeedBack.json"

/** The app's calls to its server (agreement list, feedback): form POSTs on the IO dispatcher, JSON replies. */
object ApiRepository {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()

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

    private suspend fun post(path: String, form: Map<String, String>): String = withContext(Dispatchers.IO) {
        val formBody = FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build()
        val request = Request.Builder().url(HostConfig.getHost(HostConfig.HOST_API) + path).post(formBody).build()
        client.newCall(request).execute().use { response ->
            // A non-2xx reply still carries the server's JSON envelope when it has one.
            response.body?.string() ?: ""
        }
    }
}

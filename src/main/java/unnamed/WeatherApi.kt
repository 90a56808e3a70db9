package unnamed

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/** The weather request: a form POST of [param] with [header] on the IO dispatcher; the reply body as text. */
object WeatherApi {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()

    fun gson(): Gson = gson

    suspend fun requestWeather(url: String, param: Map<String, Any>, header: Map<String, Any>): String =
        withContext(Dispatchers.IO) {
            val form = FormBody.Builder().apply { param.forEach { (k, v) -> add(k, v.toString()) } }.build()
            val request = Request.Builder().url(url).apply {
                // FormBody sets its own content type; the other headers go out as given.
                header.forEach { (k, v) -> if (!k.equals("Content-Type", true)) addHeader(k, v.toString()) }
            }.post(form).build()
            client.newCall(request).execute().use { response -> response.body?.string() ?: "" }
        }
}

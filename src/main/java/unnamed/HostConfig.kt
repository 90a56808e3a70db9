package unnamed

import com.evravio.weather.timely.R
import com.evravio.weather.timely.app.MyApplication

/**
 * Base addresses of the app's server. The address is the string resource `api_host` (ends with "/");
 * [host], when set, takes its place (tests point it at an in-process server).
 */
object HostConfig {
    /** Only one server exists: type 1 (api) is the one the code asks for; every type resolves to it. */
    const val HOST_API = 1

    @JvmStatic
    var host: String? = null

    @JvmStatic
    fun getHost(type: Int): String {
        val base = host ?: MyApplication.Companion.getCONTEXT().getString(R.string.api_host)
        return if (base.endsWith("/")) base else "$base/"
    }
}

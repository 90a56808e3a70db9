package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.evravio.weather.timely.app.MyApplication

/** Connectivity of the device, as the system's ConnectivityManager reports it. */
object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isInternetAvailable(): Boolean {
        val cm = MyApplication.Companion.getCONTEXT().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}

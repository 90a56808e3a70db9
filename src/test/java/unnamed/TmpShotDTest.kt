package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.evravio.weather.timely.R
import com.evravio.weather.timely.StandInServerRule
import com.evravio.weather.timely.weather.air.AQIIndexActivity
import com.evravio.weather.timely.weather.air.AirQualityDetailActivity
import com.evravio.weather.timely.weather.bean.CityBean
import com.evravio.weather.timely.weather.bean.QualityParameterBean
import android.widget.TextView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TmpShotDTest {
    @get:Rule val server = StandInServerRule()
    private fun shot(v: View, name: String) {
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        FileOutputStream("/tmp/d/$name.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    @Test fun shots() {
        CityAddressHelper.saveLocationCity(CityBean().apply { province = "北京市"; city = "北京市"; district = "朝阳区"; code = "110105"; state = 1 })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AirQualityFragment()).commitNow()
        val end = System.currentTimeMillis() + 15000
        while (host.findViewById<TextView>(R.id.tv_count).text == "--" && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        shot(host.window.decorView, "air")
        val a = Robolectric.buildActivity(AQIIndexActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        shot(a.window.decorView, "index")
        val intent = android.content.Intent(host, AirQualityDetailActivity::class.java)
        AirQualityDetailActivity.start(host, QualityParameterBean("CO", "一氧化碳", 3, "良", 6))
        val i = org.robolectric.Shadows.shadowOf(host).nextStartedActivity
        val d = Robolectric.buildActivity(AirQualityDetailActivity::class.java, i).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        shot(d.window.decorView, "detail")
    }
}

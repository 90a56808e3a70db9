// Stands in for the kotlin-android-extensions synthetic accessors of layout activity_splash (plugin gone in Kotlin 2).
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import com.airbnb.lottie.LottieAnimationView
import com.evravio.weather.timely.R

val Activity.iv_ani: LottieAnimationView
    get() = findViewById(R.id.iv_ani)

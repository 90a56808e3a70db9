/*
 * Turns raw weather readings (wind speed, humidity, pressure, UV index and air-quality category)
 * into levels, labels, image resources and colors, fetches and parses weather data, and shares a
 * file through a chooser. The mapping functions hold no state, and wind speed flows through
 * getWindLevel into getWindLevelStr. getWeather joins the host from HostConfig with WEATHER_PATH,
 * sends the request through WeatherApi and parses the reply with WeatherApi's Gson.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.widget.Toast

import androidx.core.content.FileProvider

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.evravio.weather.timely.R
import com.evravio.weather.timely.bean.ApiResult
import com.evravio.weather.timely.weather.bean.Weather

import java.io.File

/**
 * Appended to HostConfig.getHost(1) to form the request URL in getWeather.
 */
const val WEATHER_PATH = "ntyyap/agmbrv/weather/getWeather.json"

/** The weather helpers, called as WeatherUtils.xxx by the pages. */
object WeatherUtils {

//根据当前风速获取风级
fun getWindLevel(currentSpeed: Int): Int {
    //风级	名称	风速		自然现象
    //0级	无风	小于1公里/小时	平静，烟直上
    //1级	软风	1～5公里/小时	烟能表示风向，树叶微动
    //2级	轻风	6～11公里/小时	感觉有风，树叶有微响
    //3级	微风	12～19公里/小时	旌旗展开，树叶及微枝摇动
    //4级	和风	20～28公里/小时	吹起尘土，小树摇摆
    //5级	劲风	29～38公里/小时	有波浪，小树摇摆
    //6级	强风	39～49公里/小时	举伞困难，电线有声，大树摇摆
    //7级	疾风	50～61公里/小时	逆风步行困难，树枝可折
    //8级	大风	62～74公里/小时	树枝折断，人向前行阻力甚大
    //9级	烈风	75～88公里/小时	发生巨大危害可刮走山石，屋顶可掀起
    //10级	狂风	89～102公里/小时	大树连根拔起，建筑物遭损
    //11级	暴风	103～117公里/小时	造成极大破坏
    //12级	飓风	大于118公里/小时	摧毁力极大
    return when (currentSpeed) {
        in Int.MIN_VALUE until 1 -> 0
        in 1 until 6 -> 1
        in 6 until 12 -> 2
        in 12 until 20 -> 3
        in 20 until 29 -> 4
        in 29 until 39 -> 5
        in 39 until 50 -> 6
        in 50 until 62 -> 7
        in 62 until 75 -> 8
        in 75 until 89 -> 9
        in 89 until 103 -> 10
        in 103..117 -> 11
        in 118..Int.MAX_VALUE -> 12
        else -> {
            3
        }
    }
}


/**
 * Expects a level from getWindLevel, e.g. speed 25 gives level 4, which maps to the second label.
 * Levels 0–3, 4–5 and 6–8 each share a label, and anything else, including negatives and 9 and
 * above, gets the last one.
 */
fun getWindLevelStr(currentLevel: Int): String {
    return when (currentLevel) {
        in 0 until 4 -> {
            "较舒适"
        }
        in 4 until 6 -> {
            "有风感"
        }
        in 6 until 9 -> {
            "出行困难"
        }
        else -> {
            "地质级灾害"
        }
    }
}

fun getHumidityStr(currentHumidity: Int): String {
    // Bands are ten points wide with inclusive lower bounds at 11, 21 and so on up to 81, so 45
    // falls in 41 until 51. Values of 10 or less, including negatives, take the first label.
    return when (currentHumidity) {
        in Int.MIN_VALUE until 11 -> {
            "特别干燥"
        }
        in 11 until 21 -> {
            "较干燥"
        }
        in 21 until 31 -> {
            "干燥"
        }
        in 31 until 41 -> {
            "舒适干燥"
        }
        in 41 until 51 -> {
            "轻微潮湿"
        }
        in 51 until 61 -> {
            "偏潮"
        }
        in 61 until 71 -> {
            "潮湿"
        }
        in 71 until 81 -> {
            "较湿润"
        }
        in 81..Int.MAX_VALUE -> {
            "特别湿润"
        }
        else -> {
            "舒适"
        }
    }
}

//一般101-1002
fun getPressureStr(currentPressure: Int): String {

    // until excludes the upper bound, so 1001 gets the first label while 1002 and anything below
    // 101 get the second.
    return if (currentPressure in 101 until 1002) {
        "一般舒适"
    } else "不舒适"
}

fun getUviLevel(currentUvi: Int): String {
    // Only 0 through 9 are matched explicitly, so negatives and values of 10 or more both get the
    // strongest label.
    return when (currentUvi) {
        0, 1, 2 -> "最弱"
        3, 4 -> "弱"
        5, 6 -> "中等"
        7, 8, 9 -> "强"
        else -> "很强"
    }
}

/**
 * 紫外线指数
 * @param currentUvi
 */
fun getUviStr(currentUvi: Int): String {
    // Uses the same bands as getUviLevel, so a level and its advice always correspond.
    return when (currentUvi) {
        0, 1, 2 -> "不需要防晒"
        3, 4 -> "适当防晒"
        5, 6 -> "需要防晒"
        7, 8, 9 -> "尽量避免外出"
        else -> "避免外出"
    }
}

/**
 * Matches the exact category text, and any other string, including an empty one, gets the same
 * image as the worst category.
 */
fun getAqiIndexBg(currentAqiIndex: String): Int {
    return when (currentAqiIndex) {
        "优" -> R.mipmap.home_air_quality_1
        "良" -> R.mipmap.home_air_quality_2
        "轻度污染" -> R.mipmap.home_air_quality_3
        "中度污染" -> R.mipmap.home_air_quality_4
        "重度污染" -> R.mipmap.home_air_quality_5
        "严重污染" -> R.mipmap.home_air_quality_6
        else -> R.mipmap.home_air_quality_6
    }
}

fun getTopAqiIndexBg(currentAqiIndex: String): Int {
    // Same category matching and fallback as getAqiIndexBg, but for the top background images.
    return when (currentAqiIndex) {
        "优" -> R.mipmap.bg_home_air_quality_1
        "良" -> R.mipmap.bg_home_air_quality_2
        "轻度污染" -> R.mipmap.bg_home_air_quality_3
        "中度污染" -> R.mipmap.bg_home_air_quality_4
        "重度污染" -> R.mipmap.bg_home_air_quality_5
        "严重污染" -> R.mipmap.bg_home_air_quality_6
        else -> R.mipmap.bg_home_air_quality_6
    }
}

fun getAqiIndexColor(currentAqiIndex: String): Int {
    // Same category matching as the image functions, and unknown text gets the worst category's
    // color.
    return when (currentAqiIndex) {
        "优" -> Color.parseColor("#49C628")
        "良" -> Color.parseColor("#F8D800")
        "轻度污染" -> Color.parseColor("#FE9250")
        "中度污染" -> Color.parseColor("#E42324")
        "重度污染" -> Color.parseColor("#9F44D3")
        "严重污染" -> Color.parseColor("#812525")
        else -> Color.parseColor("#812525")
    }
}

suspend fun getWeather(header: Map<String, Any>, param: Map<String, Any>): ApiResult<Weather>? {
    val url = HostConfig.getHost(HostConfig.HOST_API) + WEATHER_PATH
    val json = WeatherApi.requestWeather(url, param, header)
    val result: ApiResult<Weather>? = try {
        // The anonymous TypeToken subclass keeps the generic arguments of ApiResult<Weather>,
        // which Gson would otherwise lose to erasure.
        WeatherApi.gson().fromJson(json, object : TypeToken<ApiResult<Weather>>() {}.type)
    } catch (e: JsonSyntaxException) {
        // Only malformed JSON becomes null here, so any other exception from the request or the
        // parsing reaches the caller.
        null
    }
    return result
}

/**
 * Returns true only once the chooser has been started, and false if the file is missing or any
 * step throws.
 */
fun openFileByApp(context: Context, file: File?): Boolean {
    var flag = false
    try {
        // A null file throws here, and the catch below turns that into a false result.
        Log.e("file path ", file!!.absolutePath)
        if (file.exists()) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            val shareFileUri = FileProvider.getUriForFile(
                context, "com.evravio.weather.timely.fileprovider", file
            )
            context.grantUriPermission(
                "com.evravio.weather.timely", shareFileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri)
            shareIntent.type = "image/*"
            // NEW_TASK lets the chooser start when the context is not an Activity.
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Added after the assignment above, so that assignment does not wipe out the read
            // grant.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(shareIntent, "分享文件"))
            flag = true
        } else {
            Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        flag = false
    }
    return flag
}
}

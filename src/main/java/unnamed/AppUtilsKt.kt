/*
 * Collects app-wide helpers: agreement keys and a consent flag stored through MmkvUtils, screen
 * and unit conversion, toasts, keyboard hiding, process-name, channel and version lookups, click
 * throttling, and a permission flow. Most helpers reach system services through
 * MyApplication.Companion.getCONTEXT() rather than a passed-in context. The permission flow starts in
 * checkPermisssion, which returns at once when isGranted reports every permission held. Otherwise
 * it shows an explanatory dialog, requests through PermissionRequester, and hands the result to
 * onPermissionResult. That method dismisses the dialog and either runs the callback or shows a
 * denial dialog.
 */
@file:JvmName("AppUtilsKt")

package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Point
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.jakewharton.rxbinding3.view.clicks
import com.evravio.weather.timely.app.MyApplication
import com.umeng.analytics.AnalyticsConfig
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.runOnUiThread

const val AGREEMENT_PRIVACY = "privacy_agreement"
const val AGREEMENT_USER = "user_agreement"
const val AGREEMENT_DETAILED_LIST = "detailed_list_agreement"
const val AGREEMENT_SDK_LIST = "sdk_list_agreement"
const val AGREE_TYPE = "type"
const val AGREE_TITLE = "title"
const val AGREE_URL = "url"
const val IS_AGREE = "app_is_agree"
const val BEIAN_URL = "https://beian.miit.gov.cn/#/Integrated/recordQuery"
/**
 * Exposed only through getPermissionLocation(), which returns this same array instance on
 * every read.
 */
private val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
)

fun String.isNotEmptyOrNull(): Boolean {
    return this.isNotEmpty()
}

/** 屏幕宽度 */
fun getScreenWidth(): Int {
    val wm = MyApplication.Companion.getCONTEXT().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    // getRealSize measures the whole display including system decorations, so the width is the
    // physical display width rather than the app window's.
    wm.defaultDisplay.getRealSize(point)
    return point.x
}

/**
 * Returns true for null, empty or all-whitespace input; for example " \t" scans both characters
 * and returns true, while " a" returns false at index 1.
 */
fun isBlank(str: String?): Boolean {
    if (null == str) return true
    val strLen = str.length
    for (i in 0 until strLen) {
        if (!str[i].isWhitespace()) {
            return false
        }
    }
    return true
}

/** 是否同意协议 */
fun isAgree(): Boolean {
    // Reads the consent flag under IS_AGREE, the same key that setAgree writes.
    return MmkvUtils.getMmkvBoolean(IS_AGREE)
}

/** 保存同意协议状态 */
fun setAgree(isAgree: Boolean) {
    MmkvUtils.setMmkv(IS_AGREE, isAgree)
}

fun hideSoftInput(view: View) {
    val inputManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(view.windowToken, 0)
}

fun showLongToast(context: Context, strMsg: String) {
    // The receiver only schedules the call; the toast is always built from
    // MyApplication.Companion.getCONTEXT().
    context.runOnUiThread {
        Toast.makeText(MyApplication.Companion.getCONTEXT(), strMsg, Toast.LENGTH_LONG).show()
    }
}

fun showShortToast(context: Context, strMsg: String) {
    context.runOnUiThread {
        Toast.makeText(MyApplication.Companion.getCONTEXT(), strMsg, Toast.LENGTH_SHORT).show()
    }
}

fun dp2px(dp: Float): Int { // dp转换成px
    // The result is truncated by toInt: 16f at density 2.0 gives 32, while 1.5f at density 1.5
    // gives 2.25 and then 2. It uses system display metrics, not an app Resources object.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp,
        Resources.getSystem().displayMetrics
    ).toInt()
}

fun getMainProcessName(): String? {
    try {
        // The process name is read from /proc/self/cmdline, and trimming every char <= ' ' strips
        // the trailing NUL padding. The reader is closed either way. Any exception prints its
        // trace and falls through to return null.
        val reader = BufferedReader(FileReader(File("/proc/self/cmdline")))
        return reader.use { it.readLine().trim { c -> c <= ' ' } }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

fun getChannel(context: Context): String {
    var channel = ""
    // The channel is read from the UMENG_CHANNEL meta-data entry, and absent meta-data or an
    // absent entry gives an empty string. If the lookup throws, the analytics SDK's channel is
    // used, or the empty initial value when that returns null.
    channel = try {
        val appInfo = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        if (appInfo.metaData != null) appInfo.metaData.get("UMENG_CHANNEL")?.toString() ?: "" else ""
    } catch (e: Exception) {
        e.printStackTrace()
        AnalyticsConfig.getChannel(context) ?: channel
    }
    return channel
}

fun View.extClick(intervalMillis: Long = 2000, callback: (() -> Unit)? = null) {
    // throttleFirst passes the first click, then drops clicks for intervalMillis (2000 ms by
    // default), so rapid taps invoke callback once.
    this.clicks().throttleFirst(intervalMillis, TimeUnit.MILLISECONDS)
        .subscribe {
            callback?.invoke()
        }
}

/**
 * 获取app版本名
 */
fun Context.getAppVersionName(): String? {
    // Starts as an empty string, so a blank package name or a NameNotFoundException both return
    // "". A found package returns whatever versionName holds, possibly null.
    var versionName: String? = ""
    val pn = this.packageName
    if (!isBlank(pn)) {
        try {
            val pinfo = packageManager.getPackageInfo(pn, 0)
            versionName = pinfo?.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
    return versionName
}

// ── 定位权限 ──

fun getPermissionLocation(): Array<String> = LOCATION_PERMISSIONS

/**
 * 检查并申请权限（带前置说明弹窗）
 * @param requestCode 传给拒绝权限弹窗的参数
 * @param permissions 需要申请的单个或多个权限
 * @param onGranted 权限全部授予后的回调
 */
fun checkPermisssion(
    activity: FragmentActivity,
    requestCode: Int = 1,
    vararg permissions: String,
    onGranted: (() -> Unit)? = null
) {
    // When everything is already granted, neither dialog is shown and onGranted runs
    // synchronously.
    if (isGranted(*permissions)) {
        onGranted?.invoke()
        return
    }
    // This dialog stays open until the request result arrives; it always receives 1, independent
    // of requestCode.
    val topPermissionDialog = LocationPermissionDialog(activity, 1)
    topPermissionDialog.show()
    val permissionRequester = PermissionRequester(activity)
    permissionRequester.requestPermissions(*permissions)
        .onResult { result ->
            onPermissionResult(topPermissionDialog, onGranted, activity, requestCode, result)
        }
}

private fun onPermissionResult(
    topPermissionDialog: LocationPermissionDialog,
    onGranted: (() -> Unit)?,
    activity: FragmentActivity,
    requestCode: Int,
    result: PermissionResult
) {
    // Dismissed before either branch, so the explanatory dialog never remains under the denial
    // dialog.
    topPermissionDialog.dismiss()
    if (result.isAllGranted) {
        onGranted?.invoke()
    } else {
        val dialog = PermissionDeniedDialog(activity, requestCode)
        dialog.show()
    }
}

/**
 * 判断权限是否授予
 * @param permission 权限名称
 */
private fun isPermissionGranted(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(
        MyApplication.Companion.getCONTEXT(), permission
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * 判断所有权限是否已授予
 * @param permissions 权限列表
 */
fun isGranted(vararg permissions: String?): Boolean {
    // An empty list returns true; the first missing permission returns false without checking the
    // rest, and a null entry throws at the !! assertion.
    for (permission in permissions) {
        if (!isPermissionGranted(permission!!)) {
            return false
        }
    }
    return true
}

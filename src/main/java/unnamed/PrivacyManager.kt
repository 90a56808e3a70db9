package unnamed

import android.app.Activity
import android.webkit.CookieManager

/**
 * Keeps the app's resumed screens (fed by MyApplication's lifecycle callbacks) and, when the user revokes
 * consent or cancels the account (after the caller withdrew the consent flag), clears the stored agreement
 * links and web cookies and closes every screen; the next start asks for agreement again.
 */
class PrivacyManager private constructor() {
    private val activities = LinkedHashSet<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** Clears the stored agreement links and web cookies, then finishes every tracked screen, newest first. */
    fun clearPrivacy() {
        MmkvUtils.setMmkv(AGREEMENT_PRIVACY, "")
        MmkvUtils.setMmkv(AGREEMENT_USER, "")
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        activities.toList().asReversed().forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }

    companion object {
        private val manager = PrivacyManager()

        @JvmStatic
        fun getInstance(): PrivacyManager = manager
    }
}

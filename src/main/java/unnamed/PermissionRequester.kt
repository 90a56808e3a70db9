package unnamed

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks the system for runtime permissions on behalf of [activity]:
 * `PermissionRequester(activity).requestPermissions(a, b).onResult { result -> }`.
 * The request starts when onResult is given; the callback runs once with the user's answer.
 */
class PermissionRequester(private val activity: FragmentActivity) {
    private var permissions: Array<out String> = emptyArray()

    fun requestPermissions(vararg permissions: String): PermissionRequester {
        this.permissions = permissions
        return this
    }

    fun onResult(callback: (PermissionResult) -> Unit) {
        val key = "permission_request_" + nextKey.incrementAndGet()
        // Registered on the registry directly so that a started activity can still ask (registerForActivityResult
        // only accepts registrations before STARTED); unregistered once the answer is in.
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { answers ->
            launcher?.unregister()
            val granted = permissions.filter { answers[it] == true }
            val denied = permissions.filter { answers[it] != true }
            callback(PermissionResult(granted, denied))
        }
        launcher.launch(permissions.map { it }.toTypedArray())
    }

    private companion object {
        val nextKey = AtomicInteger()
    }
}

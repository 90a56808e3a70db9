package unnamed

/** Outcome of one runtime-permission request: which of the asked permissions were granted and which denied. */
class PermissionResult(val granted: List<String>, val denied: List<String>) {
    val isAllGranted: Boolean
        get() = denied.isEmpty()
}

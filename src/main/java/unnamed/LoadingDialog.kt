/*
 * A platform Dialog on the given activity that adds nothing of its own.
 */
package unnamed
import android.app.Activity
import android.app.Dialog
class LoadingDialog(activity: Activity) : Dialog(activity)

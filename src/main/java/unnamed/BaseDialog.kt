package unnamed

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

/**
 * Base of the app's dialogs: shows getLayoutId() in a window getWidthRatio() of the screen wide,
 * then calls initViews().
 */
abstract class BaseDialog(var activity: Activity?) : Dialog(activity!!) {
    abstract fun getLayoutId(): Int

    open fun getWidthRatio(): Float = 0.8f

    open fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.attributes = it.attributes.apply { width = (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt() }
        }
        initViews()
    }
}

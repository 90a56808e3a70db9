/*
 * Drives a location dialog through three states picked by setState: searching, success with an
 * address, and failure. initViews loads the animated image and wires the cancel label, and the
 * layout must be in place before setState can find its views. Success and failure both start a
 * one-shot timer that dismisses the dialog after 100 ms, and the cancel label stops that timer and
 * dismisses at once. The timer is the only mutable state the methods share, and cancelTimer clears
 * it before a new one is made.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evravio.weather.timely.R
import java.util.Timer
import java.util.TimerTask

/** 定位弹窗，显示定位中、定位成功和定位失败三种状态。 */
class LocationDialog(activity: Activity) : BaseDialog(activity) {
    /**
     * Values for setState's type argument; any other value matches no branch, so setState changes
     * nothing.
     */
    companion object {
        const val TYPE_LOCATION = 1
        const val TYPE_SUCCESS = 2
        const val TYPE_FAILED = 3
    }

    override fun getLayoutId(): Int = R.layout.dialog_location

    override fun getWidthRatio(): Float = 0.8f

    override fun initViews() {
        // activity!! throws if the dialog has no activity, so this runs only while one is
        // attached.
        Glide.with(activity!!).load(R.mipmap.ic_location_gif).into(findViewById<ImageView>(R.id.imageView)!!)
        val cancelButton: TextView = findViewById<TextView>(R.id.tvCancel)!!
        cancelButton.setOnClickListener { v -> onCancelClick(v) }
    }

    private fun onCancelClick(v: View?) {
        cancelTimer()
        dismiss()
    }

    private var locationTimer: Timer? = null
    /**
     * Does nothing when no timer is pending, so repeated calls are harmless.
     */
    private fun cancelTimer() {
        locationTimer?.let {
            it.cancel()
            locationTimer = null
        }
    }

    private fun scheduleAutoDismiss() {
        // An earlier timer is cancelled first, so a second success or failure call restarts the
        // 100 ms delay and leaves only one timer running.
        cancelTimer()
        locationTimer = Timer()
        locationTimer?.schedule(object : TimerTask() {
            override fun run() {
                dismiss()
                locationTimer?.cancel()
            }
        }, 100L)
    }

    /**
     * address is shown only in the success state. The searching state dims the cancel label to
     * 0.4, and the end states restore full opacity. Each branch catches any exception and returns
     * without rethrowing.
     */
    fun setState(type: Int, address: String = "") {
        when (type) {
            TYPE_LOCATION -> {
                try {
                    // The image reload is skipped once the activity is destroyed, but the text
                    // updates below still run.
                    if (this.activity != null && !this.activity!!.isDestroyed) {
                        Glide.with(findViewById<ImageView>(R.id.imageView)!!.context)
                            .load(R.mipmap.ic_location_gif).into(findViewById<ImageView>(R.id.imageView)!!)
                    }
                    findViewById<TextView>(R.id.tvLocation)?.text = "正在定位..."
                    findViewById<TextView>(R.id.tvLocation)?.setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvLocation)?.setTextColor(Color.BLACK)
                    findViewById<TextView>(R.id.tvCancel)?.text = "取消"
                    findViewById<TextView>(R.id.tvCancel)?.alpha = 0.4f
                } catch (e: Exception) {
                }
            }

            TYPE_SUCCESS -> {
                try {
                    if (this.activity != null && !activity!!.isDestroyed) {
                        Glide.with(findViewById<ImageView>(R.id.imageView)!!.context)
                            .load(R.mipmap.ic_location_success).into(findViewById<ImageView>(R.id.imageView)!!)
                    }
                    findViewById<TextView>(R.id.tvLocation)?.text = address
                    findViewById<TextView>(R.id.tvLocation)?.setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tvLocation)?.setTextColor(Color.parseColor("#FFD146"))
                    findViewById<TextView>(R.id.tvCancel)?.text = "定位成功"
                    findViewById<TextView>(R.id.tvCancel)?.alpha = 1.0f
                    scheduleAutoDismiss()
                } catch (e: Exception) {
                }
            }

            TYPE_FAILED -> {
                try {
                    Log.i("LocationUtils", Thread.currentThread().name)
                    if (this.activity != null && !activity!!.isDestroyed) {
                        Glide.with(findViewById<ImageView>(R.id.imageView)!!.context)
                            .load(R.mipmap.ic_location_failed).into(findViewById<ImageView>(R.id.imageView)!!)
                    }
                    // Failure hides the address line without clearing it, and a later
                    // TYPE_LOCATION call makes it visible again.
                    findViewById<TextView>(R.id.tvLocation)?.setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tvCancel)?.text = "定位失败"
                    findViewById<TextView>(R.id.tvCancel)?.alpha = 1.0f
                    scheduleAutoDismiss()
                } catch (e: Exception) {
                }
            }
        }
    }
}

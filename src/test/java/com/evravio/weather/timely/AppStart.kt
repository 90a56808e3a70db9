/*
 * Starts the app's launcher activity the way a device would and records what appears on screen. It
 * finds the launch intent the package manager reports for the app and builds that activity with
 * Robolectric. It then draws the window, plus any dialog that is showing, into a PNG. It also
 * walks the view tree to gather every visible, non-blank text, then prints the screen name and
 * those texts in tree order.
 */
package com.evravio.weather.timely

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command, not part of the test run: opens the launcher activity that the
 * manifest names, with MyApplication, as a device would, against the stand-in server already
 * running on api_host; saves target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Fails with a NullPointerException if the manifest declares no launcher activity; the
        // intent is copied before it is handed to the activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, Intent(launch)).setup().get()
        // Runs the work the activity posted during setup, such as dialogs or layout passes, so the
        // drawing below shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        // The decor view's size comes from the layout pass in setup(); a zero width or height
        // would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        val texts = mutableListOf<String>()
        collect(screen, texts)
        // A dialog lives in its own window and is missing from the decor view, so it is drawn on
        // top, centred: a 900 px dialog on a 1080 px screen is shifted by (1080 − 900) / 2 = 90
        // px.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            canvas.save()
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
            collect(dialog, texts)
        }
        // The path is relative to the working directory of the test JVM; mkdirs does nothing if
        // the folder exists.
        File("target").mkdirs()
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${cls.simpleName} (saved target/start.png)")
        texts.forEach { println("  $it") }
    }

    /**
     * Walks the tree depth-first in child order. Returning on any non-VISIBLE view skips whole
     * INVISIBLE or GONE subtrees, so hidden texts are never listed.
     */
    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}

/*
 * Drives the location-permission helper on a bare FragmentActivity with no server.
 * checkPermisssion shows an explanation dialog and issues the system request with the given
 * request code. Robolectric records that request, and the test replies through
 * onRequestPermissionsResult. Granting runs the callback once. Denial instead shows a second
 * dialog whose confirm button opens the app-details settings screen for a result.
 */
package com.evravio.weather.timely.activity

import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.evravio.weather.timely.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.LocationPermissionDialog
import unnamed.checkPermisssion
import unnamed.getPermissionLocation

@RunWith(RobolectricTestRunner::class)
class PermissionFlowTest {
    /**
     * JUnit makes a new instance for each test, so the count starts at 0 in both tests.
     */
    private var granted = 0

    /** Starts the flow and answers the system request with [answer] for every permission. */
    private fun requestAndAnswer(answer: Int): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Request code 7 is arbitrary but is checked again as the settings request code, which
        // shows the helper carries it through.
        checkPermisssion(activity, 7, *getPermissionLocation()) { granted++ }
        // The explanation dialog stays up while the system request is pending and must close once
        // the answer arrives.
        val explain = ShadowDialog.getLatestDialog() as LocationPermissionDialog
        assertTrue(explain.isShowing)
        assertEquals("位置权限使用说明", explain.findViewById<TextView>(R.id.tv_title).text.toString())
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(getPermissionLocation().toList(), request.requestedPermissions.toList())
        // One answer is repeated for every requested permission, so the denied case refuses all of
        // them and none is granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { answer })
        assertFalse(explain.isShowing)
        return activity
    }

    @Test
    fun allGranted_runsCallback() {
        requestAndAnswer(PackageManager.PERMISSION_GRANTED)
        assertEquals(1, granted)
    }

    @Test
    fun denied_showsDeniedDialogLeadingToSettings() {
        val activity = requestAndAnswer(PackageManager.PERMISSION_DENIED)
        assertEquals(0, granted)
        val denied = ShadowDialog.getLatestDialog()
        assertEquals("权限被拒绝", denied.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        denied.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        // Settings is opened with startActivityForResult, so Robolectric records it separately
        // from plain starts.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals(7, settings.requestCode)
    }
}

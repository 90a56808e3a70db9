/*
 * Checks under Robolectric that ViewGroupOverlayWrapper puts views on the overlay of the
 * activity's content view, and that a view outside one gets no wrapper.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewGroupOverlayWrapperTest {

    @Test
    fun addsAndRemovesViewsOnTheContentOverlay() {
        // setup() drives the activity to resumed, so the content view is attached to a window.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = FrameLayout(activity)
        activity.setContentView(page)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)

        val overlay = ViewGroupOverlayWrapper.create(page)
        val badge = View(activity)
        overlay.add(badge)
        assertNotNull(badge.parent)
        assertTrue(badge.isAttachedToWindow)
        // The content view keeps only the page as a child, since the badge went to the overlay.
        assertEquals(1, content.childCount)
        overlay.remove(badge)
        assertNull(badge.parent)
    }

    @Test
    fun viewOutsideAContentViewHasNoOverlay() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // Without setContentView the frame sits in no content view, so create returns null.
        assertNull(ViewGroupOverlayWrapper.create(FrameLayout(activity)))
    }
}

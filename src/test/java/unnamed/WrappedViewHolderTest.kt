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
class WrappedViewHolderTest {

    @Test
    fun addsAndRemovesViewsOnTheContentOverlay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = FrameLayout(activity)
        activity.setContentView(page)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)

        val holder = WrappedViewHolder.create(page)
        val badge = View(activity)
        holder.add(badge)
        assertNotNull(badge.parent)
        assertTrue(badge.isAttachedToWindow)
        assertEquals(1, content.childCount)
        holder.remove(badge)
        assertNull(badge.parent)
    }

    @Test
    fun viewOutsideAContentViewHasNoHolder() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertNull(WrappedViewHolder.create(FrameLayout(activity)))
    }
}

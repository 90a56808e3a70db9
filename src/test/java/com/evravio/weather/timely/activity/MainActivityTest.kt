/*
 * Checks MainActivity's bottom tabs and its back handling. Each tab click must leave exactly one
 * of the five tab fragments unhidden, and only that tab's label in the accent colour and selected.
 * Revisits must reuse fragments rather than add new ones. Back needs two presses to close the
 * activity.
 */
package com.evravio.weather.timely.activity

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evravio.weather.timely.R
import com.evravio.weather.timely.StandInServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.AirQualityFragment
import unnamed.CalculFragment
import unnamed.DiaryFragment
import unnamed.MineFragment
import unnamed.WeatherHomeFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val server = StandInServerRule()

    @Test
    fun tabsShowTheirFragmentsWithAccent_backTwiceCloses() {
        // No dialog or consent step happens here; MainActivity is built directly.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val accent = ContextCompat.getColor(main, R.color.colorAccent)
        val grey = ContextCompat.getColor(main, R.color.color_d6d6d6)
        val tabs = listOf(R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5)
        val texts = listOf(R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5)
        val types = listOf(WeatherHomeFragment::class, AirQualityFragment::class, DiaryFragment::class,
            CalculFragment::class, MineFragment::class)

        // The order visits every tab and ends on tab 0 again, so the first tab is both the initial
        // one and a revisited one. The jumps 0 → 4 → 1 cover non-adjacent moves.
        for (i in listOf(0, 4, 1, 2, 3, 0)) {
            main.findViewById<View>(tabs[i]).performClick()
            // Tab clicks commit fragment transactions asynchronously; running them now makes
            // isHidden current before the checks.
            main.supportFragmentManager.executePendingTransactions()
            // Filtering by the five tab types ignores any other fragments the manager holds.
            val visible = main.supportFragmentManager.fragments.filter { !it.isHidden && it::class in types }
            assertEquals(listOf(types[i]), visible.map { it::class })
            assertTrue(visible[0].view != null)
            texts.forEachIndexed { j, id ->
                assertEquals(if (j == i) accent else grey, main.findViewById<TextView>(id).currentTextColor)
                assertEquals(j == i, main.findViewById<View>(tabs[j]).isSelected)
            }
        }
        // Five fragments after six clicks shows that returning to tab 0 reused its fragment
        // instead of adding a second one.
        assertEquals(5, main.supportFragmentManager.fragments.count { it::class in types })

        // The first press only shows the toast; the second press, made right after, finishes the
        // activity.
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}

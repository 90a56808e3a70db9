/*
 * Hands ViewPager2 the fragment at each position from the list given at construction, tied to the
 * given manager and the activity's lifecycle; the page count is the list's size.
 */
package com.evravio.weather.timely.weather.adapter.other

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

/** ViewPager2 pages backed by a fixed list of fragments. */
class FragmentAdapter(
    activity: FragmentActivity,
    fragmentManager: FragmentManager,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(fragmentManager, activity.lifecycle) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}

/*
 * Shows one weather page per saved city in a swipeable pager, with a header showing the current
 * city's name, a page indicator, a toolbar whose background changes, and a left drawer holding the
 * city manager. onViewCreated wires everything in order: EventBus registration, loading the saved
 * list into addressList, the drawer fragment and its listener, the pager adapter and indicator,
 * the initial header, and location tracking when cities exist. Afterwards, EventBus messages and
 * location results reload addressList from CityAddressHelper. Each reload then calls
 * notifyDataSetChanged, moves the pager, sets the header name and calls refreshHeader. The adapter
 * reads addressList directly, so the list must be replaced before the adapter is notified.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evravio.weather.timely.R
import com.evravio.weather.timely.app.MyApplication
import com.evravio.weather.timely.weather.bean.AddressManagerBean
import com.evravio.weather.timely.weather.bean.MessageEvent
import com.evravio.weather.timely.weather.view.CustomIndicator
import com.evravio.weather.timely.weather.view.CustomViewPager
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Observable
import java.util.Observer

/**
 * Registered on EventBus for its whole life, from onViewCreated until onDestroy.
 */
class WeatherHomeFragment : BaseFragment() {
    /**
     * Saved cities in pager order, so index i backs page i; null until onViewCreated, and read
     * with !! by the adapter and the header code.
     */
    private var addressList: List<AddressManagerBean>? = null
    /**
     * Written by setToolbarFlag and setHeaderHidden and read back through isToolbarHidden; nothing
     * else here acts on it.
     */
    private var toolbarHidden = false

    /**
     * City-management fragment placed in the drawer in onViewCreated; the drawer-close listener
     * dereferences it with !!.
     */
    private var drawerHelper: CityManageFragment? = null

    /**
     * Sets the add-address button's left drawable four times in a row; each call replaces the
     * previous one, so what stays is the last: the accent-tinted icon at intrinsic size with 8px
     * padding.
     */
    private fun setAddAddressIcon() {
        requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(requireContext(), R.mipmap.icon_home_head_add_address),
            null,
            null,
            null
        )
        // setCompoundDrawables uses the drawable's own bounds rather than intrinsic ones, so the
        // 60x60 bounds are set first.
        val drawable: Drawable? = ContextCompat.getDrawable(requireContext(), R.mipmap.icon_home_head_add_address)
        if (drawable != null) {
            drawable.setBounds(0, 0, 60, 60)
        }
        requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setCompoundDrawables(
            drawable,
            null,
            null,
            null
        )
        requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setCompoundDrawablesRelative(
            ContextCompat.getDrawable(requireContext(), R.mipmap.icon_home_head_add_address),
            null,
            null,
            null
        )
        requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setCompoundDrawablePadding(8)
        val img: Drawable? = ContextCompat.getDrawable(requireContext(), R.mipmap.icon_home_head_add_address)
        if (img != null) {
            img.setTint(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        }
        requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setCompoundDrawablesWithIntrinsicBounds(img, null, null, null)
    }

    /**
     * Hands the currently shown city to CityAddressHelper before opening the drawer from the left
     * with animation; the size check keeps a stale currentPosition from indexing past a reloaded,
     * shorter list.
     */
    private fun openAddressDrawer() {
        if (addressList != null && addressList!!.size > currentPosition) {
            CityAddressHelper.updateCityBean(addressList!![currentPosition], true)
        }
        view?.findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(Gravity.LEFT, true)
    }

    /** Set by observeLocation and removed from the singleton with the view in onDestroyView. */
    private var locationObserver: Observer? = null

    /**
     * Registers an observer on the LocationHelper singleton and then starts locating. The callback
     * acts only when the located city has state 1 and saving it returns 1. It then reloads the
     * list, jumps to page 0 and names the first city.
     */
    private fun observeLocation() {
        LocationHelper.instance.registerObserver(object : Observer {
            override fun update(o: Observable?, arg: Any?) {
                // The observable is cast to LocationHelper, so the observer expects to be notified
                // only by that class.
                val cityBean = (o as LocationHelper).cityBean
                if (cityBean.state == 1 && CityAddressHelper.saveLocationCity(cityBean) == 1) {
                    addressList = ArrayList()
                    addressList = CityAddressHelper.getSavedCityList()
                    // Notifying after the list is replaced lets getCount and getItem see the new
                    // list; POSITION_NONE in the adapter then rebuilds every page.
                    viewpagerAdapter.notifyDataSetChanged()
                    requireView().findViewById<CustomViewPager>(R.id.viewpager).setOffscreenPageLimit(1)
                    requireView().findViewById<CustomViewPager>(R.id.viewpager).currentItem = 0

                    // Header name takes the district, else the city, else the province, else
                    // empty; e.g. an empty district with a non-empty city shows the city.
                    requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvHeadAddress).text =
                        if (!TextUtils.isEmpty(addressList!![0].district)) {
                            addressList!![0].district
                        } else if (!TextUtils.isEmpty(addressList!![0].city)) {
                            addressList!![0].city
                        } else {
                            addressList!![0].province ?: ""
                        }
                    refreshHeader()
                }
            }
        }.also { locationObserver = it })
        LocationHelper.instance.startLocation()
    }

    /**
     * Runs on the main thread; the login field of the event acts as the command key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        when (messageEvent.login) {
            "city_select" -> {
                // The code is matched against each saved cityId to choose which page to show.
                val code = messageEvent.code
                Log.i("HomeFragment", "===" + code)
                addressList = ArrayList()
                addressList = CityAddressHelper.getSavedCityList()
                viewpagerAdapter.notifyDataSetChanged()
                requireView().findViewById<CustomViewPager>(R.id.viewpager).setOffscreenPageLimit(1)
                // Stays 0 when no cityId matches, so the header then names the first city; e.g. a
                // match at index 2 of three moves the pager straight to page 2 and names that
                // city.
                var toPosition = 0
                for (bean in addressList!!) {
                    if (bean.cityId == code) {
                        toPosition = addressList!!.indexOf(bean)
                        // Jumps without the page animation; the loop does not break, so it keeps
                        // scanning after a match.
                        requireView().findViewById<CustomViewPager>(R.id.viewpager).setCurrentItem(toPosition, false)
                        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.transparent))
                        Log.i("HomeFragment", "===to" + addressList!!.indexOf(bean))
                    }
                }


                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvHeadAddress).text =
                    if (!TextUtils.isEmpty(addressList!![toPosition].district)) {
                        addressList!![toPosition].district
                    } else if (!TextUtils.isEmpty(addressList!![toPosition].city)) {
                        addressList!![toPosition].city
                    } else {
                        addressList!![toPosition].province ?: ""
                    }
                refreshHeader()
            }
            "scrollUp" -> {
                // scrollUp and scrollDown switch the toolbar between fully transparent and a fixed
                // opaque colour, bypassing the gradual fade in updateToolbarAlpha.
                requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)
            }
            "scrollDown" -> {
                requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor("#FEDB41"))
            }
            "city_select_change" -> {
                // Reloads and tells the adapter, then returns early on a null or empty list,
                // leaving the header as it was; otherwise the pager resets to the first city.
                Log.i("HomeFragment", "===city_select_change")
                addressList = ArrayList()
                addressList = CityAddressHelper.getSavedCityList()
                viewpagerAdapter.notifyDataSetChanged()
                if (addressList == null || addressList!!.isEmpty()) return
                requireView().findViewById<CustomViewPager>(R.id.viewpager).setOffscreenPageLimit(1)
                requireView().findViewById<CustomViewPager>(R.id.viewpager).setCurrentItem(0)
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvHeadAddress).text =
                    if (!TextUtils.isEmpty(addressList!![0].district)) {
                        addressList!![0].district
                    } else if (!TextUtils.isEmpty(addressList!![0].city)) {
                        addressList!![0].city
                    } else {
                        addressList!![0].province ?: ""
                    }
                refreshHeader()
            }
            else -> {}
        }
    }

    /**
     * Pairs with the register call in onViewCreated, so the event handler stops once the fragment
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocationHelper.instance.deleteObserver(locationObserver)
    }

    /**
     * With at least one city, hides the empty panel, clears the add label, shows the alternate
     * icon and sets the accent toolbar; with none, makes the toolbar transparent. The indicator
     * shows only for two or more cities and its count follows the list size. addressList must be
     * non-null here.
     */
    private fun refreshHeader() {
        if (addressList!!.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).text = ""
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.mipmap.icon_home_head_add_address_fff
                ),
                null,
                null,
                null
            )
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setCompoundDrawablePadding(8)
            setToolbarAccent()

        } else {
            resetToolbarColor()
        }
        if (addressList!!.size == 0 || addressList!!.size == 1) {
            requireView().findViewById<CustomIndicator>(R.id.indicator).visibility = View.GONE
        } else {
            requireView().findViewById<CustomIndicator>(R.id.indicator).visibility = View.VISIBLE
        }
        requireView().findViewById<CustomIndicator>(R.id.indicator).setCount(if (addressList == null) 0 else addressList!!.size)
    }

    fun setToolbarFlag(flag: Boolean) {
        toolbarHidden = flag
    }

    // Fades the toolbar in as the scroll offset approaches the header height
    fun updateToolbarAlpha(headerHeight: Int, scrollY: Int) {
        // scrollY is capped at headerHeight so alpha stays within 0..255; e.g. header 400 and
        // scroll 200 give 255*200/400 = 127, and scroll 600 is capped to 400, giving 255.
        var scrollY = scrollY
        scrollY = Math.min(headerHeight, scrollY)
        scrollY = if (scrollY > headerHeight) headerHeight else scrollY
        val alpha = 255 * scrollY / headerHeight
        // Shift and or evaluate left to right, giving (alpha shl 24) or toolbarColor; toolbarColor
        // holds only RGB bits, so alpha fills the top byte alone.
        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(alpha shl 24 or toolbarColor)
    }

    /**
     * Hiding the toolbar also turns off pager swiping through setScroll, so the city cannot change
     * while the header is hidden; showing it restores both.
     */
    fun setHeaderHidden(hidden: Boolean) {
        if (hidden) {
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
            toolbarHidden = true
            requireView().findViewById<CustomViewPager>(R.id.viewpager).setScroll(false)
        } else {
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            requireView().findViewById<CustomViewPager>(R.id.viewpager).setScroll(true)
            toolbarHidden = false
        }
    }

    fun getToolbarColor()=toolbarColor

    /**
     * The value is ORed into the alpha byte by updateToolbarAlpha, so a colour with a non-zero top
     * byte would raise the resulting alpha.
     */
    fun setToolbarColor(buttonColor: Int) {
        this.toolbarColor = buttonColor
    }
    /**
     * Read from the application context when the fragment is constructed, so it does not need an
     * attached fragment; masking with 0xFFFFFF keeps RGB only.
     */
    private var toolbarColor = ContextCompat.getColor(MyApplication.Companion.getCONTEXT().applicationContext, R.color.colorAccent) and 0xFFFFFF
    fun resetToolbarColor() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.transparent))
    }

    fun setToolbarAccent() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.colorAccent))
    }

    /**
     * Last page reported by onPageSelected; openAddressDrawer reads it, and list reloads do not
     * reset it.
     */
    private var currentPosition = 0
    /**
     * Created in onViewCreated; the location observer and event handlers use it, so they depend on
     * that having run.
     */
    private lateinit var viewpagerAdapter: HomePagerAdapter

    override fun getLayoutId() = R.layout.fragment_weather

    /**
     * Called once the layout exists; everything below relies on requireView returning the inflated
     * layout.
     */
    override fun onViewCreated() {
        EventBus.getDefault().register(this)
        addressList = CityAddressHelper.getSavedCityList()
        ImmersionBar.setTitleBar(requireActivity(), requireView().findViewById<Toolbar>(R.id.toolbar))
        drawerHelper = CityManageFragment.newInstance(requireView().findViewById<DrawerLayout>(R.id.drawer_layout))
        // Uses the activity's fragment manager, not childFragmentManager, so the city manager is
        // attached at activity level; commit runs asynchronously.
        activity!!.supportFragmentManager.beginTransaction()
            .replace(R.id.navigation_view, drawerHelper!!)
            .commit()
        requireView().findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {}
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            // Reloads the saved cities and, if a dialog was shown or any city exists, posts
            // city_select_change 100ms later. That message reloads the pager after the drawer
            // closes. Clicks in the drawer are then unlocked and the dialog flag cleared.
            override fun onDrawerClosed(drawerView: View) {
                val info = CityAddressHelper.getSavedCityList()
                if (!drawerHelper!!.clickLocked && (drawerHelper!!.dialogShown!! || !info.isEmpty())) {
                    val defaultBean = info.firstOrNull { it.isDefault }
                    drawerHelper!!.handler.postDelayed({ EventBus.getDefault().post(MessageEvent(-1, "city_select_change")) }, 100L)
                }
                drawerHelper!!.clickLocked = false
                drawerHelper!!.dialogShown = false
            }

            // Refreshes the drawer's list each time it opens, so it reflects cities changed
            // elsewhere.
            override fun onDrawerOpened(drawerView: View) {
                if (drawerHelper != null) {
                    drawerHelper?.refreshRecyclerView()
                }
            }
        })
        // childFragmentManager nests the page fragments under this fragment's lifecycle.
        viewpagerAdapter = HomePagerAdapter(childFragmentManager)

        requireView().findViewById<CustomViewPager>(R.id.viewpager).adapter = viewpagerAdapter
        requireView().findViewById<CustomIndicator>(R.id.indicator).setViewPager(requireView().findViewById(R.id.viewpager))
        requireView().findViewById<CustomIndicator>(R.id.indicator).setCount(if (addressList == null) 0 else addressList!!.size)
        requireView().findViewById<CustomIndicator>(R.id.indicator).setColors(ContextCompat.getColor(requireContext(), R.color.color_ffffff), Color.parseColor("#CCCCCC"))
        requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE

        // Runs before the branch below, which then fills in the header text and button again
        // according to whether any city is saved.
        refreshHeader()
        // With no saved cities, the empty panel and an add-city label are shown and location
        // tracking is never started.
        if (addressList!!.size == 0) {
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.VISIBLE
            requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvHeadAddress).text = ""
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).text = "添加城市"
            val drawableCompat = ContextCompat.getDrawable(requireContext(), R.mipmap.icon_home_head_add_address)
            val colorCompat = ContextCompat.getColor(requireContext(), R.color.color_333333)
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setTextColor(colorCompat)
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setCompoundDrawablesWithIntrinsicBounds(drawableCompat, null, null, null)
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setCompoundDrawablePadding(8)
            resetToolbarColor()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).text = ""
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.mipmap.icon_home_head_add_address_fff
                ),
                null,
                null,
                null
            )
            requireView().findViewById<TextView>(R.id.ivHomeAddAddress).setCompoundDrawablePadding(8)
            setToolbarAccent()
            requireView().findViewById<CustomViewPager>(R.id.viewpager).setOffscreenPageLimit(1)
            requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvHeadAddress).text =
                if (!TextUtils.isEmpty(addressList!![0].district)) {
                    addressList!![0].district
                } else if (!TextUtils.isEmpty(addressList!![0].city)) {
                    addressList!![0].city
                } else {
                    addressList!![0].province ?: ""
                }
            // Location tracking starts only when at least one city is already saved.
            observeLocation()
        }

        requireView().findViewById<CustomViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Keeps currentPosition and the header name in step with the visible page. It also
            // posts an up event carrying that page's cityId for other subscribers.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tvHeadAddress).text =
                    if (!TextUtils.isEmpty(addressList!![position].district)) {
                        addressList!![position].district
                    } else if (!TextUtils.isEmpty(addressList!![position].city)) {
                        addressList!![position].city
                    } else {
                        addressList!![position].province ?: ""
                    }
                EventBus.getDefault().post(MessageEvent(addressList!![position].cityId, "up"))
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })


        // The add button and the address area both open the drawer.
        requireView().findViewById<TextView>(R.id.ivHomeAddAddress).extClick{ openAddressDrawer() }
        requireView().findViewById<LinearLayout>(R.id.llAddress).extClick{ openAddressDrawer() }
    }

    /**
     * Inner so it reads the outer addressList directly. Returning POSITION_NONE makes
     * notifyDataSetChanged destroy and recreate every page, needed because the list is replaced
     * wholesale and positions can shift.
     */
    inner class HomePagerAdapter internal constructor(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        /**
         * Each page is a WeatherCityFragment built for the city at that index, with 1 as its first
         * argument.
         */
        public override fun getItem(position: Int): Fragment = WeatherCityFragment.getInstance(1, addressList!![position])


        /**
         * Page count follows the list size; the list must be non-null when the pager queries it.
         */
        public override fun getCount(): Int = addressList!!.size
    }


    fun isToolbarHidden()=toolbarHidden

}

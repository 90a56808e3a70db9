package com.evravio.weather.timely.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

/**
 * Base of every screen: sets the layout from setContentLayout(), makes the status bar transparent,
 * then calls initData().
 */
abstract class BaseActivity : AppCompatActivity() {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    abstract fun setContentLayout(): Int

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setContentLayout())
        ImmersionBar.with(this).transparentStatusBar().init()
        initData()
    }

    fun getMainHandler(): Handler = mainHandler

    /** Pads [view] below the status bar and picks dark (true) or light status-bar text. */
    fun fitStatusBar(view: View, darkFont: Boolean) {
        ImmersionBar.with(this).titleBar(view).statusBarDarkFont(darkFont).init()
    }

    open fun `_$_findCachedViewById`(viewId: Int): View? =
        viewCache.getOrPut(viewId) { findViewById<View>(viewId) ?: return null }

    open fun `_$_clearFindViewByIdCache`() = viewCache.clear()

    open fun findCachedView(viewId: Int): View? = `_$_findCachedViewById`(viewId)

    open fun clearViews() = `_$_clearFindViewByIdCache`()
}

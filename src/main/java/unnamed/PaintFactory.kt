package unnamed

import android.graphics.Paint

/**
 * Small helpers of the custom views: each chart builds its paints as copies of the one before.
 * The chart views (LineChartView, LineChartRainView, Day5AirView) all copy through createPaint.
 */
object PaintFactory {
    /** A new paint with every setting of [source], anti-aliased when [antiAlias] is true. */
    @JvmStatic
    fun createPaint(source: Paint, antiAlias: Boolean): Paint {
        val paint = Paint(source)
        paint.isAntiAlias = antiAlias
        return paint
    }
}

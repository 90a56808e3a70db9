/*
 * Draws a weather forecast chart: one column per forecast entry, each with a vertical grid line, a
 * date label on every other column, and smooth day and night temperature curves. A floating bubble
 * shows details for one selected entry. setData stores the list and onMeasure caches the view
 * size. Each onDraw recomputes the layout from the current text metrics and view size, then paints
 * labels, grid lines and the chart, in that order. A tap records its x position, and the next draw
 * converts it into the selected column, which persists across frames until another tap lands on a
 * column.
 */
package com.evravio.weather.timely.weather.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evravio.weather.timely.weather.bean.MojiForecastBean;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import unnamed.PaintFactory;
import unnamed.DateUtils;
import androidx.annotation.Nullable;

public class LineChartView extends View {
    /**
     * Horizontal distance in pixels between neighbouring entry columns. It is recomputed by
     * measureLayout on every draw.
     */
    public float columnSpacing = 0;
    public Paint grayTextPaint;
    public Paint darkTextPaint;
    public Paint gridPaint;
    public Paint gridLabelPaint;
    public Paint dayCurvePaint;
    public Paint nightCurvePaint;
    public Paint bubbleTextPaint;
    public Paint bubbleFillPaint;
    public Paint bubbleBorderPaint;
    public Paint dotCenterPaint;
    public Paint dotGlowPaint;
    public Paint innerDotPaint;
    /**
     * Width of the left label gutter, taken from the measured width of "311°" in darkTextPaint, so
     * every column x position starts here.
     */
    public float leftPadding = 0;
    /**
     * Height of the same "311°" text. Half of it is added to a label's baseline to centre the text
     * on its horizontal temperature line.
     */
    public float textHeight = 0;
    public float viewHeight;
    public float viewWidth;
    /**
     * X of the last ACTION_DOWN. The value 0 is treated as "no tap yet" and selects the first
     * entry.
     */
    public float touchX = 0;
    /**
     * Kept between draws, so a tap outside every column band leaves the previous selection in
     * place.
     */
    public int selectedIndex = 0;

    public ArrayList<MojiForecastBean> forecastList;


    /**
     * Only the reference is stored. Later changes to the same list show up on the next redraw. A
     * new list starts from the first entry, so an old selection cannot point past its end.
     */
    public void setData(ArrayList<MojiForecastBean> forecastList) {
        this.forecastList = forecastList;
        selectedIndex = 0;
        invalidate();
    }

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so every paint is ready before the first draw.
     */
    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        grayTextPaint = new Paint();
        grayTextPaint.setColor(Color.parseColor("#999999"));
        grayTextPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 12));
        grayTextPaint.setStyle(Paint.Style.FILL);

        // Each following paint is built by PaintFactory.createPaint from the paint above it, then
        // has its own colour, size and style set. Settings not set here come from that call, so
        // reordering the chain can change them.
        darkTextPaint = PaintFactory.createPaint(grayTextPaint, true);
        darkTextPaint.setColor(Color.parseColor("#333333"));
        darkTextPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 16));
        darkTextPaint.setStyle(Paint.Style.FILL);

        gridPaint = PaintFactory.createPaint(darkTextPaint, true);
        gridPaint.setColor(Color.parseColor("#F5F5F5"));
        gridPaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1));
        gridPaint.setStyle(Paint.Style.FILL);

        gridLabelPaint = PaintFactory.createPaint(gridPaint, true);
        gridLabelPaint.setColor(Color.parseColor("#0099FF"));
        gridLabelPaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1.5f));
        gridLabelPaint.setStyle(Paint.Style.FILL);

        dayCurvePaint = PaintFactory.createPaint(gridLabelPaint, true);
        dayCurvePaint.setColor(Color.parseColor("#0099FF"));
        dayCurvePaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1.5f));
        dayCurvePaint.setStyle(Paint.Style.STROKE);
        dayCurvePaint.setStrokeCap(Paint.Cap.ROUND);

        nightCurvePaint = PaintFactory.createPaint(dayCurvePaint, true);
        nightCurvePaint.setColor(Color.parseColor("#0099FF"));
        nightCurvePaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1.5f));
        nightCurvePaint.setStyle(Paint.Style.STROKE);
        nightCurvePaint.setStrokeCap(Paint.Cap.ROUND);

        bubbleTextPaint = PaintFactory.createPaint(nightCurvePaint, true);
        bubbleTextPaint.setColor(Color.parseColor("#ffffff"));
        bubbleTextPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 14));
        bubbleTextPaint.setStyle(Paint.Style.FILL);

        bubbleFillPaint = PaintFactory.createPaint(bubbleTextPaint, true);
        bubbleFillPaint.setColor(Color.parseColor("#0099FF"));
        bubbleFillPaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 4));
        bubbleFillPaint.setStyle(Paint.Style.FILL);
        bubbleFillPaint.setStrokeCap(Paint.Cap.ROUND);

        bubbleBorderPaint = PaintFactory.createPaint(bubbleFillPaint,true);
        bubbleBorderPaint.setColor(Color.parseColor("#0099FF"));
        bubbleBorderPaint.setStyle(Paint.Style.STROKE);
        bubbleBorderPaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1));
        bubbleBorderPaint.setStrokeCap(Paint.Cap.ROUND);

        // The OUTER blur paints only outside the circle's edge, giving the selected dot a soft
        // halo without tinting its inside.
        dotGlowPaint = PaintFactory.createPaint(bubbleBorderPaint,true);
        dotGlowPaint.setColor(Color.parseColor("#0099FF"));
        dotGlowPaint.setStyle(Paint.Style.FILL);
        dotGlowPaint.setMaskFilter(new BlurMaskFilter(AutoSizeUtils.dp2px(getContext(), 2), BlurMaskFilter.Blur.OUTER));

        // This one starts from a new Paint rather than from the chain above.
        innerDotPaint = new Paint();
        innerDotPaint.setColor(Color.parseColor("#0099FF"));
        innerDotPaint.setStyle(Paint.Style.FILL);
        innerDotPaint.setStrokeCap(Paint.Cap.ROUND);

        dotCenterPaint = PaintFactory.createPaint(innerDotPaint, true);
        dotCenterPaint.setColor(Color.WHITE);
        dotCenterPaint.setStyle(Paint.Style.FILL);
        dotCenterPaint.setStrokeCap(Paint.Cap.ROUND);
        dotCenterPaint.setAntiAlias(true);
    }

    /**
     * The measured size is cached so the drawing code can lay out columns and the vertical scale
     * without querying the view each time.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (forecastList == null) {
            return;
        }
        // measureLayout must run first, because every later step reads leftPadding, columnSpacing
        // and textHeight. A non-numeric temperature makes Integer.parseInt throw, which ends this
        // frame's drawing at that step.
        try {
            measureLayout();
            drawDateLabels(canvas);
            drawGridLines(canvas);
            drawTemperatureChart(canvas);
        } catch (Exception e) {

        }
    }

    /**
     * Returning true consumes the whole gesture. Only the down position is used, so dragging does
     * not move the selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            invalidate();
        }
        return true;
    }

    /**
     * Example: with viewWidth 1080, a gutter of 120 and 15 entries, columnSpacing is (1080 - 120)
     * / 15 = 64. An empty list divides by zero in float arithmetic.
     */
    private void measureLayout() {
        Rect rect = new Rect();
        darkTextPaint.getTextBounds("311°", 0, "311°".length(), rect);
        leftPadding = rect.right - rect.left;
        textHeight = rect.bottom - rect.top;
        columnSpacing = (float) (viewWidth - leftPadding) / (float) forecastList.size();
    }

    /**
     * Lines run from 20dp below the top down to viewHeight minus 10 minus the value in
     * labelHeight, which holds the width of "10/10", not its height.
     */
    private void drawGridLines(Canvas canvas) {
        for (int i = 0; i < forecastList.size(); i++) {
            Rect rect = new Rect();
            grayTextPaint.getTextBounds("10/10", 0, "10/10".length(), rect);
            int labelHeight = rect.right - rect.left;
            canvas.drawLine(leftPadding + (columnSpacing * i), AutoSizeUtils.dp2px(getContext(), 20), leftPadding + (columnSpacing * i), viewHeight - labelHeight - 10, gridPaint);
        }
    }

    /**
     * Only even indices get a label, so dates appear on every second column. Each label is centred
     * on its column's x, and its baseline sits 6dp plus the text height above the bottom.
     */
    private void drawDateLabels(Canvas canvas) {
        for (int i = 0; i < forecastList.size(); i++) {
            if (i % 2 == 0) {
                String data = DateUtils.dateToStr(DateUtils.strToDate(forecastList.get(i).getPredictDate(), "yyyy-MM-dd"), "MM/dd");
                Rect rect = new Rect();
                grayTextPaint.getTextBounds(data, 0, data.length(), rect);
                int labelWidth = rect.right - rect.left;
                int labelHeight = rect.bottom - rect.top;
                canvas.drawText(data, (leftPadding - (labelWidth / 2f)) + (columnSpacing * i), viewHeight - labelHeight - AutoSizeUtils.dp2px(getContext(), 6), grayTextPaint);
            }
        }
    }

    /**
     * Finds the overall temperature range, builds a pixel-per-degree scale, then draws the range
     * labels and lines, both curves, the selection line, the bubble and the selected dot.
     */
    private void drawTemperatureChart(Canvas canvas) {
        int max = 0;
        int max_once = 0;
        int min = 0;
        // Example: with entries (10,3), (14,5), (8,-2), max becomes 14, min becomes -2, and
        // max_once keeps the first entry's higher value, 10.
        for (int i = 0; i < forecastList.size(); i++) {
            int day = Integer.parseInt(forecastList.get(i).getTempDay());
            int night = Integer.parseInt(forecastList.get(i).getTempNight());
            if (i == 0) {
                max = Math.max(day, night);
                max_once = max;

                min = Math.min(Integer.parseInt(forecastList.get(i).getTempDay()), Integer.parseInt(forecastList.get(i).getTempNight()));
            } else {
                if ((max - Math.max(day, night)) < 0) {
                    max = Math.max(Integer.parseInt(forecastList.get(i).getTempDay()), Integer.parseInt(forecastList.get(i).getTempNight()));
                }
                if ((min - Math.min(Integer.parseInt(forecastList.get(i).getTempDay()), Integer.parseInt(forecastList.get(i).getTempNight()))) > 0) {
                    min = Math.min(Integer.parseInt(forecastList.get(i).getTempDay()), Integer.parseInt(forecastList.get(i).getTempNight()));
                }
            }
        }

        // The number of degree units the vertical space is divided into, always at least 6.
        // Example: min -2 and max 14 give 14 + 2 + 6 = 22; min 3 and max 14 give 14 + 6 = 20.
        int heightTemp = 0;
        if (min > 0) {
            heightTemp = max + 6;
        } else {
            if (max < 0) {
                heightTemp = Math.abs(min) + 6;
            } else {
                heightTemp = Math.abs(max) + Math.abs(min) + 6;
            }
        }

        // Pixels per degree. Since heightTemp is never zero, this never divides by zero. Example:
        // with viewHeight 600, 20dp at 60px and heightTemp 22, the result is (600 - 20 - 60) / 22
        // ≈ 23.6.
        float tempH = (viewHeight - 20 - AutoSizeUtils.dp2px(getContext(), 20)) / heightTemp;

        Rect rect_sss = new Rect();
        grayTextPaint.getTextBounds("10/10", 0, "10/10".length(), rect_sss);
        // Holds the width of "10/10". It is used as the bottom offset so this baseline matches the
        // bottom end of the grid lines.
        int labelHeight_sss = rect_sss.right - rect_sss.left;

        //左侧绘制
        Rect minRect = new Rect();
        darkTextPaint.getTextBounds(min + "°", 0, (min + "°").length(), minRect);
        String minStr = min + "°";
        // The min temperature's y is the shared baseline, three degree units above the grid
        // bottom. Any temperature t maps to that baseline minus (t - min) * tempH.
        canvas.drawText(minStr, (leftPadding / 2f) - (minRect.right - minRect.left) / 2, viewHeight - 10 - labelHeight_sss - tempH * 3 + textHeight / 2, darkTextPaint);
        // The horizontal line always reaches the x of column index 14, whatever the list length.
        canvas.drawLine(leftPadding, viewHeight - 10 - labelHeight_sss - tempH * 3, leftPadding + (columnSpacing * 14), viewHeight - 10 - labelHeight_sss - tempH * 3, gridPaint);

        Rect maxRect = new Rect();
        darkTextPaint.getTextBounds(max + "°", 0, (max + "°").length(), maxRect);
        String maxStr = max + "°";
        canvas.drawText(maxStr, (leftPadding / 2f) - (maxRect.right - maxRect.left) / 2, viewHeight - 10 - labelHeight_sss - tempH * 3 - (max - min) * tempH + textHeight / 2, darkTextPaint);
        canvas.drawLine(leftPadding, viewHeight - 10 - labelHeight_sss - tempH * 3 - (max - min) * tempH, leftPadding + (columnSpacing * 14), viewHeight - 10 - labelHeight_sss - tempH * 3 - (max - min) * tempH, gridPaint);

        // The first entry's maximum gets its own label and line only when it differs from the
        // overall max, so no line is drawn twice.
        if (max != max_once) {
            Rect maxOnceRect = new Rect();
            darkTextPaint.getTextBounds(max_once + "°", 0, (max_once + "°").length(), maxOnceRect);
            String maxOnceStr = max_once + "°";
            canvas.drawText(maxOnceStr, (leftPadding / 2f) - (maxOnceRect.right - maxOnceRect.left) / 2, viewHeight - 10 - labelHeight_sss - tempH * 3 - (max_once - min) * tempH + textHeight / 2, darkTextPaint);
            canvas.drawLine(leftPadding, viewHeight - 10 - labelHeight_sss - tempH * 3 - (max_once - min) * tempH, leftPadding + (columnSpacing * 14), viewHeight - 10 - labelHeight_sss - tempH * 3 - (max_once - min) * tempH, gridPaint);
        }

        PointF startPointF = new PointF();
        PointF endPointF = new PointF();
        Path dayPath = new Path();
        for (int i = 0; i < forecastList.size() - 1; i++) {
            //计算两点位置
            startPointF.x = leftPadding + (columnSpacing * i);
            startPointF.y = viewHeight - 10 - labelHeight_sss - tempH * 3 - (Integer.parseInt(forecastList.get(i).getTempDay()) - min) * tempH;
            endPointF.x = leftPadding + (columnSpacing * (i + 1));
            endPointF.y = viewHeight - 10 - labelHeight_sss - tempH * 3 - (Integer.parseInt(forecastList.get(i + 1).getTempDay()) - min) * tempH;

            PointF controlFirst = new PointF();
            PointF controlSecond = new PointF();
            // Both control points sit at the horizontal midpoint, one at the start height and one
            // at the end height. This makes each segment leave and reach its data points
            // horizontally, giving an S-shaped step between days.
            controlFirst.x = (startPointF.x + endPointF.x) / 2.0f;
            controlFirst.y = startPointF.y;
            controlSecond.x = (startPointF.x + endPointF.x) / 2.0f;
            controlSecond.y = endPointF.y;
            //绘制成贝塞尔曲线
            dayPath.moveTo(startPointF.x, startPointF.y);
            dayPath.cubicTo(controlFirst.x, controlFirst.y, controlSecond.x, controlSecond.y, endPointF.x, endPointF.y);
            //绘制线
            canvas.drawPath(dayPath, dayCurvePaint);
        }

        PointF startPointFNight = new PointF();
        PointF endPointFNight = new PointF();
        Path nightPath = new Path();
        for (int i = 0; i < forecastList.size() - 1; i++) {
            //计算两点位置
            startPointFNight.x = leftPadding + (columnSpacing * i);
            startPointFNight.y = viewHeight - 10 - labelHeight_sss - tempH * 3 - (Integer.parseInt(forecastList.get(i).getTempNight()) - min) * tempH;
            endPointFNight.x = leftPadding + (columnSpacing * (i + 1));
            endPointFNight.y = viewHeight - 10 - labelHeight_sss - tempH * 3 - (Integer.parseInt(forecastList.get(i + 1).getTempNight()) - min) * tempH;
            PointF controlFirst = new PointF();
            PointF controlSecond = new PointF();
            controlFirst.x = (startPointFNight.x + endPointFNight.x) / 2.0f;
            controlFirst.y = startPointFNight.y;
            controlSecond.x = (startPointFNight.x + endPointFNight.x) / 2.0f;
            controlSecond.y = endPointFNight.y;
            //绘制成贝塞尔曲线
            nightPath.moveTo(startPointFNight.x, startPointFNight.y);
            nightPath.cubicTo(controlFirst.x, controlFirst.y, controlSecond.x, controlSecond.y, endPointFNight.x, endPointFNight.y);
            //绘制线
            canvas.drawPath(nightPath, nightCurvePaint);
        }
        //点赋值
        if (touchX == 0) {
            // Without a tap the first entry is selected.
            selectedIndex = 0;
        } else {
            // Each column owns a band of width columnSpacing centred on its line. Example: with a
            // gutter of 120 and spacing 64, a tap at x 200 falls in (152, 216] and selects index
            // 1.
            if (touchX > leftPadding - columnSpacing / 2f) {
                for (int i = 0; i < forecastList.size(); i++) {
                    if (leftPadding - columnSpacing / 2f + columnSpacing * i < touchX && touchX <= leftPadding - columnSpacing / 2f + columnSpacing * (i + 1)) {
                        selectedIndex = i;
                    }
                }
            }
        }

        Rect rect_ss = new Rect();
        grayTextPaint.getTextBounds("10/10", 0, "10/10".length(), rect_ss);
        int labelHeight_ss = rect_ss.right - rect_ss.left;
        // The selected column's line is redrawn in the accent paint over its grey grid line, with
        // the same vertical extent.
        canvas.drawLine(leftPadding + (columnSpacing * selectedIndex), AutoSizeUtils.dp2px(getContext(), 20) + 0, leftPadding + (columnSpacing * selectedIndex), viewHeight - labelHeight_ss - 10, gridLabelPaint);

        //绘制气泡
        String data = DateUtils.dateToStr(DateUtils.strToDate(forecastList.get(selectedIndex).getPredictDate(), "yyyy-MM-dd"), "MM月dd日");
        // The bubble shows the date, the daytime condition and the selected entry's lower and
        // higher temperatures in ascending order, whichever of day or night they come from.
        int TempDayMin=Math.min(Integer.parseInt(forecastList.get(selectedIndex).getTempDay()),Integer.parseInt(forecastList.get(selectedIndex).getTempNight()));
        int TempDayMax=Math.max(Integer.parseInt(forecastList.get(selectedIndex).getTempDay()),Integer.parseInt(forecastList.get(selectedIndex).getTempNight()));
        String data_xq =  data+" "+forecastList.get(selectedIndex).getConditionDay()+" "+TempDayMin+"~"+TempDayMax +"°";
        Rect rect_xq = new Rect();
        bubbleTextPaint.getTextBounds(data_xq, 0, data_xq.length(), rect_xq);
        int labelHeight_xq = rect_xq.bottom - rect_xq.top;
        int labelWidht_xq= rect_xq.right - rect_xq.left;

        int left = 0;
        // labelWidht_xq / 2 + 6dp is half the bubble width. If centring would push the bubble left
        // of the gutter, it is pinned to the gutter. If it would pass the right edge, it is pinned
        // so its right side ends at viewWidth - 1. Otherwise it is centred on the column.
        if (labelWidht_xq / 2 + AutoSizeUtils.dp2px(getContext(), 6) + leftPadding > (leftPadding + columnSpacing * selectedIndex)) {
            left = 0;
        } else if (labelWidht_xq / 2 + AutoSizeUtils.dp2px(getContext(), 6) >= viewWidth - (leftPadding + columnSpacing * selectedIndex + AutoSizeUtils.dp2px(getContext(), 6))) {
            // Example: with viewWidth 1080, a gutter of 120, 18px padding and text 400 wide, left
            // is 1080 - 436 - 120 - 1 = 523. The rectangle's right edge is then 120 + 523 + 400 +
            // 36 = 1079.
            left = (int) (viewWidth - (AutoSizeUtils.dp2px(getContext(), 6) * 2 + labelWidht_xq)- leftPadding) - 1;
        } else {
            left = (int) (columnSpacing * selectedIndex - (AutoSizeUtils.dp2px(getContext(), 6) * 2 + labelWidht_xq) / 2);
        }

        // The bubble's left side is offset by the gutter. Its top is 2dp from the view top, and
        // its height is the text height plus 5dp of padding above and below.
        RectF rectF =new RectF(leftPadding+left,AutoSizeUtils.dp2px(getContext(), 2),leftPadding+labelWidht_xq+left+AutoSizeUtils.dp2px(getContext(), 6)*2,labelHeight_xq+AutoSizeUtils.dp2px(getContext(), 2)+AutoSizeUtils.dp2px(getContext(), 5)*2);
        canvas.drawRoundRect(rectF,AutoSizeUtils.dp2px(getContext(), 13.5f),AutoSizeUtils.dp2px(getContext(), 13.5f),bubbleFillPaint);
        canvas.drawRoundRect(rectF,AutoSizeUtils.dp2px(getContext(), 13.5f),AutoSizeUtils.dp2px(getContext(), 13.5f),bubbleBorderPaint);

        // The text starts 6dp inside the bubble's left edge. Its baseline is placed 4dp plus the
        // text height below the bubble's top.
        canvas.drawText(data_xq,leftPadding+left+AutoSizeUtils.dp2px(getContext(), 6),labelHeight_xq+AutoSizeUtils.dp2px(getContext(), 2)+AutoSizeUtils.dp2px(getContext(), 4), bubbleTextPaint);


        //绘制中间点
        canvas.drawCircle(leftPadding+columnSpacing*selectedIndex, viewHeight - labelHeight_ss - 10 - tempH * 3 - (Integer.parseInt(forecastList.get(selectedIndex).getTempDay()) - min) * tempH, AutoSizeUtils.dp2px(getContext(), 5), dotGlowPaint);
        // A 5dp white disc, later mostly covered by the next circle.
        canvas.drawCircle(leftPadding+columnSpacing*selectedIndex, viewHeight - labelHeight_ss - 10 - tempH * 3 - (Integer.parseInt(forecastList.get(selectedIndex).getTempDay()) - min) * tempH, AutoSizeUtils.dp2px(getContext(), 5), dotCenterPaint);
        // The 4dp accent disc drawn last leaves a 1dp white ring from the previous circle around
        // it.
        canvas.drawCircle(leftPadding+columnSpacing*selectedIndex, viewHeight - labelHeight_ss - 10 - tempH * 3 - (Integer.parseInt(forecastList.get(selectedIndex).getTempDay()) - min) * tempH, AutoSizeUtils.dp2px(getContext(), 4), innerDotPaint);
    }


}

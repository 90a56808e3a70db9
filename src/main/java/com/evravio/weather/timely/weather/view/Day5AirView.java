/*
 * Draws a bar chart of daily air-quality index values on a fixed 0–500 scale. Each list entry gets
 * a rounded-top bar over a light full-height track, with its value above, scale labels on the left
 * and an MM/dd date below. setData stores the list and requests a redraw, and onMeasure records
 * the view size. On each draw, onDraw rebuilds the layout from those two values, then paints
 * labels, axes, tracks and bars in that order, so later layers cover earlier ones. Nothing is
 * drawn while the list is null.
 */
package com.evravio.weather.timely.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evravio.weather.timely.weather.bean.MojiAqiForecastBean;

import java.util.ArrayList;

import androidx.annotation.Nullable;

import me.jessyan.autosize.utils.AutoSizeUtils;

import unnamed.PaintFactory;
import unnamed.DateUtils;
import unnamed.AirQualityUtils;

public class Day5AirView extends View {

    public Paint dateTextPaint;

    public Paint axisTextPaint;

    public Paint valuePaint;

    public Paint gridPaint;

    public Paint bandPaint;

    public Paint barPaint;

    /**
     * These layout values are recomputed by calculateLayout before every draw, so their zero
     * defaults never reach the canvas.
     */
    public float xUnit = 0;
    public float yScale = 0;
    public float axisTextWidth = 0;
    public float textHeight = 0;
    public float leftOffset = 0;
    public float bottomY = 0;
    public float barRadius = 0;

    public float viewWidth;
    public float viewHeight;

    public ArrayList<MojiAqiForecastBean> data;

    public Day5AirView(Context context) {
        this(context, null);
    }

    public Day5AirView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Day5AirView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    /**
     * Each track is the outline of a bar at value 500: up the left edge, round the top corners,
     * across and back along the baseline. It shows as the light remainder above the coloured bar
     * drawn later.
     */
    private void drawBackgroundBands(Canvas canvas) {
        Path path = new Path();
        for (int i = 0; i < data.size(); i++) {
            // One Path is reused, and reset clears the previous outline before each bar.
            path.reset();
            path.moveTo(leftOffset + xUnit + 2 * xUnit * i, bottomY);
            path.lineTo(leftOffset + xUnit + 2 * xUnit * i, bottomY - 500 * yScale);
            // arcTo joins the current point to the arc start with a straight line. The quarter
            // arcs starting at 180 and 270 degrees therefore round the two top corners with radius
            // barRadius.
            path.arcTo(new RectF(leftOffset + xUnit + 2 * xUnit * i, bottomY - 500 * yScale, leftOffset + xUnit + 2 * xUnit * i + barRadius * 2, bottomY - 500 * yScale + barRadius * 2), 180, 90);
            path.lineTo(leftOffset + xUnit + 2 * xUnit * i + xUnit, bottomY - 500 * yScale);
            path.arcTo(new RectF(leftOffset + xUnit + 2 * xUnit * i + xUnit - barRadius * 2, bottomY - 500 * yScale, leftOffset + xUnit + 2 * xUnit * i + xUnit, bottomY - 500 * yScale + barRadius * 2), 270, 90);
            path.lineTo(leftOffset + xUnit + 2 * xUnit * i + xUnit, bottomY);
            path.lineTo(leftOffset + xUnit + 2 * xUnit * i, bottomY);
            path.close();
            canvas.drawPath(path, bandPaint);
        }
    }

    private void drawAxes(Canvas canvas) {
        // The baseline spans all 2n+1 horizontal units, covering the bars and the gaps on both
        // sides.
        canvas.drawLine(leftOffset, bottomY, leftOffset + xUnit * (2 * data.size() + 1), bottomY, gridPaint);
        canvas.drawLine(leftOffset, bottomY, leftOffset, bottomY - 500 * yScale, gridPaint);
    }

    /**
     * Indices 0 to 3 map to ticks 0, 150, 300 and 500, and getAxisValueY must keep the same order
     * so each label sits at its own height. Any other index gives an empty label.
     */
    private String getAxisLabel(int axis) {
        if (axis == 0) {
            return " 0 ";
        } else if (axis == 1) {
            return "150";
        } else if (axis == 2) {
            return "300";
        } else if (axis == 3) {
            return "500";
        }
        return "";
    }

    private float getAxisValueY(int axis) {
        if (axis == 0) {
            return 0;
        } else if (axis == 1) {
            return 150 * yScale;
        } else if (axis == 2) {
            return 300 * yScale;
        } else if (axis == 3) {
            return 500 * yScale;
        }
        return 0;
    }

    /**
     * Bars use the same outline as the tracks, but their height is the entry's value. barPaint is
     * recoloured for each bar from AirQualityUtils using that value.
     */
    private void drawBars(Canvas canvas) {
        Path path = new Path();
        for (int i = 0; i < data.size(); i++) {
            path.reset();
            path.moveTo(leftOffset + xUnit + 2 * xUnit * i, bottomY);
            path.lineTo(leftOffset + xUnit + 2 * xUnit * i, bottomY - data.get(i).getValue() * yScale);
            path.arcTo(new RectF(leftOffset + xUnit + 2 * xUnit * i, bottomY - data.get(i).getValue() * yScale, leftOffset + xUnit + 2 * xUnit * i + barRadius * 2, bottomY - data.get(i).getValue() * yScale + barRadius * 2), 180, 90);
            path.lineTo(leftOffset + xUnit + 2 * xUnit * i + xUnit, bottomY - data.get(i).getValue() * yScale);
            path.arcTo(new RectF(leftOffset + xUnit + 2 * xUnit * i + xUnit - barRadius * 2, bottomY - data.get(i).getValue() * yScale, leftOffset + xUnit + 2 * xUnit * i + xUnit, bottomY - data.get(i).getValue() * yScale + barRadius * 2), 270, 90);
            path.lineTo(leftOffset + xUnit + 2 * xUnit * i + xUnit, bottomY);
            path.lineTo(leftOffset + xUnit + 2 * xUnit * i, bottomY);
            path.close();
            barPaint.setColor(AirQualityUtils.getAqiIndexColor(data.get(i).getValue()));
            canvas.drawPath(path, barPaint);

            // 绘制数值文本
            Rect textBounds = new Rect();
            String valueText = "" + data.get(i).getValue();
            valuePaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
            // The value text is centred in the bar by halving the gap between xUnit and its
            // measured width, with its baseline barRadius above the bar top.
            canvas.drawText(valueText, leftOffset + xUnit + 2 * xUnit * i + (xUnit - textBounds.right + textBounds.left) / 2, bottomY - data.get(i).getValue() * yScale - barRadius, valuePaint);
        }
    }

    /**
     * Requires a non-null list and a measured size. The width is split into 2n+1 equal units,
     * alternating gap and bar, starting and ending with a gap. For example, n=5 gives 11 units, so
     * 330 px left after the label width makes each bar and gap 30 px. A value of 500 reaches
     * 2*textHeight below the top edge.
     */
    private void calculateLayout() {
        // 计算文字区域
        Rect labelRect = new Rect();
        // The widest scale label, "500", sets both the label column width and the text height used
        // for all vertical spacing.
        axisTextPaint.getTextBounds("500", 0, 3, labelRect);
        textHeight = labelRect.bottom - labelRect.top;
        axisTextWidth = labelRect.right - labelRect.left;

        leftOffset = axisTextWidth + AutoSizeUtils.dp2px(getContext(), 5);
        // Because of this offset, a date baseline at bottomY + textHeight + 8dp lands exactly on
        // the bottom edge of the view.
        bottomY = viewHeight - textHeight - AutoSizeUtils.dp2px(getContext(), 8);

        xUnit = (viewWidth - leftOffset) / (2 * data.size() + 1);
        yScale = (bottomY - 2 * textHeight) / 500;

        barRadius = AutoSizeUtils.dp2px(getContext(), 5);
    }

    /**
     * 绘制刻度数值和日期标签
     */
    private void drawDateLabels(Canvas canvas) {
        // 绘制左侧刻度数值
        for (int axis = 0; axis < 4; axis++) {
            String axisLabel = getAxisLabel(axis);
            float y = bottomY - getAxisValueY(axis);
            // Adding half the text height roughly centres each label vertically on its tick
            // height. Labels are drawn from x 0, in the column left of leftOffset.
            canvas.drawText(axisLabel, 0, y + textHeight / 2, axisTextPaint);
        }

        // 绘制下方日期
        for (int i = 0; i < data.size(); i++) {
            // Dates are parsed as yyyy-MM-dd, shown as MM/dd and left-aligned with the bar's left
            // edge.
            String text = DateUtils.dateToStr(DateUtils.strToDate(data.get(i).getDate(), "yyyy-MM-dd"), "MM/dd");
            canvas.drawText(text, leftOffset + xUnit + 2 * xUnit * i, bottomY + textHeight + AutoSizeUtils.dp2px(getContext(),8), dateTextPaint);
        }
    }

    private void initPaints() {
        dateTextPaint = new Paint();
        dateTextPaint.setColor(Color.parseColor("#999999"));
        dateTextPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 11));
        dateTextPaint.setStyle(Paint.Style.FILL);

        // Each paint is built from the previous one and then sets its own colour, size and style.
        axisTextPaint = PaintFactory.createPaint(dateTextPaint, true);
        axisTextPaint.setColor(Color.parseColor("#333333"));
        axisTextPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 14));
        axisTextPaint.setStyle(Paint.Style.FILL);

        valuePaint = PaintFactory.createPaint(axisTextPaint, true);
        valuePaint.setColor(Color.parseColor("#333333"));
        valuePaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 10));
        valuePaint.setStyle(Paint.Style.FILL);

        gridPaint = PaintFactory.createPaint(valuePaint, true);
        gridPaint.setColor(Color.parseColor("#F5F5F5"));
        gridPaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1));
        gridPaint.setStyle(Paint.Style.FILL);

        bandPaint = PaintFactory.createPaint(gridPaint, true);
        bandPaint.setColor(Color.parseColor("#F5F5F5"));
        bandPaint.setStyle(Paint.Style.FILL);

        // barPaint gets no fixed colour here because drawBars sets one for every bar.
        barPaint = PaintFactory.createPaint(bandPaint, true);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (data == null) {
            return;
        }
        // Any exception thrown during these steps stops the remaining layers for that frame.
        try {
            calculateLayout();
            // 绘制刻度数值和日期标签
            drawDateLabels(canvas);

            // 绘制坐标轴
            drawAxes(canvas);

            // 绘制区间背景
            drawBackgroundBands(canvas);

            // 绘制柱状图
            drawBars(canvas);
        } catch (Exception e) {
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the measured size is recorded here; calculateLayout reads it on the next draw.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    public void setData(ArrayList<MojiAqiForecastBean> data) {
        // The list is kept by reference and a redraw is requested. An empty list draws only the
        // scale labels and the axes.
        this.data = data;
        invalidate();
    }
}

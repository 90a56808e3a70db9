/*
 * Draws one column per forecast day, as set through setData. Each column gets a grey vertical line
 * with a dot, or a rain icon when the day's condition contains 雨, and every other column gets a
 * date label. A bubble over the selected column shows its date, condition and temperature range.
 * onMeasure caches the size. Each onDraw then works out padding and column spacing, draws the
 * labels, and draws the points and bubble. A tap stores only its x; the selected column is worked
 * out from it on the next draw.
 */
package com.evravio.weather.timely.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evravio.weather.timely.R;
import com.evravio.weather.timely.weather.bean.MojiForecastBean;

import java.util.ArrayList;

import unnamed.AppUtilsKt;
import unnamed.DateUtils;
import androidx.annotation.Nullable;
import unnamed.PaintFactory;

public class LineChartRainView extends View {

    public Paint whitePaint;
    public Paint pointPaint;
    public Paint redStrokePaint;
    public Paint outlinePaint;
    public Paint glowPaint;

    public Paint bubbleFillPaint;
    public Paint bubbleStrokePaint;
    public Paint bubbleTextPaint;

    public Paint linePaint;
    public Paint gridPaint;
    public Paint textPaint;
    public Paint axisTextPaint;


    /**
     * Held by reference; while null, onDraw draws nothing.
     */
    public ArrayList<MojiForecastBean> forecastList;

    public float viewHeight;
    public float viewWidth;
    public float stepX = 0;
    public float leftPadding = 0;
    public float chartRight = 0;
    public float touchX = 0;
    /**
     * Kept between draws, so a tap outside every column band leaves the previous selection in
     * place.
     */
    public int selectedIndex = 0;

    public Bitmap rainIcon;

    public LineChartRainView(Context context) {
        this(context, null);
    }

    public LineChartRainView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartRainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 画图
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(forecastList==null){
            return;
        }
        // Any exception from the drawing steps is caught here, such as a temperature that does not
        // parse as an integer, and drawing of that frame stops where it failed.
        try {
            computeLayout();
            drawDateLabels(canvas);
            drawPointsAndTooltip(canvas);
        }catch (Exception e){
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every action so the view keeps receiving the gesture, but only a down
        // event moves the selection.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * 计算左右边距和各点之间的横向间距
     */
    private void computeLayout() {
        // 裁剪范围左右预留一半宽度的空间给横轴文字
        // 文字显示坐标=点所在的位置x坐标 - 文字宽度的一半
        Rect value = new Rect();
        axisTextPaint.getTextBounds("10/10", 0, 5, value);
        int valWidth = value.right - value.left;

        // Half the width of a sample "10/10" label plus 6dp is kept on each side, so labels
        // centred on the end columns stay inside the view. E.g. width 1080, label 60px, 6dp = 18px
        // gives leftPadding 48, and with 7 days stepX = (1080 - 96) / 6 = 164.
        leftPadding = AppUtilsKt.dp2px(6f) + valWidth / 2;
        chartRight = viewWidth + AppUtilsKt.dp2px(6f);
        stepX = (viewWidth - 2 * leftPadding) / (forecastList.size()-1);
    }


    private void drawDateLabels(Canvas canvas) {
        for (int i = 0; i < forecastList.size(); i++) {
            // Only even indexes get a label, so neighbouring dates do not overlap.
            if (i % 2 != 0) {
                continue;
            }
            String text = DateUtils.dateToStr(DateUtils.strToDate(forecastList.get(i).getPredictDate(), "yyyy-MM-dd"), "MM/dd");
            Rect bounds = new Rect();
            axisTextPaint.getTextBounds(text, 0, text.length(), bounds);
            float textHeight = bounds.bottom - bounds.top;
            float textWidth = bounds.right - bounds.left;
            float x = leftPadding + stepX * i - textWidth/2;
            // The baseline sits one text height plus 6dp above the bottom edge.
            float y = viewHeight - textHeight - AppUtilsKt.dp2px(6f);
            canvas.drawText(text, x, y, axisTextPaint);
        }
    }

    private void drawPointsAndTooltip(Canvas canvas) {
        // 点
        for (int i = 0; i < forecastList.size(); i++) {
            Rect bounds = new Rect();
            axisTextPaint.getTextBounds("10/10", 0, 5, bounds);
            float textWidth = bounds.right - bounds.left;
            // The point sits halfway between the 20dp top margin and the grid line's bottom end,
            // viewHeight - textWidth - 10. The width of the sample label serves as the space kept
            // for the date row.
            float eachHeight = (this.viewHeight - textWidth - 10 - AppUtilsKt.dp2px(20f))/2 + AppUtilsKt.dp2px(20f);
            canvas.drawLine(leftPadding + stepX * i, AppUtilsKt.dp2px(20f)+0,
                    leftPadding + stepX * i, viewHeight - textWidth-10, gridPaint);
            // The circle is the fallback whenever the icon could not be decoded.
            if(!forecastList.get(i).getConditionDay().contains("雨")||rainIcon==null){
                canvas.drawCircle(leftPadding + stepX * i, eachHeight, AppUtilsKt.dp2px(3f), gridPaint);
            }else{
                // The icon is scaled into an 8dp by 10dp box centred on the point.
                RectF rectF = new RectF(leftPadding+stepX*i-AppUtilsKt.dp2px(4f),eachHeight-AppUtilsKt.dp2px(5f),
                        leftPadding+stepX*i+AppUtilsKt.dp2px(4f),eachHeight+AppUtilsKt.dp2px(5f));
                canvas.drawBitmap(rainIcon,null,rectF,null);
            }
        }
        // 选中点
        if (touchX != 0) {
            if (touchX > (leftPadding - stepX / 2)) {
                for (int i = 0; i < forecastList.size(); i++) {
                    // Column i owns the band from leftPadding - stepX/2 + i*stepX up to stepX
                    // further, the upper end included. With leftPadding 48 and stepX 164, a tap at
                    // x = 300 falls in (294, 458], which selects index 2.
                    if (i * stepX + (leftPadding - stepX / 2) < touchX && touchX <= (leftPadding - stepX / 2) + (i + 1) * stepX) {
                        selectedIndex = i;
                    }
                }
            }
        } else {
            selectedIndex = 0;
        }

        Rect bounds = new Rect();
        axisTextPaint.getTextBounds("10/10", 0, 5, bounds);
        float textWidth = bounds.right - bounds.left;
        canvas.drawLine(leftPadding+stepX*selectedIndex, AppUtilsKt.dp2px(20f)+0,
                leftPadding+stepX*selectedIndex, viewHeight-textWidth-10, linePaint);

        // 气泡
        String dateString = DateUtils.dateToStr(DateUtils.strToDate(forecastList.get(selectedIndex).getPredictDate(), "yyyy-MM-dd"), "MM月dd日");
        // Day and night temperatures are ordered with min and max, so the range always reads
        // low~high.
        String bubbleText = dateString + " "+forecastList.get(selectedIndex).getConditionDay()+" "+ Math.min(Integer.parseInt(forecastList.get(selectedIndex).getTempDay()),Integer.parseInt(forecastList.get(selectedIndex).getTempNight()))
                +"~"+Math.max(Integer.parseInt(forecastList.get(selectedIndex).getTempDay()),Integer.parseInt(forecastList.get(selectedIndex).getTempNight()))+"°";
        Rect rect = new Rect();
        bubbleTextPaint.getTextBounds(bubbleText, 0, bubbleText.length(), rect);
        int textWidth1 = rect.right - rect.left;
        int textHeight1 = rect.bottom - rect.top;
        int left;
        // Bubble width is the text width plus 6dp padding on each side. If half of it is more than
        // the column's offset from leftPadding, a centred bubble would start left of leftPadding,
        // so left is pinned to 0 instead.
        boolean isOver = (textWidth1+2*AppUtilsKt.dp2px(6f))/2+leftPadding > leftPadding+selectedIndex*stepX;
        if(isOver){
            left = 0;
        }else {
            // If half the bubble reaches past the space to the right of the column, less 6dp, the
            // bubble is right-aligned instead. Its right edge then lands one pixel inside
            // viewWidth.
            boolean b = (textWidth1+2*AppUtilsKt.dp2px(6f))/2 >= viewWidth-(leftPadding+selectedIndex*stepX+AppUtilsKt.dp2px(6f));
            if(b){
                left = (int) (viewWidth-(textWidth1+2*AppUtilsKt.dp2px(6f))-leftPadding)-1;
            }else{
                // Otherwise the bubble is centred on the column. E.g. bubble 300, stepX 164, index
                // 3 gives left 342, so it spans 390 to 690 around x = 540.
                left = (int) (stepX * selectedIndex - (textWidth1 + 2 * AppUtilsKt.dp2px(6f)) / 2);
            }
        }
        // Left values are offsets from leftPadding, which is added back here. The bubble is text
        // height plus 5dp above and below, starting 2dp from the top.
        RectF bubbleRect = new RectF(leftPadding+left, AppUtilsKt.dp2px(2f), leftPadding+left + textWidth1 + 2 * AppUtilsKt.dp2px(6f), AppUtilsKt.dp2px(2f) + textHeight1 + AppUtilsKt.dp2px(5f) * 2);
        canvas.drawRoundRect(bubbleRect, AppUtilsKt.dp2px(13.5f), AppUtilsKt.dp2px(13.5f), bubbleFillPaint);
        canvas.drawRoundRect(bubbleRect, AppUtilsKt.dp2px(13.5f), AppUtilsKt.dp2px(13.5f), bubbleStrokePaint);
        // The baseline sits 4dp below the text height, under the bubble's 5dp top padding, inside
        // the rounded box.
        canvas.drawText(bubbleText, leftPadding+left + AppUtilsKt.dp2px(6f), AppUtilsKt.dp2px(2f) + textHeight1 + AppUtilsKt.dp2px(4f), bubbleTextPaint);
    }

    private void initPaints() {
        // Decoded once per view; a missing bitmap makes every day fall back to a dot.
        rainIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_rain);
        // 坐标轴文字
        axisTextPaint = new Paint();
        axisTextPaint.setColor(Color.parseColor("#999999"));
        axisTextPaint.setTextSize(AppUtilsKt.dp2px(12f));
        axisTextPaint.setStyle(Paint.Style.FILL);

        // Each paint after the first is derived from the one set up before it, then has its own
        // colour, size and style set.
        textPaint = PaintFactory.createPaint(axisTextPaint, true);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(AppUtilsKt.dp2px(16f));
        textPaint.setStyle(Paint.Style.FILL);

        // 网格线
        gridPaint = PaintFactory.createPaint(textPaint, true);
        gridPaint.setColor(Color.parseColor("#F5F5F5"));
        gridPaint.setStrokeWidth(AppUtilsKt.dp2px(1f));
        gridPaint.setStyle(Paint.Style.FILL);

        linePaint = PaintFactory.createPaint(gridPaint, true);
        linePaint.setColor(Color.parseColor("#0099FF"));
        linePaint.setStrokeWidth(AppUtilsKt.dp2px(1.5f));
        linePaint.setStyle(Paint.Style.FILL);

        redStrokePaint = PaintFactory.createPaint(linePaint, true);
        redStrokePaint.setColor(Color.parseColor("#F0625C"));
        redStrokePaint.setStrokeWidth(AppUtilsKt.dp2px(1.5f));
        redStrokePaint.setStyle(Paint.Style.STROKE);
        redStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        outlinePaint = PaintFactory.createPaint(redStrokePaint, true);
        outlinePaint.setColor(Color.parseColor("#0099FF"));
        outlinePaint.setStrokeWidth(AppUtilsKt.dp2px(1.5f));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);

        bubbleTextPaint = PaintFactory.createPaint(outlinePaint, true);
        bubbleTextPaint.setColor(Color.parseColor("#ffffff"));
        bubbleTextPaint.setTextSize(AppUtilsKt.dp2px(14f));
        bubbleTextPaint.setStyle(Paint.Style.FILL);

        bubbleFillPaint = PaintFactory.createPaint(bubbleTextPaint, true);
        bubbleFillPaint.setColor(Color.parseColor("#0099FF"));
        bubbleFillPaint.setStrokeWidth(AppUtilsKt.dp2px(4f));
        bubbleFillPaint.setStyle(Paint.Style.FILL);
        bubbleFillPaint.setStrokeCap(Paint.Cap.ROUND);

        bubbleStrokePaint = PaintFactory.createPaint(bubbleFillPaint, true);
        bubbleStrokePaint.setColor(Color.parseColor("#0099FF"));
        bubbleStrokePaint.setStyle(Paint.Style.STROKE);
        bubbleStrokePaint.setStrokeWidth(AppUtilsKt.dp2px(1f));
        bubbleStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        glowPaint = PaintFactory.createPaint(bubbleStrokePaint, true);
        glowPaint.setColor(Color.parseColor("#F0625C"));
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setMaskFilter(new BlurMaskFilter(AppUtilsKt.dp2px(2f), BlurMaskFilter.Blur.OUTER));


        pointPaint = new Paint();
        pointPaint.setColor(Color.parseColor("#F0625C"));
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);

        whitePaint = PaintFactory.createPaint(pointPaint, true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setStrokeCap(Paint.Cap.ROUND);
        whitePaint.setAntiAlias(true);
    }

    // 设置数据
    public void setData(ArrayList<MojiForecastBean> forecastList) {
        this.forecastList = forecastList;
        invalidate(); // 重绘
    }
}

/*
 * Draws two half-circle tracks side by side: sunrise to sunset in the left half of the view and
 * moonrise to moonset in the right half, each showing how far the current time has moved along it.
 * setMoonSun parses the four times from a MojiForecastBean, samples each arc into a list of screen
 * points at one point per full ten minutes, and invalidates the view. onDraw then maps the
 * wall-clock time to an index into those lists, fills and strokes the covered part of each arc,
 * dashes the rest, and adds an icon and time labels. The geometry both steps share (viewWidth,
 * centerX, viewHeight and the radii) is set by the constructor, onMeasure and onLayout, so
 * setMoonSun should run after the view is measured. Its points are not rebuilt when the size
 * changes later.
 */
package com.evravio.weather.timely.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evravio.weather.timely.R;
import com.evravio.weather.timely.weather.bean.MojiForecastBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import unnamed.DateUtils;
import unnamed.AppUtilsKt;

/**
 * 今日日出日落、月升月落视图
 */
public class TodayMoonSunView extends View {
    public static final String TAG = "TodayMoonSunView";
    
    public static final int DEFAULT_ANGLE = 45;
    public Paint sunArcPaint;
    public Paint moonArcPaint;
    public Paint sunFillPaint;
    public Paint moonFillPaint;
    public Paint gridPaint;
    public Paint dashedPaint;
    public Paint iconPaint;
    // 当前未使用
    public Paint reservedPaint;
    public TextPaint titlePaint;
    public TextPaint timeTextPaint;


    /**
     * Set only by setMoonSun. onDraw returns early while it is null, and the label methods re-read
     * its four time strings on every draw.
     */
    public MojiForecastBean forecast;

    /**
     * These four spacings in px are fixed once in initDimensions. They combine into the arc
     * baseline (viewHeight - iconGap - bottomMargin - labelSpacing), the time-label row and the
     * title baseline.
     */
    public int topMargin;
    public int labelSpacing;
    public int iconGap;
    public int bottomMargin;

    public TodayMoonSunView(Context context) {
        this(context, null);
    }

    public TodayMoonSunView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayMoonSunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    private void initDimensions() {
        topMargin = AppUtilsKt.dp2px(15.0F);
        labelSpacing = AppUtilsKt.dp2px(15.0F);
        iconGap = AppUtilsKt.dp2px(20.0F);
        bottomMargin = AppUtilsKt.dp2px(16.0F);

        // The fixed spacings add up to 15 + 15 + 20 + 16 = 66dp, and the extra 100dp gives a
        // preferred height of 166dp that onMeasure uses when the parent leaves height open or caps
        // it.
        int fixedHeight = topMargin + labelSpacing + iconGap + bottomMargin;
        viewHeight = fixedHeight + AppUtilsKt.dp2px(100.0F);

        // Paints are built in the constructor because onDraw uses them without null checks.
        initPaints();
    }


    private void initPaints() {
        // 初始化网格Paint（虚线）
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#CCCCCC"));
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(AppUtilsKt.dp2px(1.0F));
        // DashPathEffect intervals alternate on and off lengths in raw px: 5 drawn, 10 skipped,
        // not scaled by density.
        DashPathEffect gridDash = new DashPathEffect(new float[]{5, 10}, 0);
        gridPaint.setPathEffect(gridDash);

        // 初始化横线Paint（虚线）
        dashedPaint = new Paint();
        dashedPaint.setColor(Color.parseColor("#CCCCCC"));
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(AppUtilsKt.dp2px(1.0F));
        // dashedPaint strokes the not-yet-reached part of both arcs, with 3px dashes and 6px gaps.
        DashPathEffect effect = new DashPathEffect(new float[]{3, 6}, 0);
        dashedPaint.setPathEffect(effect);

        // 初始化日出弧线Paint
        sunArcPaint = new Paint();
        sunArcPaint.setColor(Color.parseColor("#FF8C42"));
        sunArcPaint.setAntiAlias(true);
        sunArcPaint.setStyle(Paint.Style.STROKE);
        // Both arc strokes are 3dp wide. They differ only in colour, orange for the sun and blue
        // for the moon.
        sunArcPaint.setStrokeWidth(AppUtilsKt.dp2px(3.0F));

        // 初始化月升弧线Paint
        moonArcPaint = new Paint();
        moonArcPaint.setColor(Color.parseColor("#4A90E2"));
        moonArcPaint.setAntiAlias(true);
        moonArcPaint.setStyle(Paint.Style.STROKE);
        moonArcPaint.setStrokeWidth(AppUtilsKt.dp2px(3.0F));

        // 初始化日出填充Paint
        sunFillPaint = new Paint();
        // The fill paints have no colour of their own; drawSunArc and drawMoonArc give them a new
        // LinearGradient shader on every draw.
        sunFillPaint.setAntiAlias(true);
        sunFillPaint.setStyle(Paint.Style.FILL);

        // 初始化月升填充Paint
        moonFillPaint = new Paint();
        moonFillPaint.setAntiAlias(true);
        moonFillPaint.setStyle(Paint.Style.FILL);

        // 初始化图标Paint
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        // 初始化标题Paint
        titlePaint = new TextPaint();
        titlePaint.setColor(Color.parseColor("#333333"));
        titlePaint.setTextSize(AppUtilsKt.dp2px(16.0F));
        titlePaint.setAntiAlias(true);
        titlePaint.setFakeBoldText(true);

        // 初始化时间文本Paint
        timeTextPaint = new TextPaint();
        timeTextPaint.setColor(Color.parseColor("#666666"));
        timeTextPaint.setTextSize(AppUtilsKt.dp2px(10.0F));
        timeTextPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without forecast there are no parsed times or points, and the label methods would
        // dereference it, so nothing is drawn.
        if (forecast == null) {
            return;
        }

        // 绘制日出弧线和填充
        drawSunArc(canvas);

        // 绘制月升弧线和填充
        drawMoonArc(canvas);

    }


    /**
     * centerX is half the full width, so each arc owns a half that is centerX wide. The sun arc is
     * centered at centerX / 2 and the moon arc at viewWidth - centerX / 2, a quarter and three
     * quarters of the width.
     */
    public int viewWidth;
    public int viewHeight;
    public int centerX;

    // 日出与月升：弧半径（根据 View 宽度自动计算）
    public int sunArcRadius;
    /**
     * Both radii always come from one calculation and are always equal.
     */
    public int moonArcRadius;

    // 日出月升数据点集合，用于绘制弧线
    public List<Point> sunPoints = new ArrayList<>();
    /**
     * Each list runs left to right: index 0 is the left end on the baseline, the middle index is
     * near the top, and the last index is the right end. A time's elapsed fraction becomes an
     * index into these lists.
     */
    public List<Point> moonPoints = new ArrayList<>();

    //日出时间
    public long sunriseTime; //单位 毫秒
    //日落时间
    public long sunsetTime; //单位 毫秒
    //月升时间
    public long moonriseTime; //单位 毫秒
    //月落时间
    public long moonsetTime; //单位 毫秒

    /**
     * 根据当前时间获取太阳位置在 sunPoints 中的索引
     * <p>
     * 用于计算太阳图标在圆弧上的位置
     *
     * @param curStamp 当前时间戳
     * @return 太阳位置索引（0表示日出，最后一个索引表示日落）
     */
    private int getSunIndex(long curStamp) {
        // 如果当前时间在日出之前，返回0（太阳在圆弧起点）
        if (curStamp <= sunriseTime) {
            // The ends are clamped first. In the middle case the fraction of the daylight span is
            // multiplied by the list size and truncated. Example: with 72 points and 12:00 between
            // 06:00 and 18:00, ratio 0.5 gives index 36, the top of the arc. The min keeps a ratio
            // near 1 from reaching size.
            return 0;
        }
        // 如果当前时间在日落之后，返回数组最后一个索引（太阳在圆弧终点）
        if (curStamp >= sunsetTime) {
            // For an empty list this returns -1, which drawSunIcon rejects with its range check.
            return sunPoints.size() - 1;
        }
        // 计算当前时间在日出日落时间段中的比例（0-1之间）
        float ratio = (curStamp - sunriseTime) * 1.0F / Math.abs(sunsetTime - sunriseTime);
        // 将比例转换为数组索引，并限制在有效范围内
        return Math.max(0, Math.min(sunPoints.size() - 1, (int) (sunPoints.size() * ratio)));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout refreshes width, center and radius. sunPoints and moonPoints keep
        // the geometry from the last setMoonSun call.
        if (changed) {
            viewWidth = getWidth();
            centerX = viewWidth / 2;
            updateArcRadius();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // viewHeight is the 166dp preferred height worked out in initDimensions.
        int defaultHeight = viewHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 处理宽度
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(width, width); // wrap_content时选较小值
                break;
            case MeasureSpec.EXACTLY:
                width = width; // match_parent或固定dp时用系统推荐值
                break;
            case MeasureSpec.UNSPECIFIED:
                // With no width constraint, the width is the screen width less 40dp rather than
                // anything measured from content.
                width = AppUtilsKt.getScreenWidth() - AppUtilsKt.dp2px(40.0F); // 未指定时用屏幕宽度减去40dp
                break;
        }

        // 处理高度（逻辑同上）
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                // A wrap_content height takes the preferred height unless the parent allows less.
                height = Math.min(height, defaultHeight);
                break;
            case MeasureSpec.EXACTLY:
                height = height;
                break;
            case MeasureSpec.UNSPECIFIED:
                height = defaultHeight;
                break;
        }

        setMeasuredDimension(width, height);
        viewWidth = width;
        // The radius is recomputed on every measure pass, so it is already known before the first
        // layout and before setMoonSun reads it.
        centerX = width / 2;
        updateArcRadius();

    }


    /**
     * 更新弧半径
     * <p>
     * 根据 View 宽度自动计算日出和月升两条弧线的半径
     */
    private void updateArcRadius() {
        calculateArcRadius();
    }

    /**
     * 计算合适的弧半径
     * <p>
     * 半径为单侧可用宽度减去两侧文本宽度和边距后的一半，且不小于 50dp。
     */
    private void calculateArcRadius() {
        // 单个 View 的宽度（两个 View 各占一半）
        int singleViewWidth = centerX; // 每个view的宽度

        // 时间文本的宽度
        int textWidth = AppUtilsKt.dp2px(12.0F);
        AppUtilsKt.dp2px(20.0F);

        // 从 View 宽度计算最大可用半径：减去两侧文本宽度和两侧 8dp 边距
        int maxRadius = (singleViewWidth - textWidth * 2 - AppUtilsKt.dp2px(8.0F) * 2) / 2;

        // 确保半径有最小值（至少 50dp，保证弧线可见）
        int minRadius = AppUtilsKt.dp2px(50.0F);
        // Example at 3 px per dp with viewWidth 1080: centerX 540, textWidth 36, margins 48,
        // maxRadius (540 - 72 - 48) / 2 = 210, which is above the 150px floor, so the radius is
        // 210. A half narrower than 140dp gives maxRadius under 50dp, and then the floor is used.
        int calculatedRadius = Math.max(minRadius, maxRadius);

        // 更新日出和月升的半径
        sunArcRadius = calculatedRadius;
        // Both halves have the same width, so one radius serves both arcs.
        moonArcRadius = calculatedRadius;


        // 调试日志
        Log.d(TAG, "calculateArcRadius: availableWidth=" + singleViewWidth +
                ", maxRadius=" + maxRadius +
                ", calculatedRadius=" + calculatedRadius);
    }

    /**
     * 根据当前时间获取月亮位置的索引
     * <p>
     * 处理月升时间可能在当天，月落时间可能在第二天的情况
     *
     * @param curStamp 当前时间戳
     * @return 月亮位置在 moonPoints 数组中的索引
     */
    private int getMoonIndex(long curStamp) {
        // 如果当前时间在月升之前，返回0
        if (curStamp <= moonriseTime) {
            return 0;
        }
        // 如果月落时间大于月升时间（同一天），且当前时间在月落之后，返回最后一个索引
        if (moonsetTime > moonriseTime && curStamp >= moonsetTime) {
            // When moonset parses later than moonrise, this is the same end clamp that getSunIndex
            // uses.
            return moonPoints.size() - 1;
        }
        // 如果月落时间小于月升时间（月落在第二天），需要特殊处理
        if (moonsetTime < moonriseTime) {
            // 如果当前时间超过月落时间加一天，返回最后一个索引
            if (curStamp >= moonsetTime + 86400 * 1000) {
                // One day is 86,400,000 ms, which fits in int, so the product does not overflow
                // before it is added to the long. A moonset parsed earlier than moonrise is taken
                // to fall on the following day.
                return moonPoints.size() - 1;
            }
        }

        // 计算当前时间在月升月落时间段中的比例
        float ratio;
        // Overnight example: moonrise 20:00 and moonset 06:00 give a span of 86,400,000 -
        // 50,400,000 = 36,000,000 ms, or 10 h, which means 60 points. At 01:00 the next day, 5 h
        // have passed, so ratio 0.5 gives index 30.
        if (moonriseTime > moonsetTime) {
            // 月落在第二天，需要加上一天的时间
            ratio = (curStamp - moonriseTime) * 1.0F / Math.abs(86400 * 1000 + moonsetTime - moonriseTime);
        } else {
            // 正常情况，月落在同一天
            ratio = (curStamp - moonriseTime) * 1.0F / Math.abs(moonsetTime - moonriseTime);
        }
        // 将比例转换为数组索引，并限制在有效范围内
        return Math.max(0, Math.min(moonPoints.size() - 1, (int) (moonPoints.size() * ratio)));
    }
    
    /**
     * 绘制日出弧线和填充渐变
     * <p>
     * 日出弧线的特点：
     * - 起点：日出时间；终点：日落时间
     * - 动态裁剪：根据当前时间绘制已过去部分为实线，未到部分为虚线
     * - 渐变填充：从左上到右下使用黄色渐变
     * - 图标位置：可以出现在弧线的任何位置，根据当前时间动态更新
     * <p>
     *
     * @param canvas 画布对象
     */
    private void drawSunArc(Canvas canvas) {
        // 计算日出弧线的中心点坐标（左侧View的中心）
        int sunCenterX = centerX / 2;  // 日出弧线中心：centerX / 2，即左侧View的中心
        // With the default 166dp height this baseline is 166 - 20 - 16 - 15 = 115dp from the top.
        // setMoonSun uses the same formula, so the sampled points and this center agree.
        int sunCenterY = viewHeight - iconGap - bottomMargin - labelSpacing;  // 中心Y：弧线的底部

        // 设置渐变对象，使用黄色渐变
        int radius = sunArcRadius;  // 使用动态计算的半径
        // The gradient runs along the diagonal of the circle's bounding square. CLAMP repeats the
        // end colours outside that square.
        LinearGradient sunGradient = new LinearGradient(
                sunCenterX - radius, sunCenterY - radius,  // 渐变起点：左上角
                sunCenterX + radius, sunCenterY + radius,  // 渐变终点：右下角
                new int[]{Color.parseColor("#FFF8E1"), Color.parseColor("#FFE0B2")},  // 渐变颜色：浅黄到深黄
                null,  // 颜色位置，null表示均匀分布
                Shader.TileMode.CLAMP  // 超出范围的颜色处理方式
        );
        sunFillPaint.setShader(sunGradient);

        // 计算当前时间对应的点索引，用于确定绘制到哪个点
        Date curDate = new Date();
        // The index comes from the system clock at draw time, so the marked progress moves only
        // when the view is redrawn.
        int index = getSunIndex(curDate.getTime());

        // 使用Path确保渐变填充的连续性
        Path arcFill = new Path();
        // 从起点开始（底部起点）
        // 只绘制到当前时间的点（index包含当前点）
        for (int i = 0; i <= index && i < sunPoints.size(); i++) {
            // The size guard keeps the loop in range even if index were past the end.
            Point point = sunPoints.get(i);
            if (i == 0) {
                arcFill.moveTo(point.x, point.y);
            } else {
                arcFill.lineTo(point.x, point.y);
            }
        }
        // 闭合路径：连接到中心点，形成扇形填充
        arcFill.lineTo(sunCenterX, sunCenterY);  // 底部中心
        // Going through the baseline center and back to point 0 turns the traced arc into a wedge;
        // when index is 0 it has no area. get(0) needs at least one point, and setMoonSun creates
        // one only when sunrise and sunset are ten minutes or more apart.
        arcFill.lineTo(sunPoints.get(0).x, sunPoints.get(0).y);  // 最左侧起点
        arcFill.close();


        // 绘制填充渐变到Canvas
        canvas.drawPath(arcFill, sunFillPaint);


        // 第二步：绘制已过去的部分（实线）
        // 绘制从起点到index的点（包含index点），形成已过去的部分
        Path pastArcPath = new Path();
        // Same points as the fill outline, but stroked, so the covered part gets a solid 3dp edge.
        for (int i = 0; i <= index && i < sunPoints.size(); i++) {
            Point point = sunPoints.get(i);
            if (i == 0) {
                pastArcPath.moveTo(point.x, point.y);  //画笔移动到当前的指定位置
            } else {
                pastArcPath.lineTo(point.x, point.y);//从上一位置画线到当前指定位置
            }
        }
        // 绘制已过去的部分为实线
        canvas.drawPath(pastArcPath, sunArcPaint);

        // 绘制未过去的部分（虚线）
        // 如果index不是最后一个点，绘制未过去的部分
        if (index < sunPoints.size() - 1) {
            // The dashed path starts at the index point itself, so the solid and dashed parts meet
            // with no gap.
            Path dashedArcPath = new Path();
            Point currentPoint = sunPoints.get(index);
            // 起点：index的点（当前已过去部分的终点）
            dashedArcPath.moveTo(currentPoint.x, currentPoint.y);
            // 绘制后续的点到最后一个点（正常的弧线部分）
            for (int i = index + 1; i < sunPoints.size(); i++) {
                Point point = sunPoints.get(i);
                dashedArcPath.lineTo(point.x, point.y);
            }
            // 从最后一个点沿水平方向向右补充一段虚线
            if (index < sunPoints.size() - 1) {
                // 获取最后一个点（弧线最右侧的点）
                Point lastPoint = sunPoints.get(sunPoints.size() - 1);
                int leftAreaRight = viewWidth / 2 - AppUtilsKt.dp2px(8.0F);  // 左侧区域的右侧边界减去padding
                // 弧线右端点再向右延伸8dp
                int rightEndX = sunCenterX + sunArcRadius + AppUtilsKt.dp2px(8.0F);
                // Example: sunCenterX 270 and radius 210 give 270 + 210 + 24 = 504, against the
                // limit 540 - 24 = 516, so the tail ends at 504. The min keeps the tail inside the
                // left half when the 50dp floor widens the arc.
                dashedArcPath.lineTo(Math.min(rightEndX, leftAreaRight), lastPoint.y);
            }
            canvas.drawPath(dashedArcPath, dashedPaint);
        }
        // 第三步：绘制太阳图标，放在已过去部分和未过去部分连接的点上
        // 图标位置根据当前时间动态更新
        drawSunIcon(canvas, sunCenterX, sunCenterY);
        // 第四步：绘制左右的文字
        drawSunTimes(canvas, sunCenterX, sunCenterY);
    }


    /**
     * 绘制日出弧线下方的时间文本（从天气预报对象解析）
     *
     * @param canvas       画布对象
     * @param sunCenterX   日出弧线中心X坐标
     * @param sunCenterY   日出弧线中心Y坐标
     */
    private void drawSunTimes(Canvas canvas, int sunCenterX, int sunCenterY) {
        // 第一行：绘制"日出"标题（居中）
        String sunriseLabel = "日出";
        float labelWidth = titlePaint.measureText(sunriseLabel);
        // The title is centered over the arc center using its measured width, with its baseline at
        // 15 + 12 = 27dp from the top.
        int labelY = topMargin + AppUtilsKt.dp2px(12.0F);
        canvas.drawText(sunriseLabel, sunCenterX - labelWidth / 2f, labelY, titlePaint);

        // 第二行：从 forecast 解析日出、日落时间
        String sunrise = forecast.getSunrise().substring(forecast.getSunrise().length() - 8, forecast.getSunrise().length() - 3);
        // The last eight characters without the final three give HH:mm; for example, a string
        // ending in 06:12:00 yields 06:12. The string must be at least eight characters long, or
        // substring throws.
        String sunset = forecast.getSunset().substring(forecast.getSunset().length() - 8, forecast.getSunset().length() - 3);
        float sunriseTextWidth = timeTextPaint.measureText(sunrise);
        float sunsetTextWidth = timeTextPaint.measureText(sunset);

        // 计算时间文本的位置
        int timeRowY = viewHeight - labelSpacing - iconGap;
        // timeRowY is 166 - 15 - 20 = 131dp, 16dp below the 115dp arc baseline, so the times sit
        // under the arc ends.
        int textPadding = AppUtilsKt.dp2px(8.0F);

        // 左侧对齐：日出时间文本
        // 文本的中心对准曲线的开始端点，同时确保在左侧View的padding和边界内
        int leftSunriseX = (int) (sunCenterX - sunArcRadius - sunriseTextWidth / 2f);
        int leftBoundary = textPadding;  // 单侧View的左边界 + padding
        // drawText takes x as the left edge under the default alignment, so subtracting half the
        // width centers the text on the endpoint. Example: 270 - 210 - 20 = 40 is above the 24px
        // padding, so x stays 40.
        leftSunriseX = Math.max(leftBoundary, leftSunriseX);
        canvas.drawText(sunrise, leftSunriseX, timeRowY, timeTextPaint);

        // 右侧对齐：日落时间文本
        // 文本的中心对准曲线的结束端点，同时确保在左侧View的padding和边界内
        int rightSunsetX = (int) (sunCenterX + sunArcRadius - sunsetTextWidth / 2f);
        int rightBoundary = viewWidth / 2 - textPadding;  // 单侧View的右边界 - padding
        // The right clamp is the middle of the view minus padding, which keeps the sunset time
        // inside the left half.
        rightSunsetX = Math.min(rightBoundary, rightSunsetX);
        canvas.drawText(sunset, rightSunsetX, timeRowY, timeTextPaint);
    }

    /**
     * 绘制日出图标
     *
     * @param canvas     画布对象
     * @param sunCenterX 日出弧线中心X坐标
     * @param sunCenterY 日出弧线中心Y坐标
     */
    private void drawSunIcon(Canvas canvas, int sunCenterX, int sunCenterY) {
        // 根据当前时间计算太阳位置
        Date curDate = new Date();
        // Same clock-to-index mapping as drawSunArc, so the icon lands where the solid and dashed
        // parts meet.
        int index = getSunIndex(curDate.getTime());

        // 确保索引在有效范围内
        if (index < 0 || index >= sunPoints.size()) {
            // Catches the -1 that getSunIndex returns for an empty list after sunset.
            return;
        }

        Point suniconPointPos = sunPoints.get(index);
        int iconSize = AppUtilsKt.dp2px(20.0F);
        // A 20dp square centered on the arc point. iconSize / 2 is integer division, so an odd px
        // size shifts the square by at most 1px.
        int left = (int) ((suniconPointPos.x - iconSize / 2));
        int top = (int) ((suniconPointPos.y - iconSize / 2));
        int right = (int) ((suniconPointPos.x + iconSize / 2));
        int bottom = (int) ((suniconPointPos.y + iconSize / 2));

        // The bitmap is decoded on every draw and recycled right after use, so no bitmap is kept
        // between frames.
        Bitmap weatherIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_weather_icon_1);
        if (weatherIcon != null) {
            // The whole source bitmap is scaled into the square whatever its aspect ratio.
            canvas.drawBitmap(weatherIcon, new Rect(0, 0, weatherIcon.getWidth(), weatherIcon.getHeight()),
                    new RectF(left, top, right, bottom), iconPaint);
            weatherIcon.recycle();
        }
    }

    /**
     * 绘制月升弧线和填充渐变
     * <p>
     * 处理月升时间可能在当天，月落时间可能在第二天的情况
     *
     * @param canvas 画布对象
     */
    private void drawMoonArc(Canvas canvas) {
        // 计算月升弧线的中心点坐标
        int moonCenterX = viewWidth - centerX / 2;  // 月升弧线中心：viewWidth - centerX / 2
        // moonCenterX is three quarters of the width: 1080 - 270 = 810 in the running example. The
        // baseline matches the sun arc's.
        int moonCenterY = viewHeight - iconGap - bottomMargin - labelSpacing;  // 中心Y：弧线的底部

        // 设置渐变对象，使用蓝色渐变
        int radius = moonArcRadius;  // 使用动态计算的半径
        LinearGradient moonGradient = new LinearGradient(
                moonCenterX - radius, moonCenterY - radius,  // 渐变起点
                moonCenterX + radius, moonCenterY + radius,  // 渐变终点
                new int[]{Color.parseColor("#E3F2FD"), Color.parseColor("#BBDEFB")},  // 渐变颜色
                null,  // 颜色位置，null表示均匀分布
                Shader.TileMode.CLAMP  // 超出范围的颜色处理方式
        );
        // Same fill, stroke and dash steps as drawSunArc, applied to moonPoints, the blue paints
        // and getMoonIndex.
        moonFillPaint.setShader(moonGradient);

        // 第一步：绘制渐变填充
        // 根据当前时间计算月亮位置，只绘制到当前时间的点
        Date curDate = new Date();
        int index = getMoonIndex(curDate.getTime());

        // 绘制渐变填充：从起点开始，绘制到当前时间的位置
        Path arcFill = new Path();
        // 从起点开始（底部起点）
        // 只绘制到当前时间的点（index包含当前点）
        for (int i = 0; i <= index && i < moonPoints.size(); i++) {
            Point point = moonPoints.get(i);
            if (i == 0) {
                arcFill.moveTo(point.x, point.y);
            } else {
                arcFill.lineTo(point.x, point.y);
            }
        }
        // 闭合路径：连接到中心点，形成扇形填充
        arcFill.lineTo(moonCenterX, moonCenterY);  // 底部中心
        // As with the sun, get(0) needs at least one moon point, meaning a moon span of ten
        // minutes or more.
        arcFill.lineTo(moonPoints.get(0).x, moonPoints.get(0).y);  // 最左侧起点
        arcFill.close();

        // 绘制填充渐变到Canvas
        canvas.drawPath(arcFill, moonFillPaint);

        // 第二步：绘制已过去的部分（实线）
        Path pastArcPath = new Path();
        for (int i = 0; i <= index && i < moonPoints.size(); i++) {
            Point point = moonPoints.get(i);
            if (i == 0) {
                pastArcPath.moveTo(point.x, point.y);
            } else {
                pastArcPath.lineTo(point.x, point.y);
            }
        }
        // 绘制已过去的部分为实线
        canvas.drawPath(pastArcPath, moonArcPaint);

        // 绘制未过去的部分（虚线）
        // 如果index不是最后一个点，绘制未过去的部分
        if (index < moonPoints.size() - 1) {
            Path dashedArcPath = new Path();
            Point currentPoint = moonPoints.get(index);
            // 起点：index的点（当前已过去部分的终点）
            dashedArcPath.moveTo(currentPoint.x, currentPoint.y);
            // 绘制后续的点到最后一个点（正常的弧线部分）
            for (int i = index + 1; i < moonPoints.size(); i++) {
                Point point = moonPoints.get(i);
                dashedArcPath.lineTo(point.x, point.y);
            }
            // 从最后一个点沿水平方向向右补充一段虚线
            if (index < moonPoints.size() - 1) {
                // 获取最后一个点（弧线最右侧的点）
                Point lastPoint = moonPoints.get(moonPoints.size() - 1);
                int rightAreaRight = viewWidth - AppUtilsKt.dp2px(8.0F);  // 右侧区域的右侧边界减去padding
                // 弧线右端点再向右延伸8dp
                int rightEndX = moonCenterX + moonArcRadius + AppUtilsKt.dp2px(8.0F);
                // Example: 810 + 210 + 24 = 1044 against 1080 - 24 = 1056, so the tail ends at
                // 1044, inside the right half.
                dashedArcPath.lineTo(Math.min(rightEndX, rightAreaRight), lastPoint.y);
            }
            canvas.drawPath(dashedArcPath, dashedPaint);
        }

        // 第三步：绘制月亮图标，放在已过去部分和未过去部分连接的点上
        drawMoonIcon(canvas, moonCenterX, moonCenterY);
        //第四步：绘制左右的文字
        drawMoonTimes(canvas, moonCenterX, moonCenterY);
    }

    /**
     * 绘制月亮图标
     *
     * @param canvas      画布对象
     * @param moonCenterX 月升弧线中心X坐标
     * @param moonCenterY 月升弧线中心Y坐标
     */
    private void drawMoonIcon(Canvas canvas, int moonCenterX, int moonCenterY) {
        // 根据当前时间计算月亮位置
        Date curDate = new Date();
        // Uses the same overnight-aware mapping as drawMoonArc, so the icon sits where the solid
        // and dashed parts meet.
        int index = getMoonIndex(curDate.getTime());

        if (index < 0 || index >= moonPoints.size()) {
            return;
        }

        Point sunicon_point_pos = moonPoints.get(index);
        int iconSize = AppUtilsKt.dp2px(20.0F);
        int left = (int) ((sunicon_point_pos.x - iconSize / 2));
        int top = (int) ((sunicon_point_pos.y - iconSize / 2));
        int right = (int) ((sunicon_point_pos.x + iconSize / 2));
        int bottom = (int) ((sunicon_point_pos.y + iconSize / 2));

        // Same 20dp square, decode and recycle steps as drawSunIcon, with the moon image.
        Bitmap weatherIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_weather_icon_moon);
        if (weatherIcon != null) {
            canvas.drawBitmap(weatherIcon, new Rect(0, 0, weatherIcon.getWidth(), weatherIcon.getHeight()),
                    new RectF(left, top, right, bottom), iconPaint);
            weatherIcon.recycle();
        }
    }

    /**
     * 绘制月升弧线下方的时间文本（从天气预报对象解析）
     *
     * @param canvas        画布对象
     * @param moonCenterX   月升弧线中心X坐标
     * @param moonCenterY   月升弧线中心Y坐标
     */
    private void drawMoonTimes(Canvas canvas, int moonCenterX, int moonCenterY) {
        // 第一行：绘制"月出"标题（居中）
        String moonriseLabel = "月出";
        float moonriseLabelWidth = titlePaint.measureText(moonriseLabel);
        int labelY = topMargin + AppUtilsKt.dp2px(12.0F);
        canvas.drawText(moonriseLabel, moonCenterX - moonriseLabelWidth / 2f, labelY, titlePaint);

        // 第二行：从 forecast 解析月出、月落时间
        String moonrise = forecast.getMoonrise().substring(forecast.getMoonrise().length() - 8, forecast.getMoonrise().length() - 3);
        String moonset = forecast.getMoonset().substring(forecast.getMoonset().length() - 8, forecast.getMoonset().length() - 3);
        float moonriseTextWidth = timeTextPaint.measureText(moonrise);
        float moonsetTextWidth = timeTextPaint.measureText(moonset);

        // 计算时间文本的位置
        int timeRowY = viewHeight - labelSpacing - iconGap;
        int textPadding = AppUtilsKt.dp2px(8.0F);

        // 左侧对齐：月出时间文本
        // 文本的中心对准曲线的开始端点，同时确保在右侧View的padding和边界内
        int leftMoonriseX = (int) (moonCenterX - moonArcRadius - moonriseTextWidth / 2f);
        // The left clamp is the view's middle plus padding. Example: 810 - 210 - 20 = 580 is above
        // 540 + 24 = 564, so the moonrise text stays at 580, inside the right half.
        int leftBoundary = viewWidth / 2 + textPadding;  // 单侧View（右侧）的左边界 + padding
        leftMoonriseX = Math.max(leftBoundary, leftMoonriseX);
        canvas.drawText(moonrise, leftMoonriseX, timeRowY, timeTextPaint);

        // 右侧对齐：月落时间文本
        // 文本的中心对准曲线的结束端点，同时确保在右侧View的padding和边界内
        int rightMoonsetX = (int) (moonCenterX + moonArcRadius - moonsetTextWidth / 2f);
        int rightBoundary = viewWidth - textPadding;  // 单侧View（右侧）的右边界 - padding
        // The right clamp keeps the moonset text 8dp inside the view's right edge.
        rightMoonsetX = Math.min(rightBoundary, rightMoonsetX);
        canvas.drawText(moonset, rightMoonsetX, timeRowY, timeTextPaint);
    }

    /**
     * 设置天气数据并刷新视图
     *
     * @param todayWeather 今日天气数据，包含日出、日落、月升、月落等时间信息
     */
    public void setMoonSun(@NotNull MojiForecastBean todayWeather) {
        // 保存天气数据引用，用于后续绘制
        this.forecast = todayWeather;

        // ========== 第一步：计算太阳路径上的点集合 ==========
        // 清空之前的太阳点集合，准备重新计算
        sunPoints.clear();

        // 第一步：从 forecast 解析日出、日落时间（格式 yyyy-MM-dd HH:mm:ss）
        sunriseTime = DateUtils.strToDate(todayWeather.getSunrise(), "yyyy-MM-dd HH:mm:ss").getTime();
        // Both strings must match the pattern exactly. The .getTime() calls dereference the parsed
        // results directly.
        sunsetTime = DateUtils.strToDate(todayWeather.getSunset(), "yyyy-MM-dd HH:mm:ss").getTime();
        // 日出到日落之间每10分钟一个点
        int sunTimeOffset = (int) (Math.abs(sunsetTime - sunriseTime) / (1000 * 60 * 10));
        // 计算每个时间段对应的角度（180度平均分配到各个时间段）
        float sunAngle = 180f / sunTimeOffset;

        // 第二步：计算并添加圆弧上的所有点（从起点到顶部到终点，起始角度为270度）
        int sunCenterY = viewHeight - iconGap - bottomMargin - labelSpacing;
        // Centers and radius are read as they stand now. Called before the first measure, centerX
        // and sunArcRadius are still 0 and every point collapses onto x = 0.
        int sunCenterX = centerX / 2;  // 日出中心：centerX / 2
        // Count example: 06:00 to 18:00 is 43,200,000 ms / 600,000 = 72 points, so sunAngle is
        // 2.5°. A 725-minute span truncates to 72 as well.
        for (int i = 0; i < sunTimeOffset; i++) {
            // 根据当前索引i计算在圆弧上的位置
            // 角度从270度开始，加上当前索引对应的角度偏移，再转为弧度
            double angle = (sunAngle * i + 270.0F) * 0.017453292519943295;
            // Multiplying by π/180 converts degrees to radians. Starting at 270°, sin gives -1 and
            // cos 0, the left end; at i = 36 of 72 the angle is 360°, so sin is 0 and cos is 1,
            // the top point (cx, cy - r).
            Point curPoint;
            // The last index is sunTimeOffset - 1, so its angle would be 447.5° for 72 points,
            // just short of the right end. Forcing both ends onto the baseline makes the arc start
            // and end exactly at center ± radius.
            if (i == 0) {
                // 第一个点：弧线的起点（最左侧）
                curPoint = new Point(sunCenterX - sunArcRadius, sunCenterY);
            } else if (i == sunTimeOffset - 1) {
                // 最后一个点：弧线的终点（最右侧）
                curPoint = new Point(sunCenterX + sunArcRadius, sunCenterY);
            } else {
                // 中间的点：使用三角函数计算弧线上的位置
                // Math.sin计算水平偏移，Math.cos计算垂直偏移（减去是因为Y轴向下为正）
                int x = (int) (sunCenterX + sunArcRadius * Math.sin(angle));
                int y = (int) (sunCenterY - sunArcRadius * Math.cos(angle));
                curPoint = new Point(x, y);
            }
            sunPoints.add(curPoint);
        }

        // ========== 第二步：计算月亮路径上的点集合 ==========
        // 清空之前的月亮点集合，准备重新计算
        moonPoints.clear();

        // 第一步：从 forecast 解析月出、月落时间（格式 yyyy-MM-dd HH:mm:ss），处理月落在第二天的情况
        moonriseTime = DateUtils.strToDate(todayWeather.getMoonrise(), "yyyy-MM-dd HH:mm:ss").getTime();
        moonsetTime = DateUtils.strToDate(todayWeather.getMoonset(), "yyyy-MM-dd HH:mm:ss").getTime();
        int moonTimeOffset;
        // As in getMoonIndex, a moonset parsed earlier than moonrise gets one day added. Example:
        // 20:00 to 06:00 gives 36,000,000 ms / 600,000 = 60 points and 3° per point.
        if (moonriseTime > moonsetTime) {
            // 月落在第二天，需要加上一天的时间
            moonTimeOffset = (int) (Math.abs(86400 * 1000 + moonsetTime - moonriseTime) / (1000 * 60 * 10));
        } else {
            // 正常情况，月落在同一天
            moonTimeOffset = (int) (Math.abs(moonsetTime - moonriseTime) / (1000 * 60 * 10));
        }
        // 计算每个时间段对应的角度（180度平均分配到各个时间段）
        float moonAngle = 180f / moonTimeOffset;

        // 第二步：计算并添加圆弧上的所有点（从起点到顶部到终点，起始角度为270度）
        int moonCenterX = viewWidth - centerX / 2;  // 月升中心：viewWidth - centerX / 2
        for (int i = 0; i < moonTimeOffset; i++) {
            // 根据当前索引i计算在圆弧上的位置
            // 角度从270度开始，加上当前索引对应的角度偏移，再转为弧度
            double angle = (moonAngle * i + 270.0F) * 0.017453292519943295;
            Point curPoint;
            // Moon points use sunCenterY, the same baseline as the sun, with the center shifted to
            // the right half.
            if (i == 0) {
                // 第一个点：弧线的起点（最左侧）
                curPoint = new Point(moonCenterX - moonArcRadius, sunCenterY);
            } else if (i == moonTimeOffset - 1) {
                // 最后一个点：弧线的终点（最右侧）
                curPoint = new Point(moonCenterX + moonArcRadius, sunCenterY);
            } else {
                // 中间的点：使用三角函数计算弧线上的位置
                // Math.sin计算水平偏移，Math.cos计算垂直偏移（减去是因为Y轴向下为正）
                int x = (int) (moonCenterX + Math.sin(angle) * moonArcRadius);
                int y = (int) (sunCenterY - Math.cos(angle) * moonArcRadius);
                curPoint = new Point(x, y);
            }
            // Once both lists are rebuilt, invalidate schedules onDraw, which reads the clock
            // again to place progress on the new points.
            moonPoints.add(curPoint);
        }

        // 请求重新绘制视图，触发onDraw()方法执行
        invalidate();
    }
}

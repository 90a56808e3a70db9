/*
 * Decides whether this scroll view takes over a drag from its children by summing how far the
 * finger moved on each axis. A down event clears the totals and each move adds to them.
 * Interception starts once the vertical total beats the horizontal total and reaches the touch
 * slop, and setNeedScroll can turn it off.
 */
package com.evravio.weather.timely.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class JudgeNestedScrollView extends NestedScrollView {

    public float lastX;
    public float lastY;
    // X轴移动的距离
    public float totalDeltaX;
    // Y轴移动的距离
    public float totalDeltaY;
    public int touchSlop;
    /**
     * While false, move events are never intercepted, so children keep the whole gesture.
     */
    public boolean needScroll = true;

    public JudgeNestedScrollView(Context context) {
        this(context, null, 0);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获得touchSlop
        //touchSlop：判定为拖动的最小移动像素数
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 请求的事件是按下事件时 不要拦截 交由onTouchEvent处理
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = totalDeltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion still counts; e.g. moves of
                // (3,10) then (2,5) give totals 5 and 15, which intercepts when touchSlop is 8.
                totalDeltaX += Math.abs(curX - lastX);
                totalDeltaY += Math.abs(curY - lastY);
                // 更新lastX
                lastX = curX;
                lastY = curY;
                // x轴移动距离大不拦截
                // y轴移动距离超过touchSlop 拦截
                return !(totalDeltaX >= totalDeltaY) && !(totalDeltaY < touchSlop) && needScroll;
        }
        // Only down and non-move actions reach the parent's logic here; move events always return
        // above.
        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}

/*
 * A ViewPager whose paging can be switched off with setScroll, which sets the scrollEnabled flag
 * read by both touch handlers. Both handlers swallow IllegalArgumentException from the base class
 * and report the event as not handled. After each measure pass, the measured height goes to an
 * optional listener.
 */
package com.evravio.weather.timely.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public interface HeightChangeListener {
        void onHeightChanged(int height);
    }

    public HeightChangeListener heightListener;
    public boolean scrollEnabled = true;

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }


    @Override
    public boolean onInterceptTouchEvent(@org.jetbrains.annotations.Nullable MotionEvent ev) {
        try {
            // When scrolling is disabled, super is never reached, so the pager intercepts nothing
            // and children receive every touch.
            return scrollEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 在测量完成后触发高度变化回调
        if (heightListener != null) {
            // Runs after super has measured, so the height reflects this pass; it fires on every
            // measure, even when the height is unchanged.
            heightListener.onHeightChanged(getMeasuredHeight());
        }
    }

    //捕获触摸处理中抛出的 IllegalArgumentException；禁止滑动时直接消费事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return !scrollEnabled || super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

package com.evravio.weather.timely.weather.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Metadata;
import kotlin.ranges.RangesKt;

@Metadata(d1 = {"\0B\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0007\n\u0002\b\u0004\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B%\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0010\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u0016H\u0014J\u0018\u0010\u0017\u001a\u00020\u00142\u0006\u0010\u0018\u001a\u00020\u00072\u0006\u0010\u0019\u001a\u00020\u0007H\u0014J\u0016\u0010\u001a\u001a\u00020\u00142\u0006\u0010\r\u001a\u00020\u00072\u0006\u0010\u0011\u001a\u00020\u0007J\u000e\u0010\u001b\u001a\u00020\u00142\u0006\u0010\t\u001a\u00020\u0007J\u000e\u0010\u001c\u001a\u00020\u00142\u0006\u0010\u001d\u001a\u00020\u001eR\u000e\u0010\t\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u000fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u000fX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001f"}, d2 = {"Lcom/evravio/weather/timely/weather/view/CustomIndicator;", "Landroid/view/View;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "count", "currentPosition", "paint", "Landroid/graphics/Paint;", "selectedColor", "selectedRadius", "", "spacing", "unselectedColor", "unselectedRadius", "onDraw", "", "canvas", "Landroid/graphics/Canvas;", "onMeasure", "widthMeasureSpec", "heightMeasureSpec", "setColors", "setCount", "setViewPager", "viewPager", "Landroidx/viewpager/widget/ViewPager;", "app_xiaomisddRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class CustomIndicator extends View {
    @org.jetbrains.annotations.NotNull()
    public final android.graphics.Paint paint = new android.graphics.Paint(Paint.ANTI_ALIAS_FLAG);
    public int count;
    public int currentPosition;
    public int selectedColor = Color.parseColor("#FF4081");
    public int unselectedColor = Color.parseColor("#CCCCCC");
    public float selectedRadius = 6.0F;
    public float unselectedRadius = 4.0F;
    public float spacing = 8.0F;
    
    @kotlin.jvm.JvmOverloads()
    public CustomIndicator(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        viewCache = new LinkedHashMap<>();
    }
    
    @kotlin.jvm.JvmOverloads()
    public CustomIndicator(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    @kotlin.jvm.JvmOverloads()
    public CustomIndicator(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        this(context, null, 0);
    }
    
    @java.lang.Override()
    public void onDraw(@org.jetbrains.annotations.NotNull()
    android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        float totalSpacing = (count - 1) * spacing;
        float totalRadius = count * selectedRadius;
        // x of the first dot's center, so that the row of dots is centered horizontally
        float startX = (getWidth() - (totalRadius * 2 + totalSpacing)) / 2 + selectedRadius;
        for (int i = 0; i < count; i++) {
            float cx = (selectedRadius * 2 + spacing) * i + startX;
            float cy = getHeight() / 2.0F;
            boolean selected = i == currentPosition;
            float radius = selected ? selectedRadius : unselectedRadius;
            paint.setColor(selected ? selectedColor : unselectedColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
    
    @java.lang.Override()
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // desired size: all dots at the selected radius plus the gaps between them
        int desiredWidth;
        if (count > 1) {
            float circlesWidth = count * selectedRadius * 2;
            desiredWidth = (int) ((count - 1) * spacing + circlesWidth);
        } else {
            desiredWidth = 0;
        }
        int desiredHeight = (int) (selectedRadius * 2);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode != MeasureSpec.AT_MOST) {
            if (widthMode == MeasureSpec.EXACTLY) {
                desiredWidth = widthSize;
            }
        } else {
            desiredWidth = RangesKt.coerceAtMost(desiredWidth, widthSize);
        }
        if (heightMode != MeasureSpec.AT_MOST) {
            if (heightMode == MeasureSpec.EXACTLY) {
                desiredHeight = heightSize;
            }
        } else {
            desiredHeight = RangesKt.coerceAtMost(desiredHeight, heightSize);
        }
        setMeasuredDimension(desiredWidth, desiredHeight);
    }
    
    public final void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }
    
    public final void setViewPager(@org.jetbrains.annotations.NotNull()
    androidx.viewpager.widget.ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CustomIndicator.this.currentPosition = position;
                CustomIndicator.this.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
    }
    
    public final void setColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        invalidate();
    }
    
    @org.jetbrains.annotations.NotNull()
    public java.util.Map<java.lang.Integer, android.view.View> viewCache;
    
    @org.jetbrains.annotations.Nullable()
    public android.view.View getCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }
    
    public void clearCache() {
        viewCache.clear();
    }
}

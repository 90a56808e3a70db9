/*
 * onTouchEvent() turns the finger's height into one of the 26 letters, stores its index in choose
 * and redraws. onDraw() then paints that letter in the highlight colour and the rest in the other
 * colour. The overlay and listener are both optional.
 */
package com.evravio.weather.timely.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z index bar of the city list. Touching or dragging over it shows the letter in the
 * overlay and reports it to the listener; releasing hides the overlay.
 */
public class SideLetterBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the touched letter, or -1 when no finger is down.
     */
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener listener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Each letter gets an equal share of the padded height: 520 px with no padding gives 20 px
        // per letter.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3A7BD5") : Color.parseColor("#666666"));
            // Centres the glyph in its slot. Ascent is negative, so subtracting half of descent
            // plus ascent moves the baseline down by half the text height.
            float y = getPaddingTop() + h * i + h / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (overlay != null) overlay.setVisibility(View.GONE);
            invalidate();
            return true;
        }
        float h = itemHeight();
        // Before layout the height is 0, so the touch is consumed without choosing a letter.
        if (h <= 0) return true;
        int index = (int) ((event.getY() - getPaddingTop()) / h);
        // Clamped so that a drag above or below the bar reports A or Z. For example, y 130 with
        // slots of 20 gives index 6, the letter G.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Reporting only on change keeps a drag within one slot from calling the listener again
        // and again.
        if (index != choose) {
            choose = index;
            if (overlay != null) {
                overlay.setText(LETTERS[index]);
                overlay.setVisibility(View.VISIBLE);
            }
            if (listener != null) listener.onLetterChanged(LETTERS[index]);
            invalidate();
        }
        // Returning true keeps the move and up events coming to this view.
        return true;
    }
}

/*
 * dispatchTouchEvent handles the whole gesture itself and always returns true. letterAt turns the
 * finger's y into a letter index. The field choose is shared between touch and draw: touch sets
 * it, and onDraw uses it to highlight the selected letter. onMeasure asks for 24 dp of width and
 * 16 dp per letter, and onDraw shrinks the text when the given height is smaller.
 */
package com.dalmedor.boomplayer.newUI.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar (with "#" last for names that do not start with a letter). Touching or
 * sliding over it reports each letter reached, once per change.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int TEXT_COLOR = Color.GRAY;
    private static final int SELECTED_COLOR = 0xFF0C9CF3;
    private static final int PRESSED_BACKGROUND = 0x22000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * A value of -1 means no letter is highlighted. Resetting to -1 after a gesture makes the next
     * touch report its letter again, even if it is the same one.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(dp(11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(24) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // The 27 letters at 16 dp each ask for 432 dp plus padding; resolveSize then fits this to
        // the parent's limits.
        int height = resolveSize((int) (LETTERS.length * dp(16)) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        // For example, 540 px of height with no padding gives 27 cells of 20 px each.
        float cellHeight = (getHeight() - top - getPaddingBottom()) / (float) LETTERS.length;
        if (cellHeight <= 0) {
            return;
        }
        // At density 2 the cap is 22 px. A 20 px cell lowers the text to 16 px, so the letters do
        // not overlap.
        paint.setTextSize(Math.min(dp(11), cellHeight * 0.8f));
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // This puts the letter's vertical middle at the cell's middle. The ascent is negative:
        // with a 20 px cell, ascent -15 and descent 4, the baseline sits 15.5 px below the cell
        // top.
        float baselineOffset = (cellHeight - fm.ascent - fm.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean selected = i == choose;
            paint.setColor(selected ? SELECTED_COLOR : TEXT_COLOR);
            paint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(LETTERS[i], x, top + cellHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int index = letterAt(event.getY());
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight and the pressed background, but
                // reports no letter.
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                break;
            default:
                setBackgroundColor(PRESSED_BACKGROUND);
                // The listener is called only when the index changes, so sliding inside one cell
                // reports it once.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }

    private int letterAt(float y) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A view with no height left after padding maps every touch to index 0.
        if (height <= 0) {
            return 0;
        }
        // With 540 px of height, y = 100 gives 100 / 540 * 27 = 5, which is "F". A finger past
        // either end is clamped to "A" or "#".
        int index = (int) ((y - getPaddingTop()) / height * LETTERS.length);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

/*
 * A horizontal slider drawn on a Canvas, with a float progress between 10 and 90. xOf turns the
 * progress into a thumb x, and valueAt turns a touch x back into a value; both use the same padded
 * track ends. Touch handling sets a dragging flag, which onDraw reads to enlarge the thumb and
 * draw the value bubble, and each move calls invalidate. Only setProgress reports to the listener.
 * A gesture reaches it once, on up or cancel, after snapping to a section mark.
 */
package com.dalmedor.boomplayer.newUI.customview.customBubbleSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar over 10..90 with section marks at 10, 30, 50, 70 and 90. Dragging shows the value in
 * a bubble above the thumb; on release the thumb snaps to the nearest mark and the listener gets
 * the final value, as it does after setProgress.
 */
public class BubbleSeekBar extends View {

    /** Override only what is needed. */
    public static abstract class OnProgressChangedListenerAdapter {
        /** The value the bar settled on, after a drag ends or setProgress. */
        public void getProgressOnFinally(int progress) {
        }
    }

    private static final float MIN = 10f;
    private static final float MAX = 90f;
    /**
     * Four equal sections give five marks, and the snap step is (90 - 10) / 4 = 20.
     */
    private static final int SECTION_COUNT = 4;
    private static final int TRACK_COLOR = 0xFFD6D6D6;
    private static final int ACCENT_COLOR = 0xFF0C9CF3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bubblePath = new Path();
    private OnProgressChangedListenerAdapter listener;
    /**
     * Kept as a float so the thumb moves smoothly while dragging; it is rounded only when shown or
     * reported.
     */
    private float progress = MIN;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while set, onDraw uses the large
     * thumb and draws the bubble.
     */
    private boolean dragging;

    private final float trackSize;
    private final float thumbRadius;
    private final float thumbRadiusOnDrag;
    private final float markRadius;
    private final float bubbleRadius;
    private final float bubbleGap;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackSize = dp(2);
        thumbRadius = dp(7);
        thumbRadiusOnDrag = dp(10);
        markRadius = dp(3);
        bubbleRadius = dp(14);
        bubbleGap = dp(6);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnProgressChangedListener(OnProgressChangedListenerAdapter listener) {
        this.listener = listener;
    }

    /** Moves the thumb to progress (kept within 10..90) and reports the value. */
    public void setProgress(float progress) {
        // Clamped before storing, so 5 becomes 10 and 120 becomes 90. The listener gets the
        // rounded value (49.6 reports 50) and is called even when the value did not change.
        this.progress = Math.max(MIN, Math.min(MAX, progress));
        invalidate();
        if (listener != null) {
            listener.getProgressOnFinally(Math.round(this.progress));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room above the track for the bubble while dragging.
        int height = (int) (2 * bubbleRadius + bubbleGap + 2 * thumbRadiusOnDrag) + getPaddingTop() + getPaddingBottom();
        // Width takes any EXACTLY or AT_MOST size it is given; only an UNSPECIFIED parent gets the
        // 180 dp default.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) dp(180) : MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize keeps 54 dp (2*14 + 6 + 2*10) plus vertical padding, unless the parent's
        // spec is smaller or exact.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float right = trackRight();
        // Nothing is drawn when padding and the thumb margins leave no track width.
        if (right <= left) {
            return;
        }
        float cy = trackY();
        float thumbX = xOf(progress);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(trackSize);
        paint.setColor(TRACK_COLOR);
        // The grey part is drawn after the thumb and the accent part before it, so the filled
        // portion grows from the left.
        canvas.drawLine(thumbX, cy, right, cy, paint);
        paint.setColor(ACCENT_COLOR);
        canvas.drawLine(left, cy, thumbX, cy, paint);

        for (int i = 0; i <= SECTION_COUNT; i++) {
            // Marks sit at five evenly spaced values; with i = 2 the mark is at the track middle,
            // value 50.
            float x = left + (right - left) * i / SECTION_COUNT;
            // A mark turns accent once the thumb has reached or passed it.
            paint.setColor(x <= thumbX ? ACCENT_COLOR : TRACK_COLOR);
            canvas.drawCircle(x, cy, markRadius, paint);
        }

        paint.setColor(ACCENT_COLOR);
        canvas.drawCircle(thumbX, cy, dragging ? thumbRadiusOnDrag : thumbRadius, paint);

        if (dragging) {
            // The bubble centre sits above the large thumb, one bubbleGap away; onMeasure reserved
            // exactly this height.
            float by = cy - thumbRadiusOnDrag - bubbleGap - bubbleRadius;
            bubblePath.reset();
            bubblePath.addCircle(thumbX, by, bubbleRadius, Path.Direction.CW);
            // A small triangle from the lower part of the circle down toward the thumb forms the
            // bubble's pointer.
            bubblePath.moveTo(thumbX - bubbleRadius / 2f, by + bubbleRadius * 0.8f);
            bubblePath.lineTo(thumbX, by + bubbleRadius + bubbleGap / 2f);
            bubblePath.lineTo(thumbX + bubbleRadius / 2f, by + bubbleRadius * 0.8f);
            bubblePath.close();
            canvas.drawPath(bubblePath, paint);
            paint.setColor(Color.WHITE);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Offsetting the baseline by half of ascent plus descent centres the digits vertically
            // on the bubble centre.
            canvas.drawText(String.valueOf(Math.round(progress)), thumbX, by - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture mid-drag; this is released
                    // again on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The value jumps straight to the touch point: on a 200 px track, a touch 50 px in
                // gives 10 + 50/200 * 80 = 30.
                progress = valueAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives without a preceding down is consumed but ignored.
                if (dragging) {
                    progress = valueAt(event.getX());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    float step = (MAX - MIN) / SECTION_COUNT;
                    // Snaps to the nearest mark: 43 gives (43 - 10) / 20 = 1.65, which rounds to
                    // 2, so 50. setProgress then notifies the listener.
                    setProgress(MIN + Math.round((progress - MIN) / step) * step);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float trackLeft() {
        // Inset by the larger of the drag thumb radius and the bubble radius, so neither is
        // clipped at the ends.
        return getPaddingLeft() + Math.max(thumbRadiusOnDrag, bubbleRadius);
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - Math.max(thumbRadiusOnDrag, bubbleRadius);
    }

    private float trackY() {
        // The track sits at the bottom, one drag-thumb radius above the padding, leaving the space
        // above it for the bubble.
        return getHeight() - getPaddingBottom() - thumbRadiusOnDrag;
    }

    private float xOf(float value) {
        return trackLeft() + (trackRight() - trackLeft()) * (value - MIN) / (MAX - MIN);
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            // A zero-width track keeps the current value instead of dividing by zero.
            return progress;
        }
        float value = MIN + (x - trackLeft()) / width * (MAX - MIN);
        return Math.max(MIN, Math.min(MAX, value));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

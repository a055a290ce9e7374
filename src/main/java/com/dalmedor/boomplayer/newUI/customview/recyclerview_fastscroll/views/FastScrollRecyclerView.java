/*
 * A RecyclerView that draws its own scroll thumb in draw() and registers itself as its own item
 * touch listener to catch drags on that thumb. updateThumbRect derives the thumb from the vertical
 * scroll range, extent and offset, and scrollToThumbTop inverts that mapping to scroll by the
 * needed delta. show() sets the visible flag, and is called by any vertical scroll and at the end
 * of a drag. hideRunnable clears the flag after HIDE_DELAY_MS unless a drag is in progress, and
 * scrollBarHidden overrides both.
 */
package com.dalmedor.boomplayer.newUI.customview.recyclerview_fastscroll.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalmedor.boomplayer.newUI.customview.recyclerview_fastscroll.utils.Utils;

/**
 * RecyclerView with a draggable scroll thumb on its end edge. The thumb shows while the list
 * scrolls and fades out shortly after; dragging it scrolls the list to the same share of its
 * length. hideScrollBar turns it off for good (e.g. where an index bar takes that edge).
 */
public class FastScrollRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener {

    private static final int HIDE_DELAY_MS = 1500;
    private static final int TRACK_COLOR = 0x1F000000;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint();
    private final RectF thumbRect = new RectF();
    private final int thumbWidth;
    private final int thumbMinHeight;
    /**
     * Width of the edge strip where a press can grab the thumb, wider than the 6 dp thumb itself.
     */
    private final int touchWidth;

    private boolean scrollBarHidden;
    private boolean visible;
    private boolean dragging;
    /**
     * Distance from the thumb top to the finger at press time, so the thumb keeps its grip point
     * instead of jumping its top under the finger.
     */
    private float dragOffsetY;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // A drag in progress keeps the thumb showing; the later up or cancel calls show(),
            // which restarts the delay.
            if (!dragging) {
                visible = false;
                invalidate();
            }
        }
    };

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        thumbWidth = Utils.toPixels(getResources(), 6);
        thumbMinHeight = Utils.toPixels(getResources(), 48);
        touchWidth = Utils.toPixels(getResources(), 24);
        thumbPaint.setColor(Color.GRAY);
        trackPaint.setColor(TRACK_COLOR);
        addOnItemTouchListener(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Horizontal-only scrolls do not reveal the thumb.
                if (dy != 0) {
                    show();
                }
            }
        });
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    /** Turns the scroll thumb off: it is neither drawn nor dragged any more. */
    public void hideScrollBar() {
        scrollBarHidden = true;
        visible = false;
        dragging = false;
        // Drops any pending hide once the bar is off.
        removeCallbacks(hideRunnable);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn after super.draw, so the track and thumb sit on top of the items.
        super.draw(canvas);
        if (scrollBarHidden || !visible || !updateThumbRect()) {
            return;
        }
        // The track spans the full view height in the thumb's column, regardless of padding.
        canvas.drawRect(thumbRect.left, 0, thumbRect.right, getHeight(), trackPaint);
        float radius = thumbWidth / 2f;
        canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only a press can start a drag, and only while the thumb is showing and the list can
        // scroll.
        if (scrollBarHidden || e.getActionMasked() != MotionEvent.ACTION_DOWN || !visible || !updateThumbRect()) {
            return false;
        }
        float edgeLeft = isRtl() ? 0 : getWidth() - touchWidth;
        boolean onEdge = e.getX() >= edgeLeft && e.getX() <= edgeLeft + touchWidth;
        // The press must fall inside the edge strip and within the thumb's vertical span.
        if (onEdge && e.getY() >= thumbRect.top && e.getY() <= thumbRect.bottom) {
            dragging = true;
            dragOffsetY = e.getY() - thumbRect.top;
            // Halts any fling so it does not fight the drag.
            stopScroll();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Returning true makes RecyclerView send the rest of the gesture to onTouchEvent below
            // instead of scrolling the list.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!dragging) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollToThumbTop(e.getY() - dragOffsetY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                show();
                break;
            default:
                break;
        }
    }

    /**
     * Part of OnItemTouchListener; the request from a child is ignored here.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the hide callback from firing after the view is detached.
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    private void show() {
        if (scrollBarHidden) {
            return;
        }
        visible = true;
        removeCallbacks(hideRunnable);
        // Each call pushes the hide back by another 1.5 s, so steady scrolling keeps the thumb
        // visible.
        postDelayed(hideRunnable, HIDE_DELAY_MS);
        invalidate();
    }

    /** Places the thumb for the current scroll; false when the list does not scroll. */
    private boolean updateThumbRect() {
        int range = computeVerticalScrollRange();
        int extent = computeVerticalScrollExtent();
        int scrollable = range - extent;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (scrollable <= 0 || height <= 0) {
            return false;
        }
        // Thumb height is the visible share of the content, at least 48 dp and at most the view
        // height: 1000 px tall with extent 1000 and range 5000 gives 200 px. The long cast keeps
        // height * extent from overflowing int.
        int thumbHeight = Math.min(height, Math.max(thumbMinHeight, (int) ((long) height * extent / range)));
        float fraction = Math.max(0f, Math.min(1f, computeVerticalScrollOffset() / (float) scrollable));
        // An offset of 2000 out of 4000 scrollable gives fraction 0.5, so top = padding + 0.5 *
        // (1000 - 200) = padding + 400.
        float top = getPaddingTop() + fraction * (height - thumbHeight);
        // In RTL layouts the thumb hugs the left edge instead of the right.
        float left = isRtl() ? 0 : getWidth() - thumbWidth;
        thumbRect.set(left, top, left + thumbWidth, top + thumbHeight);
        return true;
    }

    private void scrollToThumbTop(float thumbTop) {
        if (!updateThumbRect()) {
            return;
        }
        // free is how far the thumb top can travel.
        float free = getHeight() - getPaddingTop() - getPaddingBottom() - thumbRect.height();
        if (free <= 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (thumbTop - getPaddingTop()) / free));
        int scrollable = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // Scrolls by the gap between the target offset and the current one. A thumb top 400 px
        // into 800 free gives 0.5 of 4000, so the target is 2000.
        int delta = Math.round(fraction * scrollable) - computeVerticalScrollOffset();
        if (delta != 0) {
            scrollBy(0, delta);
        }
        invalidate();
    }

    private boolean isRtl() {
        return Utils.isRtl(getResources());
    }
}

/*
 * onTouchEvent starts a ripple on each press, then still hands the event to RelativeLayout, so
 * clicks keep working. startRipple runs a ValueAnimator from 0 to 1. Each update sets the shared
 * radius and alpha and invalidates the view. dispatchDraw paints the circle after the children, so
 * it lies on top of them. A new press or detaching from the window cancels the running animator.
 */
package com.dalmedor.boomplayer.newUI.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that answers a touch with a light circle spreading out from the touch point
 * over its children and fading. Clicks are handled as on any view.
 */
public class RippleView extends RelativeLayout {

    private static final int RIPPLE_DURATION = 300;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX;
    private float rippleY;
    private float rippleRadius;
    private ValueAnimator rippleAnimator;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // White is the fixed hue; the alpha is set again on every animation frame.
        ripplePaint.setColor(Color.WHITE);
        // dispatchDraw must run even when the layout itself has no background.
        setWillNotDraw(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press on an enabled view starts a ripple.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        // Cancelling the old animator makes a new press restart the effect, so only one circle is
        // ever drawn.
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        rippleX = x;
        rippleY = y;
        // The circle grows until it covers the farthest corner from the touch point.
        float dx = Math.max(x, getWidth() - x);
        // For a 100x50 view touched at (30, 10): dx is 70, dy is 40, and the largest radius is
        // sqrt(4900 + 1600), about 80.6 px.
        float dy = Math.max(y, getHeight() - y);
        final float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                rippleRadius = maxRadius * fraction;
                // Alpha falls from 90 to 0 as the circle grows; halfway it is 45.
                ripplePaint.setAlpha((int) (90 * (1f - fraction)));
                invalidate();
            }
        });
        rippleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The circle is drawn only while the animator runs. The last frame already has alpha 0, so
        // nothing is left behind when it stops.
        if (rippleAnimator != null && rippleAnimator.isRunning()) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update callbacks from invalidating a view that is no longer
        // attached.
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}

/*
 * Draws a circular progress ring made of a 330-degree background arc and a progress arc laid over
 * its first `angle` degrees. onMeasure fits the circle inside the smaller view dimension and
 * caches the center, radius and bounding rectangle that onDraw and the position math read, so
 * geometry is zero until the first measure. setProgressPercent maps a 0 to 1 fraction onto the
 * sweep and places the dot at the matching point on the ring. moved turns a touch near the ring
 * into an angle measured clockwise from twelve o'clock. The paint colors come from one of two sets
 * chosen by Utils.isPhantom().
 */
package com.telnovel.boomplayer.pad.exclusive.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telnovel.boomplayer.pad.exclusive.util.Utils;

public class CircularSeekBar extends View {

    /**
     * Android arc angles run clockwise from three o'clock, so a start of 105 and a sweep of 330
     * end at 75 degrees, leaving a 30-degree gap centered on the bottom of the ring.
     */
    private final int startAngle = 105;
    private final int sweepAngle = 330;
    /**
     * Progress in degrees along the sweep; setProgressPercent keeps it within 0 to 330 for inputs
     * of 0 to 1, while moved can store up to 360.
     */
    private int angle = 0;
    
    private RectF rect;

    private Paint circleColor;
    private Paint innerColor;

    private int barWidth = 5;

    private float radius;
    /**
     * Half-width in pixels of the band around the ring inside which moved accepts a touch; with
     * the default 100 and a radius of 95, distances from 0 up to 195 px count.
     */
    private float adjustmentFactor = 100.0f;

    private float dotx;
    private float doty;
    private float dotw;
    private float doth;
    /**
     * Set after the first measure with real sizes places the dot, so later measures leave the dot
     * where setProgressPercent put it.
     */
    private boolean isInitDot;
    
    private float markPointX;
    private float markPointY;

    private float startPointX;
    private float startPointY;

    private float cx;
    private float cy;

    private float left;
    private float right;
    private float top;
    private float bottom;

    private int height;
    private int width;

    private boolean IS_PRESSED = false;
    
    private boolean CALLED_FROM_ANGLE = false;

    public CircularSeekBar(Context context, Resources rs) {
        super(context);
        rect = new RectF();
        dotx = 0.0f;
        doty = 0.0f;
        initDrawable(rs);
    }

    public CircularSeekBar(Context context, Resources rs, AttributeSet attrs) {
        super(context, attrs);
        rect = new RectF();
        dotx = 0.0f;
        doty = 0.0f;
        initDrawable(rs);
    }

    public CircularSeekBar(Context context, Resources rs, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rect = new RectF();
        dotx = 0.0f;
        doty = 0.0f;
        initDrawable(rs);
    }

    /**
     * Both paints are anti-aliased strokes with a 5 px width that matches the default barWidth;
     * setBarWidth later overrides both widths together.
     */
    public void initDrawable(Resources rs) {
        circleColor = new Paint();
        innerColor = new Paint();
        if (Utils.isPhantom()) {
        	circleColor.setColor(Color.parseColor("#d6ae92"));
        	innerColor.setColor(Color.parseColor("#26e5e5e5"));
		}else {
	        circleColor.setColor(Color.parseColor("#00b2ed"));
	        innerColor.setColor(Color.parseColor("#26e5e5e5"));
		}
        
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);

        circleColor.setStrokeWidth(5);
        innerColor.setStrokeWidth(5);

        circleColor.setStyle(Paint.Style.STROKE);
        innerColor.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getMeasuredWidth/getMeasuredHeight give the size just measured;
        // the guard below waits for real sizes.
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        // The circle fits the smaller side: in a 200x300 view, size is 200, cx 100, cy 150, radius
        // 95 and the rectangle spans 5..195 by 55..245; cx and cy use integer division, so a width
        // of 201 still gives cx 100.
        int size = (width > height) ? height : width;
        cx = width/2;
        cy = height/2;
        // The path is inset by the whole bar width so the stroke, which is centered on the path,
        // stays inside the view.
        radius = size/2 - barWidth;
        left = (cx-radius);
        right = (cx+radius);
        top = (cy-radius);
        bottom = (cy+radius);

        startPointX = cx;
        startPointY = (cy-(size/2));

        rect.set(left, top, right, bottom);
        // Measure can run before the view has a size, so the dot is placed only once both center
        // and radius are positive.
        if (cx>0 && radius>0 && !isInitDot) {
        	dotx = (float) (cx + radius * Math.cos(1.8325957145940461)) - dotw / 2;
        	doty = (float) (cy + radius * Math.sin(1.8325957145940461)) - doth / 2;
        	isInitDot=true;
		}
        
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The full background sweep is drawn first so the progress arc paints over it from the
        // same start angle.
        canvas.drawArc(rect,  startAngle,  sweepAngle, false, innerColor);
        // With zero progress only the background ring is drawn.
        if (angle>0) {
        	canvas.drawArc(rect,  startAngle,  angle, false, circleColor);
		}

    }

    /**
     * Returns the x coordinate of the mark point.
     */
    public float getXFromAngle() {
        return markPointX;
    }

    /**
     * Returns the y coordinate of the mark point.
     */
    public float getYFromAngle() {
        return markPointY;
    }

    /**
     * Returns the current angle of the progress arc.
     * @return angle
     */
    public int getAngle() {
        return angle;
    }

    /**
     * Sets the angle of the progress arc.
     */
    private void setAngle(int degrees) {
        angle = degrees;
        CALLED_FROM_ANGLE = true;
    }

    /**
     * Returns the width of the bar.
     * @return barWidth
     */
    public int getBarWidth() {
        return barWidth;
    }

    /**
     * Sets the width of the circular bar in pixels.
     * @param barWidth
     */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        // The new stroke width shows on the next draw, but radius and rect keep their old inset
        // until the next onMeasure.
        circleColor.setStrokeWidth(barWidth);
        innerColor.setStrokeWidth(barWidth);
        invalidate();
    }
    
    public void setProgressPercent(float percent) {
    	// For example, 0.5 gives 165 degrees; the dot then sits at 105+165 = 270 degrees, which is
    	// twelve o'clock, where cos is 0 and sin is -1, so the dot is at (cx, cy - radius).
    	angle = (int) (percent * sweepAngle);
    	dotx = (float) (cx + radius * Math.cos((angle+startAngle) * Math.PI / 180)) - dotw / 2;
    	doty = (float) (cy + radius * Math.sin((angle+startAngle) * Math.PI / 180)) - doth / 2;
        Log.e("CircularSeekBar", "dx="+dotx+", dy="+doty+", angle="+(angle+startAngle)+", cos="+Math.cos(angle+startAngle) +", sin="+Math.sin(angle+startAngle));
    	invalidate();
    }
    
    
    /**
     * Neither color setter invalidates, so the change appears only on the next redraw.
     */
    public void setBackGroundColor(int color) {
        innerColor.setColor(color);
    }
    public void setProgressColor(int color) {
        circleColor.setColor(color);
    }

    /**
     * The movements are calculated by
     * calculating the angle at which the user has placed his finger
     * or cursor. When the touch is near the circle, the mark point
     * coordinates and the angle are updated.
     */
    private void moved(float xx, float yy, boolean up) {
        // Straight-line distance from the touch point to the ring center.
        float distance = (float) Math.sqrt(Math.pow ((xx-cx), 2) + Math.pow ((yy-cy), 2));

        // A touch counts only inside the band of radius ± adjustmentFactor and only when the
        // finger is not being lifted.
        if (distance < (radius + adjustmentFactor) &&
            distance > (radius - adjustmentFactor) &&
            !up) {

            IS_PRESSED = true;
            // atan2(dx, -dy) measures the touch clockwise from twelve o'clock, and subtracting π/2
            // moves it to the three o'clock base used by cos and sin; a touch directly right of
            // center gives π/2 - π/2 = 0, so the mark lands at (cx + radius, cy).
            markPointX = (float) (cx+radius*Math.cos(Math.atan2(xx - cx, cy - yy) - (Math.PI / 2)));
            markPointY = (float) (cy+radius*Math.sin(Math.atan2(xx - cx, cy - yy) - (Math.PI / 2)));

            // These set the current angle based on the x and y coordinates of the mark point
            float degree = (float) ((float) (Math.toDegrees(Math.atan2(xx - cx, cy - yy)) + 360.0) % 360.0);
            if (degree < 0) {
                degree += (2 * Math.PI);
            }
            // sets the angle and invalidates to reposition the circle
            setAngle( Math.round(degree) );
            invalidate();
        } else {
            // A touch outside the band, or a lift, only clears the pressed flag and redraws, so
            // the stored angle stays the same.
            IS_PRESSED = false;
            invalidate();
        }
    }

    public float getAdjustmentFactor() {
        return adjustmentFactor;
    }

    public void setAdjustmentFactor(float adjustmentFactor) {
        this.adjustmentFactor = adjustmentFactor;
    }


}

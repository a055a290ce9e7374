package com.dalmedor.boomplayer.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to the largest circle that fits inside its padding, turned
 * about the circle's centre by the angle last given to rotateDegree (the spinning covers of the
 * player pages). Without a scaleType in XML the image is centre-cropped, so it fills the circle.
 */
public class CircleImageView extends ImageView {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();
	private final RectF layerBounds = new RectF();
	private volatile float degree;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
		// Everything drawn by the inverse circle, i.e. outside it, is cleared from the image.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	/**
	 * Sets the angle in degrees, clockwise, at which the image is drawn from the next draw on. May
	 * be called from any thread; the caller invalidates.
	 */
	public void rotateDegree(float degree) {
		this.degree = degree;
	}

	/**
	 * True when the point (x, y), in this view's coordinates, lies in the circle the image is shown
	 * in.
	 */
	public boolean isInCircle(float x, float y) {
		float radius = getRadius();
		float dx = x - getCenterX();
		float dy = y - getCenterY();
		return radius > 0 && dx * dx + dy * dy <= radius * radius;
	}

	private float getCenterX() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
	}

	private float getCenterY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	private float getRadius() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		return Math.min(width, height) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getRadius();
		if (getDrawable() == null || radius <= 0) {
			super.onDraw(canvas);
			return;
		}
		float cx = getScrollX() + getCenterX();
		float cy = getScrollY() + getCenterY();
		layerBounds.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
		int count = canvas.saveLayer(layerBounds, null, Canvas.ALL_SAVE_FLAG);
		canvas.save();
		canvas.rotate(degree, cx, cy);
		super.onDraw(canvas);
		canvas.restore();
		maskPath.reset();
		maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(count);
	}
}

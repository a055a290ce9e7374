package com.dalmedor.boomplayer.newUI.customview.ImageCropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Square cropper: the picture can be dragged and pinch-zoomed under a fixed square frame, and
 * clip() returns the part inside the frame. The picture always covers the whole frame.
 */
public class ClipImageLayout extends RelativeLayout {

    /** Gap between the frame and the view's shorter side, in dp. */
    private static final int FRAME_MARGIN_DP = 20;
    /** Largest zoom, relative to the zoom at which the picture just covers the frame. */
    private static final float MAX_ZOOM = 4f;
    /** The clipped bitmap is at most this many pixels a side. */
    private static final int MAX_OUTPUT_SIZE = 1080;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shadePath = new Path();
    private ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private float minScale = 1f;
    private float lastX, lastY;
    private int lastPointerCount;
    private int loadId;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        shadePaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1.5f));
        shadePath.setFillType(Path.FillType.EVEN_ODD);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (bitmap == null) {
                    return false;
                }
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * factor));
                factor = target / scale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /**
     * Loads the picture at path: a file path, a content:// uri or an http(s) address. It is
     * decoded at no more than screen size, turned upright from its EXIF data, and placed to fill the
     * frame. Until it arrives, or when it fails, clip() returns null.
     */
    public void setImage(Context context, String path) {
        bitmap = null;
        imageView.setImageDrawable(null);
        final int id = ++loadId;
        if (path == null || path.length() == 0) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int size = Math.max(dm.widthPixels, dm.heightPixels);
        Glide.with(context).load(path).asBitmap().atMost().into(new SimpleTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (id != loadId) {
                    return;
                }
                bitmap = resource;
                imageView.setImageBitmap(resource);
                reset();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The part of the picture inside the frame, or null when no picture is shown. */
    public Bitmap clip() {
        if (bitmap == null || frame.width() <= 0 || frame.height() <= 0) {
            return null;
        }
        int outSize = (int) Math.min(MAX_OUTPUT_SIZE, frame.width());
        float outScale = outSize / frame.width();
        Bitmap out = Bitmap.createBitmap(outSize, outSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix(matrix);
        m.postTranslate(-frame.left, -frame.top);
        m.postScale(outScale, outScale);
        canvas.drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return out;
    }

    /** Puts the frame back in the middle and the picture back to just covering it, centred. */
    public void reset() {
        updateFrame(getWidth(), getHeight());
        if (bitmap == null || frame.width() <= 0) {
            return;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        minScale = Math.max(frame.width() / bw, frame.height() / bh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(frame.centerX() - bw * minScale / 2f, frame.centerY() - bh * minScale / 2f);
        imageView.setImageMatrix(matrix);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Waits for the new frame before placing the picture.
        post(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return true;
        }
        scaleDetector.onTouchEvent(event);

        // Drag by the centre of all fingers; a change in finger count restarts the drag.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        int action = event.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int used = 0;
        for (int i = 0; i < count; i++) {
            if (i == skip) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
            used++;
        }
        if (used > 0) {
            x /= used;
            y /= used;
        }
        if (used != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = used;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                keepFrameCovered();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (frame.width() <= 0) {
            return;
        }
        shadePath.reset();
        shadePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shadePath.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shadePath, shadePaint);
        canvas.drawRect(frame, borderPaint);
    }

    private void updateFrame(int w, int h) {
        float side = Math.min(w, h) - 2 * dp(FRAME_MARGIN_DP);
        if (side <= 0) {
            frame.setEmpty();
            return;
        }
        float left = (w - side) / 2f, top = (h - side) / 2f;
        frame.set(left, top, left + side, top + side);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture back so that it covers the whole frame, then shows the new placement. */
    private void keepFrameCovered() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.left > frame.left) {
            dx = frame.left - rect.left;
        } else if (rect.right < frame.right) {
            dx = frame.right - rect.right;
        }
        if (rect.top > frame.top) {
            dy = frame.top - rect.top;
        } else if (rect.bottom < frame.bottom) {
            dy = frame.bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

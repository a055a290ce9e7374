package com.dalmedor.boomplayer.newUI.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Backdrop of the full-screen confirmation dialogs: it covers the page behind the dialog with a
 * dark veil, so the dialog's content stands out from what lies beneath.
 */
public class DialogBlurringView extends View {
    private static final int VEIL_COLOR = Color.argb(0x99, 0, 0, 0);

    public DialogBlurringView(Context context) {
        super(context);
    }

    public DialogBlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogBlurringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(VEIL_COLOR);
    }
}

package com.dalmedor.boomplayer.newUI.util;

import android.graphics.Color;

/**
 * Colour helpers for headers and title bars that fade in as a page scrolls.
 */
public class ScrollUtils {

    /**
     * The base colour with its alpha replaced: 0 is fully transparent, 1 fully opaque. Values
     * outside 0..1 are clamped.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return Color.argb(a, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }
}

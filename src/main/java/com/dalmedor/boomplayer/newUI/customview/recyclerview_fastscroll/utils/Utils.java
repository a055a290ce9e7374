package com.dalmedor.boomplayer.newUI.customview.recyclerview_fastscroll.utils;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public class Utils {

    /**
     * 转换dp到像素  Converts dp to pixels.
     *
     * @param res 应用的资源  The resource from the application.
     * @param dp 分辨转换的dp值  The dp to convert into pixels.
     * @return dp 转换的像素值  The given dp as pixels.
     */
    public static int toPixels(Resources res, float dp) {
        // The cast truncates toward zero: 10 dp at density 1.5 gives 15 px, 3 dp at 1.5 gives 4
        // (4.5 cut down).
        return (int) (dp * res.getDisplayMetrics().density);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtl(Resources res) {
        // Always false below API 17, and the short-circuit keeps getLayoutDirection from being
        // called there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}

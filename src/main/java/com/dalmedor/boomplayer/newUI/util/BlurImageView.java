/*
 * An ImageView with two extra overloads that either show an image as given or first run it through
 * Blur.fastblur with a fixed radius. The resource overload decodes the resource into a bitmap
 * before blurring. If blurring throws, the resource path leaves the view as it was, while the
 * bitmap path falls back to the default play-page drawable.
 */
package com.dalmedor.boomplayer.newUI.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.utils.Blur;

public class BlurImageView extends ImageView {
    /**
     * Radius passed to Blur.fastblur by both blurred paths.
     */
    private final int BLUR_RADIUS = 35;

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResource(int resId,boolean isBlur) {
        if (isBlur){
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                Bitmap bm = Blur.fastblur(getContext(), bitmap, BLUR_RADIUS);
                super.setImageBitmap(bm);
            } catch (Exception e) {
            }
        }else {
            super.setImageResource(resId);
        }
    }

    public void setImageBitmap(Bitmap bm,boolean isBlur) {
        if (isBlur){
            try {
                Bitmap bitmap = Blur.fastblur(getContext(), bm, BLUR_RADIUS);
                super.setImageBitmap(bitmap);
            } catch (Exception e) {
                super.setImageResource(R.drawable.img_playpage_pic_default);
            }
        }else {
            super.setImageBitmap(bm);
        }
    }
}

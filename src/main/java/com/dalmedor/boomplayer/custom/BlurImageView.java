/*
 * Shows a picture either as given or blurred by Blur.fastblur with a fixed radius, chosen per call
 * by an extra boolean on two setters. The resource setter first decodes the drawable through
 * MyImageLoader.readBitMap.
 */
package com.dalmedor.boomplayer.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.utils.Blur;
import com.dalmedor.boomplayer.utils.MyImageLoader;

public class BlurImageView extends ImageView {

    /**
     * Fixed blur strength used by both setters.
     */
    private final int BLUR_RADIUS = 5;

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int resid, boolean isBlur) {
		Bitmap b = MyImageLoader.readBitMap(getContext(), resid);
		if (isBlur) {
			try {
				Bitmap b1 = Blur.fastblur(getContext(), b, BLUR_RADIUS);
				super.setImageBitmap(b1);
			} catch (Exception e) {
			}
		}else {
			super.setImageBitmap(b);
		}
	}

	public void setImageBitmap(Bitmap bm, boolean isBlur) {
		if (isBlur) {
			try {
				Bitmap b = Blur.fastblur(getContext(), bm, BLUR_RADIUS);
				super.setImageBitmap(b);
			} catch (Exception e) {
				
				// If blurring throws, the bundled default play-page picture is shown unblurred
				// instead.
				Bitmap b = MyImageLoader.readBitMap(getContext(),R.drawable.img_playpage_pic_default);
				super.setImageBitmap(b);
			}
		}else {
			super.setImageBitmap(bm);
		}
	}

}

/*
 * Glide module that sets the bitmap decode format for the whole app and registers no extra
 * components.
 */
package com.dalmedor.boomplayer;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.dalmedor.boomplayer.utils.Utils;

public class BoomplayerGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
       // The two string literals differ, so this test is false and ARGB_8888 is always chosen, at
       // 4 bytes per pixel against 2 for RGB_565.
       if("pad_google".equals("Android") && Utils.isTecno())
           builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
       else
           builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}

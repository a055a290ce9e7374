// Stand-in for Google Mobile Ads (not rebuilt here): the native ad type; no ad is ever loaded in
// this build.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}

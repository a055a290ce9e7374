/*
 * Declares setters for a loading layout's pull, refreshing, release and last-updated labels, its
 * text typeface and its image drawable.
 */
package com.dalmedor.boomplayer.customview.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    public void setTextTypeface(Typeface tf);
    public void setLastUpdatedLabel(CharSequence label);

    public void setLoadingDrawable(Drawable imageDrawable);
}

package com.telnovel.boomplayer.pad.exclusive.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round, rotating cover of the embedded now-playing page; all its work is done by
 * com.dalmedor.boomplayer.custom.CircleImageView, which uses no app state, so it also runs in the
 * host's process.
 */
public class CircleImageView extends com.dalmedor.boomplayer.custom.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.telnovel.boomplayer.pad.exclusive.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scrolling song and singer names of the embedded now-playing page; all its work is done by
 * com.dalmedor.boomplayer.custom.AlwaysMarqueeTextView, which uses no app state, so it also runs
 * in the host's process.
 */
public class AlwaysMarqueeTextView extends com.dalmedor.boomplayer.custom.AlwaysMarqueeTextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

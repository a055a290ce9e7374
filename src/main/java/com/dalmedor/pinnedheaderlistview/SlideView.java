/*
 * Bridges the SideBar's letter-change callback to a one-method click interface.
 * setOnItemClickListener wraps the given listener in an OnTouchingLetterChangedListener that
 * forwards each touched letter string unchanged to onItemClick. A null listener clears the SideBar
 * callback instead of being wrapped.
 */
package com.dalmedor.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.dalmedor.boomplayer.newUI.customview.SideBar;

/**
 * The letter strip beside a PinnedHeaderListView: the app's A-Z SideBar, reporting the letter
 * touched as an item click.
 */
public class SlideView extends SideBar {

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Without this branch the wrapper would hold null, and the first touched letter would
        // throw inside onTouchingLetterChanged.
        if (listener == null) {
            setOnTouchingLetterChangedListener(null);
            return;
        }
        setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                listener.onItemClick(s);
            }
        });
    }
}

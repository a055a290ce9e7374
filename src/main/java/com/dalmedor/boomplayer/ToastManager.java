package com.dalmedor.boomplayer;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a layout view and hides it again 4000 ms after the most recent showToast call.
 */
public class ToastManager {
    private static final int TOAST_SHOW_LEN = 4000;
    private View mLayoutView;
    private TextView mTextView;
    private Handler mHandler;
    private Runnable mRunnable;


    public ToastManager() {
        init();
    }

    public static ToastManager newInstance() {
        return new ToastManager();
    }

    public void init() {
        // A Handler created this way binds to the calling thread's looper, so construct this class
        // on the UI thread.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mLayoutView != null && mLayoutView.getVisibility() == View.VISIBLE) {
                    mLayoutView.setVisibility(View.GONE);

                }
                if (mHandler != null && mRunnable != null)
                    mHandler.removeCallbacks(mRunnable);
            }
        };

    }

    /**
     * Sets the layout that showToast shows and hides, and the text view in it that setToastText fills.
     */
    public ToastManager setToastView(View layoutView, TextView textView) {
        mLayoutView = layoutView;
        mTextView = textView;
        return this;
    }

    public ToastManager setToastText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
        return this;
    }

    /**
     * Call this when the owner goes away, so a pending hide does not run afterwards.
     */
    public void destroyToast() {
        if (mHandler != null && mRunnable != null)
            mHandler.removeCallbacks(mRunnable);
    }

    public void showToast() {
        if (mLayoutView != null && mLayoutView.getVisibility() == View.GONE) {
            mLayoutView.setVisibility(View.VISIBLE);
        }
        if (mHandler != null && mRunnable != null) {
            // Removing before posting keeps at most one hide pending. Repeated calls therefore
            // restart the 4000 ms countdown instead of an earlier call hiding the view early.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, TOAST_SHOW_LEN);
        }
    }

    /**
     * Sets the message and shows it; a toast that is already visible
     * stays visible and its hide timer starts over.
     * @param msg the text to show
     **/

    public void showToast(String msg) {
        setToastText(msg);
        showToast();
    }

}

/*
 * A ViewPager for the bottom play bar that can be locked against swiping and records how far a
 * drag moved horizontally. Both touch handlers store the X of ACTION_DOWN and of the latest
 * ACTION_MOVE, and getMoveDis turns them into a distance. While locked, both handlers return false
 * so the pager neither takes nor handles the gesture; otherwise they set isHandSwip and defer to
 * ViewPager. Nothing here clears isHandSwip, so callers clear it via setIsHandSwip; reset clears
 * the points and the lock only.
 */
package com.dalmedor.boomplayer.newUI.customview.BottomView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BottomPlayBarViewPager extends ViewPager {

    private boolean isLock = false;
    private boolean isHandSwip = false;
    private float mStartX = 0, mEndX = 0;

    public BottomPlayBarViewPager(Context context) {
        super(context);
    }

    public BottomPlayBarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // Setting both points on down means a tap with no move gives a distance of 0.
        if (arg0.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = arg0.getX();
            mEndX = arg0.getX();
        }
        if (arg0.getAction() == MotionEvent.ACTION_MOVE) {
            mEndX = arg0.getX();
        }

        if (isLock) {
            return false;
        } else {
            isHandSwip = true;
            return super.onTouchEvent(arg0);
        }
    }

    /**
     * A down at 100 and a move to 40 returns 60; the points are then zeroed, so a second call
     * before new touches returns 0.
     */
    public float getMoveDis() {
        float dis = Math.abs(mEndX - mStartX);
        mStartX = 0;
        mEndX = 0;
        return dis;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Recorded here as well, so the points are kept even when a child ends up handling the
        // gesture instead of the pager.
        if (arg0.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = arg0.getX();
            mEndX = arg0.getX();
        }
        if (arg0.getAction() == MotionEvent.ACTION_MOVE) {
            mEndX = arg0.getX();
        }
        if (isLock) {
            return false;
        } else {
            isHandSwip = true;
            return super.onInterceptTouchEvent(arg0);
        }
    }

    public void reset() {
        mStartX = 0;
        mEndX = 0;
        isLock = false;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isHandSwip() {
        return isHandSwip;
    }

    public void setIsHandSwip(boolean isHandSwip) {
        this.isHandSwip = isHandSwip;
    }
}

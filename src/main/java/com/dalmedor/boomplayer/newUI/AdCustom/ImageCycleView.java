/*
 * Shows a list of collections as swipeable banner pages: setImageResources rebuilds one ImageView
 * and one dot per collection and refreshes the adapter, startImageCycle arms a repeating task on
 * the shared main-thread handler, and that task moves the pager one page on each time it fires.
 * The mCycling flag, set only by startImageCycle, decides whether touch release and reattachment
 * re-arm the task, while touch down and detachment just remove it. Page changes, by swipe or by
 * the task, recolour the dots.
 */
package com.dalmedor.boomplayer.newUI.AdCustom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover banner: a pager of collection images that turns to the next image every few
 * seconds (wrapping round at the end), with one dot per image showing where it is. Tapping an
 * image reports its collection to the listener. Cycling pauses while the user holds the banner
 * and while it is off screen.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Drives the cycling of every banner; the host clears it when the home screen goes away.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Milliseconds between page turns, and also the wait after a touch ends or the view is
     * reattached before the next turn.
     */
    private static final long CYCLE_DELAY = 4000;

    private final ViewPager mViewPager;
    private final LinearLayout mDotGroup;
    private final List<ImageView> mImageViews = new ArrayList<>();
    private final List<Col> mCols = new ArrayList<>();
    private final CyclePagerAdapter mAdapter = new CyclePagerAdapter();
    private ImageCycleViewListener mListener;
    private boolean mCycling;

    /**
     * Re-posts itself after each turn, so one posted run keeps the cycle going until it is removed
     * or finds cycling off or fewer than two pages, in which case it stops without re-posting.
     */
    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            if (!mCycling || mCols.size() < 2) {
                return;
            }
            // Wraps to the first page: with three pages, page 2 goes to (2 + 1) % 3 = 0, and that
            // jump back is made without the scroll animation.
            int next = (mViewPager.getCurrentItem() + 1) % mCols.size();
            mViewPager.setCurrentItem(next, next != 0);
            mHandler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDotGroup = new LinearLayout(context);
        mDotGroup.setOrientation(LinearLayout.HORIZONTAL);
        mDotGroup.setGravity(Gravity.CENTER);
        LayoutParams dotsLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsLp.bottomMargin = dp(8);
        addView(mDotGroup, dotsLp);

        // Keeps the dots in step with the page whether the user swiped or the cycle task turned
        // it.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * One page per collection, showing its banner image. Replaces whatever the banner showed.
     */
    public void setImageResources(List<Col> cols, ImageCycleViewListener listener) {
        mListener = listener;
        mCols.clear();
        if (cols != null) {
            mCols.addAll(cols);
        }
        mImageViews.clear();
        mDotGroup.removeAllViews();
        // position and col are captured per page so each click reports its own collection and
        // index.
        for (int i = 0; i < mCols.size(); i++) {
            final int position = i;
            final Col col = mCols.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(col, position, v);
                    }
                }
            });
            // An empty address skips the image loader, but the listener is still called with it.
            String imageURL = ItemCache.getInstance().getStaticAddr(bannerImageID(col));
            if (!TextUtils.isEmpty(imageURL)) {
                MyImageLoader.displayImage(getContext(), imageView, imageURL);
            }
            if (mListener != null) {
                mListener.displayImage(imageURL, imageView);
            }
            mImageViews.add(imageView);

            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            mDotGroup.addView(dot, lp);
        }
        // A single image needs no dots.
        mDotGroup.setVisibility(mCols.size() > 1 ? VISIBLE : GONE);
        // After the adapter refresh, a current page beyond the new list (say page 4 when only 3
        // collections remain, or any page for an empty list) is moved back to 0 without animation
        // before the dot is set.
        mAdapter.notifyDataSetChanged();
        int current = mViewPager.getCurrentItem();
        if (current >= mCols.size()) {
            current = 0;
            mViewPager.setCurrentItem(0, false);
        }
        selectDot(current);
    }

    /**
     * Starts (or restarts) turning the pages.
     */
    public void startImageCycle() {
        mCycling = true;
        // Removing first keeps at most one pending run of the task, so repeated calls do not make
        // the pages turn faster.
        mHandler.removeCallbacks(mCycleTask);
        mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
    }

    private void pauseImageCycle() {
        mHandler.removeCallbacks(mCycleTask);
    }

    private void resumeImageCycle() {
        if (mCycling) {
            mHandler.removeCallbacks(mCycleTask);
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Pressing the banner stops turns under the finger; lifting or cancelling restarts the
        // full delay, but only once startImageCycle has been called.
        if (action == MotionEvent.ACTION_DOWN) {
            pauseImageCycle();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resumeImageCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeImageCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending run here means a detached banner is not turned; onAttachedToWindow
        // re-arms it.
        pauseImageCycle();
        super.onDetachedFromWindow();
    }

    /**
     * The slide's own ad image; collections without one fall back to their banner, then their
     * big cover.
     */
    private static String bannerImageID(Col col) {
        // Tries the ad image first, then the banner, then the big cover; the big cover is returned
        // even when it is empty.
        if (!TextUtils.isEmpty(col.getAdImgID())) {
            return col.getAdImgID();
        }
        if (!TextUtils.isEmpty(col.getBannerID1())) {
            return col.getBannerID1();
        }
        return col.getBigIconID();
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDotGroup.getChildCount(); i++) {
            // Each dot gets a fresh oval: opaque white for the current page, half-transparent
            // white for the rest; a position with no dot, as with an empty list, leaves every dot
            // unselected.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            mDotGroup.getChildAt(i).setBackgroundDrawable(circle);
        }
    }

    /**
     * Converts dp to whole pixels by truncation; 6 dp at density 1.5 gives 9 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = mImageViews.get(position);
            // The same ImageView objects are handed out again after notifyDataSetChanged, and a
            // view that still has a parent cannot be added to another, so it is detached first.
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view from the pager; it stays in mImageViews for reuse.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // The image views are rebuilt on every setImageResources, so old pages never match.
            return POSITION_NONE;
        }
    }

    public interface ImageCycleViewListener {
        /**
         * Called for each page once its image has been asked for, so the listener may adjust it.
         */
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(Col col, int position, View imageView);
    }
}

/*
 * Stacks a loading strip, a frame holding the subclass's scrollable view, and a second loading
 * strip in a vertical LinearLayout whose negative padding hides both strips, then reveals one by
 * scrolling the whole layout: a negative scrollY shows the top strip, a positive one the bottom
 * strip. onInterceptTouchEvent decides when a vertical drag at an allowed edge becomes a pull, and
 * onTouchEvent feeds each later move to pullEvent, which sets the scroll and the State. On release
 * the gesture ends in setRefreshing or resetState, and both go through the overridable
 * onRefreshing and onReset hooks, which by default animate the scroll with smoothScrollTo. The
 * State and mCurrentMode are shared by all these paths, and a refresh lasts until the owner calls
 * onRefreshComplete.
 */
package com.dalmedor.boomplayer.customview.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;

/**
 * A scrollable view (the "refreshable view", made by the subclass) that the user can drag past
 * its start or its end. Dragging far enough and letting go starts a refresh: the loading layout
 * stays in view and the OnRefreshListener is told; the owner calls onRefreshComplete when done.
 * Which edges may be pulled is set with setMode.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * At most one edge can be allowed at a time; no value lets both the start and the end be
     * pulled.
     */
    public enum Mode {
        /** No pulling at all. */
        DISABLED,
        /** Pull down from the start of the content (refresh). */
        PULL_FROM_START,
        /** Pull up from the end of the content (load more). */
        PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The cycle is RESET, then PULL_TO_REFRESH or RELEASE_TO_REFRESH as the pull crosses
     * mLoadingSize either way, then REFRESHING if released past it, and back to RESET on a release
     * short of it or on onRefreshComplete.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** The drag is damped: the content moves half as far as the finger. */
    private static final float FRICTION = 2.0f;
    /**
     * Length of every animated scroll, whether a strip slides into place for a refresh or back out
     * on reset.
     */
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    /**
     * The 56dp strip height in pixels, e.g. 112 at density 2; it is also the pull distance that
     * switches to release-to-refresh, and half the farthest a pull may go.
     */
    private final int mLoadingSize;

    /**
     * The edges the user may pull, set by setMode; pulling from the start is allowed unless this
     * is changed.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    /** The edge being pulled (PULL_FROM_START or PULL_FROM_END) during a pull or refresh. */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;

    /**
     * Set only by onInterceptTouchEvent once a move qualifies as a pull; onTouchEvent acts on
     * moves and releases only while it is true, and every release, cancel or reset clears it.
     */
    private boolean mIsBeingDragged;
    /**
     * mInitialMotionY is the down position that the pull distance is measured from; the other two
     * hold the down position for the slop test, and mLastMotionY then follows the finger during
     * the pull.
     */
    private float mInitialMotionY, mLastMotionY, mLastMotionX;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // A vertical move must exceed this slop before a pull starts, so taps and small jitters
        // still go to the content.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());

        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        // This runs inside the base constructor, before any field initialiser of the subclass, so
        // the subclass's implementation can rely only on its arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The loading layouts sit just outside the visible area (negative padding), above and
        // below the refreshable view, and come into sight as the whole view is scrolled.
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // Height 0 with weight 1 makes the wrapper take all the height the two strips leave over.
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // With each strip exactly mLoadingSize tall, this padding pushes both just out of view, so
        // scrollY -mLoadingSize shows the whole top strip and +mLoadingSize the whole bottom one.
        setPadding(0, -mLoadingSize, 0, -mLoadingSize);
        // Only the bottom strip gets its own pull and release texts; the top one keeps the
        // defaults that LoadingLayout loads.
        mFooterLayout.setPullLabel(context.getString(R.string.pull_to_refresh_from_bottom_pull_label));
        mFooterLayout.setReleaseLabel(context.getString(R.string.pull_to_refresh_from_bottom_release_label));
        // Puts both strips into the texts for the RESET state.
        updateLabels();
    }

    /**
     * Makes the scrollable view this widget wraps.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the content is scrolled to its very start, so a downward drag may start a pull.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Whether the content is scrolled to its very end, so an upward drag may start a pull.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Which edges may be pulled from now on. A refresh already running is not stopped.
     */
    public final void setMode(Mode mode) {
        // Setting the same mode again does nothing, so an ongoing pull is not reset.
        if (mode != mMode) {
            mMode = mode;
            if (mState != State.REFRESHING) {
                // Drops any pull in progress and scrolls back to rest, since the edge being pulled
                // may no longer be allowed.
                resetState();
            }
        }
    }

    protected final Mode getCurrentMode() {
        return mCurrentMode;
    }

    /**
     * Ends the refresh: the loading layout slides away and pulling works again.
     */
    public final void onRefreshComplete() {
        // A repeated call, or one made while no refresh runs, does nothing.
        if (mState == State.REFRESHING) {
            resetState();
        }
    }

    /**
     * The refresh has started. The default keeps the pulled loading layout in view; subclasses
     * may show loading elsewhere.
     */
    protected void onRefreshing() {
        // -mLoadingSize exposes exactly the top strip and +mLoadingSize the bottom one, so a pull
        // released further out springs back to the strip's full height.
        smoothScrollTo(mCurrentMode == Mode.PULL_FROM_START ? -mLoadingSize : mLoadingSize);
    }

    /**
     * The widget returned to its resting state.
     */
    protected void onReset() {
        smoothScrollTo(0);
    }

    private void resetState() {
        mState = State.RESET;
        // Cleared here too, so a reset from setMode or onRefreshComplete also ends a drag in
        // progress.
        mIsBeingDragged = false;
        updateLabels();
        onReset();
    }

    private void setRefreshing() {
        mState = State.REFRESHING;
        updateLabels();
        // The hook runs before the listener, so the strip is already shown when onRefresh is
        // called; the refresh then lasts until onRefreshComplete.
        onRefreshing();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void updateLabels() {
        // Both strips get the same text even though only one is in view, so whichever edge is
        // pulled next already shows the current state.
        LoadingLayout[] layouts = {mHeaderLayout, mFooterLayout};
        for (LoadingLayout layout : layouts) {
            switch (mState) {
                case RELEASE_TO_REFRESH:
                    layout.showRelease();
                    break;
                case REFRESHING:
                    layout.showRefreshing();
                    break;
                default:
                    layout.showPull();
                    break;
            }
        }
    }

    /**
     * Since a mode allows at most one edge, only that edge's readiness is checked; DISABLED is
     * never ready.
     */
    private boolean isReadyForPull() {
        if (mMode.permitsPullFromStart()) {
            return isReadyForPullStart();
        }
        if (mMode.permitsPullFromEnd()) {
            return isReadyForPullEnd();
        }
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        final int action = event.getActionMasked();
        // Up and cancel end any drag and are never taken from the children, so a plain tap reaches
        // them normally.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started every further move is taken, which sends the rest of the gesture
        // to onTouchEvent instead of the children.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Positions are recorded only when the content sits at an allowed edge; the move
                // case below also checks readiness before using them.
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == State.REFRESHING || !isReadyForPull()) {
                    break;
                }
                final float y = event.getY();
                final float dy = y - mLastMotionY;
                final float dx = Math.abs(event.getX() - mLastMotionX);
                // Example with a slop of 16 px: a move 20 px down and 5 px sideways can start a
                // pull, while 20 px down and 30 px sideways is left to the content as a sideways
                // gesture.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > dx) {
                    // A dy of at least 1 means the finger moved down, toward the top strip; at
                    // most -1 means up, toward the bottom strip.
                    if (mMode.permitsPullFromStart() && dy >= 1f && isReadyForPullStart()) {
                        mLastMotionY = y;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (mMode.permitsPullFromEnd() && dy <= -1f && isReadyForPullEnd()) {
                        mLastMotionY = y;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While refreshing, touches are not handled here, so the shown strip stays put and no new
        // pull can begin.
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down lets this view receive the rest of the gesture when no child
                // took it.
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the threshold refreshes only when a listener is set; without
                    // one it springs back like a short pull.
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        setRefreshing();
                    } else {
                        resetState();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int scroll;
        if (mCurrentMode == Mode.PULL_FROM_START) {
            // The distance is the finger's travel since the down event halved by FRICTION, with
            // upward travel counted as 0. With mLoadingSize 112: 150 px down gives -75
            // (PULL_TO_REFRESH), 300 px gives -150 (RELEASE_TO_REFRESH), and 600 px gives -300,
            // held at -224.
            scroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            scroll = Math.max(scroll, -mLoadingSize * 2);
        } else {
            // Mirror image for the bottom edge: only upward travel counts, the scroll is positive,
            // and it is capped at twice the strip height.
            scroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            scroll = Math.min(scroll, mLoadingSize * 2);
        }
        // Moves the whole layout, strips included, rather than the content inside the wrapper.
        scrollTo(0, scroll);
        State newState = Math.abs(scroll) >= mLoadingSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        // A scroll of 0 leaves the state as it was, and labels are redrawn only on an actual
        // change.
        if (scroll != 0 && newState != mState) {
            mState = newState;
            updateLabels();
        }
    }

    protected final void smoothScrollTo(int scrollY) {
        // Cancelling first keeps an earlier animation from writing its own values over this one.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (getScrollY() == scrollY) {
            return;
        }
        // The animation starts from the current scroll, so a reset mid-pull slides back from where
        // the finger left the layout.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollY);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /**
     * The strip shown while pulling and refreshing: an optional icon, a spinner and a label.
     */
    static class LoadingLayout extends FrameLayout implements ILoadingLayout {
        private final ImageView mIcon;
        private final ProgressBar mProgress;
        private final TextView mLabel;
        private final TextView mSubLabel;
        /**
         * The setters only store these texts; a change shows at the next showPull, showRelease or
         * showRefreshing call.
         */
        private CharSequence mPullLabel;
        private CharSequence mRefreshingLabel;
        private CharSequence mReleaseLabel;

        LoadingLayout(Context context) {
            super(context);
            // A centred row of icon, spinner and a column of main and sub label, filling the
            // strip.
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            mIcon = new ImageView(context);
            // The icon and sub label start hidden and appear only once setLoadingDrawable or
            // setLastUpdatedLabel gives them content.
            mIcon.setVisibility(GONE);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setGravity(Gravity.CENTER);
            mLabel = new TextView(context);
            mSubLabel = new TextView(context);
            mSubLabel.setVisibility(GONE);
            texts.addView(mLabel);
            texts.addView(mSubLabel);
            row.addView(mIcon);
            row.addView(mProgress);
            LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // An 8dp gap between the spinner and the texts.
            textsLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    getResources().getDisplayMetrics());
            row.addView(texts, textsLp);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

            mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
            mRefreshingLabel = context.getString(R.string.loading);
            mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        }

        void showPull() {
            // The spinner is shown only in showRefreshing; the pull and release states hide it.
            mProgress.setVisibility(GONE);
            mLabel.setText(mPullLabel);
        }

        void showRelease() {
            mProgress.setVisibility(GONE);
            mLabel.setText(mReleaseLabel);
        }

        void showRefreshing() {
            mProgress.setVisibility(VISIBLE);
            mLabel.setText(mRefreshingLabel);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            mLabel.setTypeface(tf);
            mSubLabel.setTypeface(tf);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mSubLabel.setText(label);
            // Null or empty text hides the sub label, leaving the main label alone in the column.
            mSubLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }

        @Override
        public void setLoadingDrawable(Drawable imageDrawable) {
            mIcon.setImageDrawable(imageDrawable);
            mIcon.setVisibility(imageDrawable == null ? GONE : VISIBLE);
        }
    }
}

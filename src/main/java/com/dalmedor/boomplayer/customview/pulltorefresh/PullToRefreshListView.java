/*
 * The base class calls createRefreshableView during its own construction; here it builds a
 * ListView with a fixed header row and footer row, each holding a hidden strip the same height as
 * the base class's strips. isReadyForPullStart and isReadyForPullEnd read the list's laid-out
 * children to decide whether a pull may start. When a refresh begins, onRefreshing shows the strip
 * inside the list and scrolls the outer strip away; onReset hides both inner strips before the
 * base scrolls back to rest.
 */
package com.dalmedor.boomplayer.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled from its start or its end. While a refresh runs, its loading
 * strip becomes the list's first row (pulled from the start) or last row (pulled from the end),
 * so the list itself can still be scrolled. The list always has that header row, so item
 * positions given to an OnItemClickListener start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * Both are assigned by createRefreshableView while the base constructor runs; an initialiser
     * here, even "= null", would run after that and overwrite them.
     */
    private LoadingLayout mHeaderLoadingView;
    private LoadingLayout mFooterLoadingView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        InternalListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);

        mHeaderLoadingView = new LoadingLayout(context);
        mHeaderLoadingView.setVisibility(View.GONE);
        FrameLayout headerFrame = new FrameLayout(context);
        headerFrame.addView(mHeaderLoadingView, FrameLayout.LayoutParams.MATCH_PARENT, getLoadingSizeFor(context));
        // Passing false keeps the header row from being selectable.
        listView.addHeaderView(headerFrame, null, false);

        mFooterLoadingView = new LoadingLayout(context);
        mFooterLoadingView.setVisibility(View.GONE);
        FrameLayout footerFrame = new FrameLayout(context);
        footerFrame.addView(mFooterLoadingView, FrameLayout.LayoutParams.MATCH_PARENT, getLoadingSizeFor(context));
        listView.addFooterView(footerFrame, null, false);
        return listView;
    }

    private static int getLoadingSizeFor(Context context) {
        // 56dp in pixels, truncated like the base class's mLoadingSize, e.g. 112 at density 2, so
        // the inner and outer strips are the same height.
        return (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // With no laid-out rows there is nothing to scroll, so a pull is allowed.
        if (list.getChildCount() == 0) {
            return true;
        }
        // Position 0 is the header row; its top at or below the top padding means the list cannot
        // scroll further up.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        // The count includes the header and footer rows, so count - 1 is the footer's position.
        int count = list.getCount();
        if (list.getChildCount() == 0) {
            return true;
        }
        int lastVisible = list.getLastVisiblePosition();
        if (lastVisible < count - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // E.g. a list 800 px tall with no bottom padding is at its end when the last child's
        // bottom is at 800 or less.
        return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onRefreshing() {
        ListView list = getRefreshableView();
        if (getCurrentMode() == Mode.PULL_FROM_END) {
            mFooterLoadingView.showRefreshing();
            mFooterLoadingView.setVisibility(View.VISIBLE);
            // Jumps the list to its footer row so the strip just shown there is in view.
            list.setSelection(list.getCount() - 1);
        } else {
            mHeaderLoadingView.showRefreshing();
            mHeaderLoadingView.setVisibility(View.VISIBLE);
            list.setSelection(0);
        }
        // Unlike the base default, the outer strip slides back out, so the loading row scrolls
        // with the list instead of staying fixed.
        smoothScrollTo(0);
    }

    @Override
    protected void onReset() {
        // Both inner strips are hidden, whichever edge refreshed, before the base scrolls the
        // outer strip back to rest.
        mHeaderLoadingView.setVisibility(View.GONE);
        mFooterLoadingView.setVisibility(View.GONE);
        super.onReset();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    private class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The empty view stays where its own layout put it; the list only shows and hides it.
         */
        @Override
        public void setEmptyView(View emptyView) {
            setEmptyViewInternal(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}

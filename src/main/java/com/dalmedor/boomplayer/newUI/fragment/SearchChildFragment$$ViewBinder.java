/*
 * Copies the view with id pull_to_refresh_listview from the inflated layout into the fragment's
 * pullToRefreshListView field on bind, and clears that field on unbind.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.customview.pulltorefresh.PullToRefreshListView;

public class SearchChildFragment$$ViewBinder<T extends SearchChildFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description names the field in the error raised when the required view is
        // missing.
        view = finder.findRequiredView(source, R.id.pull_to_refresh_listview, "field 'pullToRefreshListView'");
        target.pullToRefreshListView = finder.castView(view, R.id.pull_to_refresh_listview, "field 'pullToRefreshListView'");
    }

    @Override public void unbind(T target) {
        target.pullToRefreshListView = null;
    }
}

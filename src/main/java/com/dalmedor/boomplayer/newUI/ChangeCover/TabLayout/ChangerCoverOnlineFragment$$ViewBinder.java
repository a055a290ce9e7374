/*
 * Binds and releases the four views of ChangerCoverOnlineFragment for ButterKnife: bind looks up
 * each id in the source, casts it to the field's type and stores it on the target, and unbind
 * clears the same four fields when the fragment calls ButterKnife.unbind from onDestroyView.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class ChangerCoverOnlineFragment$$ViewBinder<T extends ChangerCoverOnlineFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and castView fails when the view
    // has another type; the quoted field name goes into the error message.
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mNoResultLayout'");
    target.mNoResultLayout = finder.castView(view, R.id.content_layout, "field 'mNoResultLayout'");
    view = finder.findRequiredView(source, R.id.loadding_progressbar, "field 'loadProgressBar'");
    target.loadProgressBar = finder.castView(view, R.id.loadding_progressbar, "field 'loadProgressBar'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.error_layout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
  }

  @Override public void unbind(T target) {
    target.mNoResultLayout = null;
    target.loadProgressBar = null;
    target.errorLayout = null;
    target.recycler = null;
  }
}

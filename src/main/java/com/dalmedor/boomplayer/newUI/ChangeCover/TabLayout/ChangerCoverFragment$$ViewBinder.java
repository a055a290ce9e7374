/*
 * Binds the fragment's grid RecyclerView and loading ProgressBar from the inflated fragment view,
 * failing at once if either id is missing or of another type. unbind nulls both fields, and the
 * fragment calls it from onDestroyView.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class ChangerCoverFragment$$ViewBinder<T extends com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout.ChangerCoverFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Here source is the fragment's inflated layout, passed in through ButterKnife.bind(this, view).
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recycler, "field 'recyclerViewAlbums'");
    target.recyclerViewAlbums = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recyclerViewAlbums'");
    view = (View) finder.findRequiredView(source, R.id.loadding_progressbar, "field 'loadProgressBar'");
    target.loadProgressBar = (ProgressBar) finder.castView(view, R.id.loadding_progressbar, "field 'loadProgressBar'");
  }

  @Override public void unbind(T target) {
    target.recyclerViewAlbums = null;
    target.loadProgressBar = null;
  }
}

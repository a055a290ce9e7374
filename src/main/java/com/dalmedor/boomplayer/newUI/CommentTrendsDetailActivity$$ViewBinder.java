/*
 * Connects the four view fields of a CommentTrendsDetailActivity to views in the given source and
 * clears them again. bind looks up each id, casts the view to the field's type and assigns it.
 * unbind sets the same four fields back to null.
 */
package com.dalmedor.boomplayer.newUI;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class CommentTrendsDetailActivity$$ViewBinder<T extends CommentTrendsDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the quoted field if the id is absent, so
    // every one of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.progressBar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = finder.castView(view, R.id.progressBar_layout, "field 'progressBarLayout'");
  }

  /**
   * Releases the same fields bind assigned, so the activity no longer holds its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.btnBack = null;
    target.recyclerView = null;
    target.progressBarLayout = null;
  }
}

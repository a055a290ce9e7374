/*
 * Binds the recycler, back button and title of MediaCoverActivity from their layout ids and clears
 * them in unbind; bind runs when the activity calls ButterKnife.bind(this) after setContentView,
 * so the ids are found in its content view.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class MediaCoverActivity$$ViewBinder<T extends MediaCoverActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An id missing from the activity's layout makes findRequiredView throw, naming the quoted
    // field.
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerViewMedia'");
    target.recyclerViewMedia = finder.castView(view, R.id.recycler, "field 'recyclerViewMedia'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.recyclerViewMedia = null;
    target.btnBack = null;
    target.tvTitle = null;
  }
}

/*
 * Binds six view fields of AddmusicToPlaylistFragment to views found by id in the given source,
 * and clears them again in unbind.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.emoj.EmojiconEditText;

public class AddmusicToPlaylistFragment$$ViewBinder<T extends AddmusicToPlaylistFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is fetched with findRequiredView and then cast to the field's type. The quoted text
   * names the field in the error raised when an id is absent, so a layout lacking any of these ids
   * fails here rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bottom_close, "field 'bottomClose'");
    target.bottomClose = finder.castView(view, R.id.bottom_close, "field 'bottomClose'");
    view = finder.findRequiredView(source, R.id.et_title, "field 'mSearchEditText'");
    target.mSearchEditText = finder.castView(view, R.id.et_title, "field 'mSearchEditText'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.tv_sons_count, "field 'sonsCount'");
    target.sonsCount = finder.castView(view, R.id.tv_sons_count, "field 'sonsCount'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
  }

  /**
   * Nulls every field that bind set, so the fragment keeps no references to the unbound views.
   */
  @Override public void unbind(T target) {
    target.bottomClose = null;
    target.mSearchEditText = null;
    target.title = null;
    target.recycler = null;
    target.sonsCount = null;
    target.btnBack = null;
  }
}

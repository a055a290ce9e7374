/*
 * Connects the fragment's view fields to views in its inflated layout: bind looks up five views by
 * resource id, casts each to its field's declared type and stores it on the target, and unbind
 * clears the same five fields. bind must run before the fragment touches those fields, and after
 * unbind they are null again.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.customview.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class SearchLocalMusicFragment$$ViewBinder<T extends SearchLocalMusicFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so ButterKnife fails with the quoted field description when an id is
   * absent from the layout, rather than leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_title, "field 'mSearchEditText'");
    target.mSearchEditText = finder.castView(view, R.id.et_title, "field 'mSearchEditText'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_jump_to_online_search, "field 'mJumpToOnlineSearchTv'");
    target.mJumpToOnlineSearchTv = finder.castView(view, R.id.tv_jump_to_online_search, "field 'mJumpToOnlineSearchTv'");
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mNoResultLayout'");
    target.mNoResultLayout = finder.castView(view, R.id.content_layout, "field 'mNoResultLayout'");
    view = finder.findRequiredView(source, R.id.search_title, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.search_title, "field 'searchLayout'");
  }

  /**
   * Clears every field that bind set, so the target no longer holds references to the views.
   */
  @Override public void unbind(T target) {
    target.mSearchEditText = null;
    target.recyclerView = null;
    target.mJumpToOnlineSearchTv = null;
    target.mNoResultLayout = null;
    target.searchLayout = null;
  }
}

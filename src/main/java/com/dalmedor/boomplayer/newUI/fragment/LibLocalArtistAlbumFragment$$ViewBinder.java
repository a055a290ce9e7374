/*
 * ButterKnife binder for LibLocalArtistAlbumFragment. bind looks up seven required views in the
 * source and casts each into the matching field: the recycler, the title bar, the title text, the
 * back button, the empty layout, its button and its text. unbind sets all seven fields back to
 * null.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class LibLocalArtistAlbumFragment$$ViewBinder<T extends LibLocalArtistAlbumFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description if the id is missing, so the
    // layout must contain all seven ids.
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.bt_empty_tx, "field 'btEmptyTx'");
    target.btEmptyTx = finder.castView(view, R.id.bt_empty_tx, "field 'btEmptyTx'");
    view = finder.findRequiredView(source, R.id.empty_tx, "field 'emptyTx'");
    target.emptyTx = finder.castView(view, R.id.empty_tx, "field 'emptyTx'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields stops the fragment from holding views after its view is gone.
    target.recycler = null;
    target.titleLayout = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.emptyLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
  }
}

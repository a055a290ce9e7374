/*
 * Connects the favourites fragment's view fields to the views of its layout and later releases
 * them. bind looks up each view by resource id inside source and assigns it, cast to the field's
 * declared type, to target. unbind sets the same twelve fields back to null, so every field
 * written in bind has a matching line in unbind.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

/**
 * T lets one binder serve the fragment or any subclass of it. The fields it writes have package
 * access in the fragment, so this class has to stay in the same package.
 */
public class LibMyFavouritesPlaylistFragment$$ViewBinder<T extends com.dalmedor.boomplayer.newUI.fragment.LibMyFavouritesPlaylistFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that quotes the description string when an id is absent.
   * A layout missing any one of these ids stops binding at that lookup, and only the fields before
   * it will be set.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_playlsit_count, "field 'playlistCount'");
    target.playlistCount = finder.castView(view, R.id.tv_playlsit_count, "field 'playlistCount'");
    view = finder.findRequiredView(source, R.id.playlist_img, "field 'playlistImg'");
    target.playlistImg = finder.castView(view, R.id.playlist_img, "field 'playlistImg'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The view with id rl_playcount_layout goes into the field named rl_empty_layout. The
    // description string carries the field name rather than the id, so a binding error points at
    // the field.
    view = finder.findRequiredView(source, R.id.rl_playcount_layout, "field 'rl_empty_layout'");
    target.rl_empty_layout = finder.castView(view, R.id.rl_playcount_layout, "field 'rl_empty_layout'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.loading_layout, "field 'loadingLayout'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.error_layout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.bt_empty_tx, "field 'btEmptyTx'");
    target.btEmptyTx = finder.castView(view, R.id.bt_empty_tx, "field 'btEmptyTx'");
    view = finder.findRequiredView(source, R.id.empty_tx, "field 'emptyTx'");
    target.emptyTx = finder.castView(view, R.id.empty_tx, "field 'emptyTx'");
    view = finder.findRequiredView(source, R.id.lib_favourite_layout, "field 'libFavouriteLayout'");
    target.libFavouriteLayout = finder.castView(view, R.id.lib_favourite_layout, "field 'libFavouriteLayout'");
  }

  /**
   * After this call every bound field is null, so fragment code that touches them must run only
   * between bind and unbind.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.playlistCount = null;
    target.playlistImg = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.rl_empty_layout = null;
    target.loadingLayout = null;
    target.emptyLayout = null;
    target.errorLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
    target.libFavouriteLayout = null;
  }
}

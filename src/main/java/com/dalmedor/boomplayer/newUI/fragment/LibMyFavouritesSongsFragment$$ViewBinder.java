/*
 * Connects the fragment's view fields to the views in an inflated layout, and later releases them.
 * bind looks up thirteen ids in the source. It fails if any id is missing, casts each view to its
 * field's declared type and stores it on the target. unbind sets the same thirteen fields back to
 * null. The fragment calls this through ButterKnife.bind in onCreateView, so every field is
 * non-null from then until unbind runs.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

/**
 * Generic over T, so the same binder serves subclasses of the fragment. It writes the fields
 * directly, so they must stay non-private and in this package.
 */
public class LibMyFavouritesSongsFragment$$ViewBinder<T extends LibMyFavouritesSongsFragment>
        implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view the fragment inflated. findRequiredView throws when an id is absent,
   * and its message names the field from the description string. castView throws when the view
   * found is not of the field's type. A layout that drops or retypes any of these ids therefore
   * fails here at bind time, not later as a null or cast error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines reuses the local view: look it up by id, then cast and assign it. The
    // description is repeated so that an error from either step names the field.
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_track_count, "field 'mTrackCouTextView'");
    target.mTrackCouTextView = finder.castView(view, R.id.tv_track_count, "field 'mTrackCouTextView'");
    view = finder.findRequiredView(source, R.id.btn_play_all, "field 'btnPlayAll'");
    target.btnPlayAll = finder.castView(view, R.id.btn_play_all, "field 'btnPlayAll'");
    view = finder.findRequiredView(source, R.id.playall_title_layout, "field 'playallTitleLayout'");
    target.playallTitleLayout = finder.castView(view, R.id.playall_title_layout, "field 'playallTitleLayout'");
    view = finder.findRequiredView(source, R.id.tv_op_tag, "field 'playallTv'");
    target.playallTv = finder.castView(view, R.id.tv_op_tag, "field 'playallTv'");
    view = finder.findRequiredView(source, R.id.select_all_layout, "field 'selectAllLayout'");
    target.selectAllLayout = finder.castView(view, R.id.select_all_layout, "field 'selectAllLayout'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.error_layout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.bt_empty_tx, "field 'btEmptyTx'");
    target.btEmptyTx = finder.castView(view, R.id.bt_empty_tx, "field 'btEmptyTx'");
    view = finder.findRequiredView(source, R.id.empty_tx, "field 'emptyTx'");
    target.emptyTx = finder.castView(view, R.id.empty_tx, "field 'emptyTx'");
    view = finder.findRequiredView(source, R.id.lib_myfavourites_longs_layout, "field 'libMyfavouriteSongsLayout'");
    target.libMyfavouriteSongsLayout = finder.castView(view, R.id.lib_myfavourites_longs_layout, "field 'libMyfavouriteSongsLayout'");
  }

  /**
   * Clears only the fragment's references and leaves the views themselves alone. After this every
   * bound field is null again, so code that runs later must not touch them.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.mTrackCouTextView = null;
    target.btnPlayAll = null;
    target.playallTitleLayout = null;
    target.playallTv = null;
    target.selectAllLayout = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.emptyLayout = null;
    target.errorLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
    target.libMyfavouriteSongsLayout = null;
  }

}

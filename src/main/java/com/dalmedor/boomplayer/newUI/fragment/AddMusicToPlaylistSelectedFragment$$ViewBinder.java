/*
 * Connects the fragment's seven view fields to the views found in the source by resource id, and
 * clears them again on unbind. bind must run before any of these fields is used. Each lookup goes
 * through findRequiredView, so a layout lacking one of these ids fails inside bind instead of
 * leaving a null field.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class AddMusicToPlaylistSelectedFragment$$ViewBinder<T extends AddMusicToPlaylistSelectedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair looks the view up by id and then casts it to the declared type of the field. The
    // quoted text names that field in the failure message.
    view = finder.findRequiredView(source, R.id.bottom_close, "field 'bottomClose'");
    target.bottomClose = finder.castView(view, R.id.bottom_close, "field 'bottomClose'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.error_layout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.sons_count_layout, "field 'sonsCountLayout'");
    target.sonsCountLayout = finder.castView(view, R.id.sons_count_layout, "field 'sonsCountLayout'");
    view = finder.findRequiredView(source, R.id.sons_count_tx, "field 'addedCounts'");
    target.addedCounts = finder.castView(view, R.id.sons_count_tx, "field 'addedCounts'");
    view = finder.findRequiredView(source, R.id.loadding_progressbar, "field 'loadbar'");
    target.loadbar = finder.castView(view, R.id.loadding_progressbar, "field 'loadbar'");
  }

  /**
   * Nulls every field that bind set, so the fragment holds no view references once its view is
   * gone. Any use of these fields before the next bind sees null.
   */
  @Override
  public void unbind(T target) {
    target.bottomClose = null;
    target.mRecyclerView = null;
    target.errorLayout = null;
    target.btnBack = null;
    target.sonsCountLayout = null;
    target.addedCounts = null;
    target.loadbar = null;
  }
}

/*
 * Connects the eight view fields of the sub fragment to views in its inflated layout and clears
 * them on unbind. Each field is found with findRequiredView and converted with castView; both
 * receive the field name so that any error they report identifies which field failed.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.customview.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class LibLocalMusicSubFragment$$ViewBinder<T extends LibLocalMusicSubFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The layout must supply all eight ids with matching types. select_all_layout has to be an
   * ImageButton, tv_op_tag fills playallTextView, and recycler must be a FastScrollRecyclerView;
   * otherwise the cast step fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = (FastScrollRecyclerView) finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.tv_track_count, "field 'mTrackCouTextView'");
    target.mTrackCouTextView = (TextView) finder.castView(view, R.id.tv_track_count, "field 'mTrackCouTextView'");
    view = (View) finder.findRequiredView(source, R.id.btn_play_all, "field 'btnPlayAll'");
    target.btnPlayAll = (ImageButton) finder.castView(view, R.id.btn_play_all, "field 'btnPlayAll'");
    view = (View) finder.findRequiredView(source, R.id.select_all_layout, "field 'selectAllLayout'");
    target.selectAllLayout = (ImageButton) finder.castView(view, R.id.select_all_layout, "field 'selectAllLayout'");
    view = (View) finder.findRequiredView(source, R.id.tv_op_tag, "field 'playallTextView'");
    target.playallTextView = (TextView) finder.castView(view, R.id.tv_op_tag, "field 'playallTextView'");
    view = (View) finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = (RelativeLayout) finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = (View) finder.findRequiredView(source, R.id.bt_empty_tx, "field 'btEmptyTx'");
    target.btEmptyTx = (TextView) finder.castView(view, R.id.bt_empty_tx, "field 'btEmptyTx'");
    view = (View) finder.findRequiredView(source, R.id.empty_tx, "field 'emptyTx'");
    target.emptyTx = (TextView) finder.castView(view, R.id.empty_tx, "field 'emptyTx'");
  }

  /**
   * Drops all eight references so the fragment no longer holds the detached views; any use of
   * these fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.mTrackCouTextView = null;
    target.btnPlayAll = null;
    target.selectAllLayout = null;
    target.playallTextView = null;
    target.emptyLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
  }
}

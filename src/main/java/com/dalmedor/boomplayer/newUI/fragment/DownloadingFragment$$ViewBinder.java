/*
 * Binds the ten view fields of DownloadingFragment to views in the given source, looked up by
 * resource id, and clears the same fields again on unbind. Each field is fetched with
 * findRequiredView and then cast with castView to the field's declared type. The quoted field text
 * is the description ButterKnife puts in its error when a view is missing or has the wrong type.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class DownloadingFragment$$ViewBinder<T extends DownloadingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Pairs each lookup with a cast into the same field, so the layout must hold every one of these
   * ids or binding fails at the first one missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download_pause_switch_layout, "field 'pauseAllLayout'");
    target.pauseAllLayout = finder.castView(view, R.id.download_pause_switch_layout, "field 'pauseAllLayout'");
    view = finder.findRequiredView(source, R.id.download_del_layout, "field 'delAllLayout'");
    target.delAllLayout = finder.castView(view, R.id.download_del_layout, "field 'delAllLayout'");
    view = finder.findRequiredView(source, R.id.download_pause_switch_img, "field 'switchPauseAllimg'");
    target.switchPauseAllimg = finder.castView(view, R.id.download_pause_switch_img, "field 'switchPauseAllimg'");
    // The tv_op_tag view becomes mOpTagTV, the label the fragment switches between its pause-all
    // and download-all texts.
    view = finder.findRequiredView(source, R.id.tv_op_tag, "field 'mOpTagTV'");
    target.mOpTagTV = finder.castView(view, R.id.tv_op_tag, "field 'mOpTagTV'");
    view = finder.findRequiredView(source, R.id.download_total_tv, "field 'downloadTotalTv'");
    target.downloadTotalTv = finder.castView(view, R.id.download_total_tv, "field 'downloadTotalTv'");
    view = finder.findRequiredView(source, R.id.downloading_recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.downloading_recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.bt_empty_tx, "field 'btEmptyTx'");
    target.btEmptyTx = finder.castView(view, R.id.bt_empty_tx, "field 'btEmptyTx'");
    view = finder.findRequiredView(source, R.id.empty_tx, "field 'emptyTx'");
    target.emptyTx = finder.castView(view, R.id.empty_tx, "field 'emptyTx'");
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.top_layout, "field 'topLayout'");
  }

  /**
   * Nulls every field that bind set, so the fragment drops its references to the views once they
   * are gone.
   */
  @Override public void unbind(T target) {
    target.pauseAllLayout = null;
    target.delAllLayout = null;
    target.switchPauseAllimg = null;
    target.mOpTagTV = null;
    target.downloadTotalTv = null;
    target.recyclerView = null;
    target.emptyLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
    target.topLayout = null;
  }
}

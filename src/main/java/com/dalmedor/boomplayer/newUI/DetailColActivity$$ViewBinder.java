/*
 * Binds each annotated view field of a DetailColActivity to the view with the matching resource
 * id, and clears those fields again. bind looks up every id through the Finder against the given
 * source, casts the result to the field's declared type and assigns it. unbind sets the same
 * twenty fields back to null. The activity reaches bind through ButterKnife.bind(this) right after
 * setContentView, so these fields can only be used from that point on.
 */
package com.dalmedor.boomplayer.newUI;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

/**
 * Generic over T so the same binder serves DetailColActivity and any subclass, writing straight
 * into the activity's package-visible fields from the same package.
 */
public class DetailColActivity$$ViewBinder<T extends DetailColActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which in ButterKnife throws when the id is absent, naming
   * the field through the third argument. A layout missing any of these ids therefore fails at
   * bind time instead of leaving a null field to fail later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is fetched as a plain View first and then cast with castView, which reports a
    // mismatched widget type using the same field description.
    view = (View) finder.findRequiredView(source, R.id.loadding_progressbar_layout, "field 'loadbar'");
    target.loadbar = (RelativeLayout) finder.castView(view, R.id.loadding_progressbar_layout, "field 'loadbar'");
    view = (View) finder.findRequiredView(source, R.id.more_img, "field 'moreImg'");
    target.moreImg = (ImageView) finder.castView(view, R.id.more_img, "field 'moreImg'");
    // The back_img view is stored in the field titleImg, and the activity handles taps on it as
    // the back button.
    view = (View) finder.findRequiredView(source, R.id.back_img, "field 'titleImg'");
    target.titleImg = (ImageView) finder.castView(view, R.id.back_img, "field 'titleImg'");
    view = (View) finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = (RelativeLayout) finder.castView(view, R.id.title_layout, "field 'titleLayout'");
    view = (View) finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = (TextView) finder.castView(view, R.id.title_text, "field 'titleText'");
    view = (View) finder.findRequiredView(source, R.id.no_songs, "field 'noSongsText'");
    target.noSongsText = (TextView) finder.castView(view, R.id.no_songs, "field 'noSongsText'");
    view = (View) finder.findRequiredView(source, R.id.tv_edit_done, "field 'editDone'");
    target.editDone = (TextView) finder.castView(view, R.id.tv_edit_done, "field 'editDone'");
    view = (View) finder.findRequiredView(source, R.id.play_list_delete_layout, "field 'playlistDeletelayout'");
    target.playlistDeletelayout = (RelativeLayout) finder.castView(view, R.id.play_list_delete_layout, "field 'playlistDeletelayout'");
    view = (View) finder.findRequiredView(source, R.id.tv_dec, "field 'tv_dec'");
    target.tv_dec = (TextView) finder.castView(view, R.id.tv_dec, "field 'tv_dec'");
    view = (View) finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = (RelativeLayout) finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = (View) finder.findRequiredView(source, R.id.col_detail_replace_layout, "field 'colDetailReplaceLayout'");
    target.colDetailReplaceLayout = (FrameLayout) finder.castView(view, R.id.col_detail_replace_layout, "field 'colDetailReplaceLayout'");
    view = (View) finder.findRequiredView(source, R.id.container_play_ctrl_bar, "field 'containerPlayCtrlBar'");
    target.containerPlayCtrlBar = (FrameLayout) finder.castView(view, R.id.container_play_ctrl_bar, "field 'containerPlayCtrlBar'");
    view = (View) finder.findRequiredView(source, R.id.edit_bottom_layout, "field 'editBottomLayout'");
    target.editBottomLayout = (RelativeLayout) finder.castView(view, R.id.edit_bottom_layout, "field 'editBottomLayout'");
    view = (View) finder.findRequiredView(source, R.id.select_all_img, "field 'selectAllImg'");
    target.selectAllImg = (ImageView) finder.castView(view, R.id.select_all_img, "field 'selectAllImg'");
    view = (View) finder.findRequiredView(source, R.id.select_all_text, "field 'selectAllText'");
    target.selectAllText = (TextView) finder.castView(view, R.id.select_all_text, "field 'selectAllText'");
    view = (View) finder.findRequiredView(source, R.id.select_all_layout, "field 'selectAllLayout'");
    target.selectAllLayout = (RelativeLayout) finder.castView(view, R.id.select_all_layout, "field 'selectAllLayout'");
    // remove_selected_layout is bound as a TextView, so castView only succeeds if the layout
    // declares it as a TextView or a subclass of it.
    view = (View) finder.findRequiredView(source, R.id.remove_selected_layout, "field 'removeSelectedLayout'");
    target.removeSelectedLayout = (TextView) finder.castView(view, R.id.remove_selected_layout, "field 'removeSelectedLayout'");
    view = (View) finder.findRequiredView(source, R.id.bt_empty_tx, "field 'btEmptyTx'");
    target.btEmptyTx = (TextView) finder.castView(view, R.id.bt_empty_tx, "field 'btEmptyTx'");
    view = (View) finder.findRequiredView(source, R.id.empty_tx, "field 'emptyTx'");
    target.emptyTx = (TextView) finder.castView(view, R.id.empty_tx, "field 'emptyTx'");
    view = (View) finder.findRequiredView(source, R.id.edit_img, "field 'editImg'");
    target.editImg = (ImageView) finder.castView(view, R.id.edit_img, "field 'editImg'");
  }

  /**
   * Nulls every field that bind assigned, in the same order, so the activity stops holding
   * references into the view hierarchy; reading any of these fields afterwards gives null.
   */
  @Override public void unbind(T target) {
    target.loadbar = null;
    target.moreImg = null;
    target.titleImg = null;
    target.titleLayout = null;
    target.titleText = null;
    target.noSongsText = null;
    target.editDone = null;
    target.playlistDeletelayout = null;
    target.tv_dec = null;
    target.emptyLayout = null;
    target.colDetailReplaceLayout = null;
    target.containerPlayCtrlBar = null;
    target.editBottomLayout = null;
    target.selectAllImg = null;
    target.selectAllText = null;
    target.selectAllLayout = null;
    target.removeSelectedLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
    target.editImg = null;
  }
}

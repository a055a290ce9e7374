/*
 * Binds WebViewActivity's annotated view fields through ButterKnife. bind looks up each view in
 * the source by resource id, casts it to the declared type of its field, and stores it on the
 * target. unbind sets the same nine fields back to null so the activity no longer holds those
 * views.
 */
package com.dalmedor.boomplayer.newUI;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.telnovel.boomplayer.pad.R;

/**
 * The type parameter lets this binder also serve subclasses of WebViewActivity, since it only
 * touches fields they inherit.
 */
public class WebViewActivity$$ViewBinder<T extends com.dalmedor.boomplayer.newUI.WebViewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is fetched with findRequiredView, so each of these nine ids must exist in the
   * inflated layout. The quoted text names the field that ButterKnife reports if a lookup fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.error_layout, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.bottom_comment_tx, "field 'commentTx'");
    target.commentTx = finder.castView(view, R.id.bottom_comment_tx, "field 'commentTx'");
    view = finder.findRequiredView(source, R.id.btn_post, "field 'btnPost'");
    target.btnPost = finder.castView(view, R.id.btn_post, "field 'btnPost'");
    view = finder.findRequiredView(source, R.id.real_comment_buttons, "field 'realCommentButtons'");
    target.realCommentButtons = finder.castView(view, R.id.real_comment_buttons, "field 'realCommentButtons'");
    view = finder.findRequiredView(source, R.id.bottom_comment_count_layout, "field 'commentCount'");
    target.commentCount = finder.castView(view, R.id.bottom_comment_count_layout, "field 'commentCount'");
    // castView returns the view as the field's own type, so panelRoot is stored as a
    // KPSwitchFSPanelLinearLayout without an explicit cast here.
    view = finder.findRequiredView(source, R.id.panel_root, "field 'panelRoot'");
    target.panelRoot = finder.castView(view, R.id.panel_root, "field 'panelRoot'");
    // The default_comment_line id feeds bottomShowCommentAccountLayout, so the field name does not
    // follow the id.
    view = finder.findRequiredView(source, R.id.default_comment_line, "field 'bottomShowCommentAccountLayout'");
    target.bottomShowCommentAccountLayout = finder.castView(view, R.id.default_comment_line, "field 'bottomShowCommentAccountLayout'");
    view = finder.findRequiredView(source, R.id.tv_default_input, "field 'commentTextView'");
    target.commentTextView = finder.castView(view, R.id.tv_default_input, "field 'commentTextView'");
    view = finder.findRequiredView(source, R.id.tv_dec, "field 'tvDeletedDec'");
    target.tvDeletedDec = finder.castView(view, R.id.tv_dec, "field 'tvDeletedDec'");
  }

  /**
   * Only the fields set in bind are cleared; views the activity looks up itself are left alone.
   */
  @Override public void unbind(T target) {
    target.errorLayout = null;
    target.commentTx = null;
    target.btnPost = null;
    target.realCommentButtons = null;
    target.commentCount = null;
    target.panelRoot = null;
    target.bottomShowCommentAccountLayout = null;
    target.commentTextView = null;
    target.tvDeletedDec = null;
  }
}

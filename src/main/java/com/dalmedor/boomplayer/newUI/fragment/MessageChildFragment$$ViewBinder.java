/*
 * Generated ButterKnife binder that looks up the twelve views MessageChildFragment uses in its
 * inflated layout and stores each in the matching package-visible field, then sets the same twelve
 * fields back to null on unbind. bind has to run after the layout is inflated and before any code
 * reads these fields. unbind leaves the fragment holding no references to the old view tree.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.emoj.EmojiconEditText;

/**
 * The type parameter lets the same binder fill any subclass of MessageChildFragment, because it
 * only touches fields declared there.
 */
public class MessageChildFragment$$ViewBinder<T extends MessageChildFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds a view by id in source and then casts it to the field's type. The
   * quoted field description is what ButterKnife puts into its error if the id is missing from the
   * layout or the view has another type. The id, not the field name, decides which view is bound,
   * as with mEditText and emoj_edittext_layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = (RelativeLayout) finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = (View) finder.findRequiredView(source, R.id.bt_empty_tx, "field 'btEmptyTx'");
    target.btEmptyTx = (TextView) finder.castView(view, R.id.bt_empty_tx, "field 'btEmptyTx'");
    view = (View) finder.findRequiredView(source, R.id.empty_tx, "field 'emptyTx'");
    target.emptyTx = (TextView) finder.castView(view, R.id.empty_tx, "field 'emptyTx'");
    view = (View) finder.findRequiredView(source, R.id.lay_refresh, "field 'lay_fresh'");
    target.lay_fresh = (SwipeRefreshLayout) finder.castView(view, R.id.lay_refresh, "field 'lay_fresh'");
    view = (View) finder.findRequiredView(source, R.id.no_login_layout, "field 'noLoginLayout'");
    target.noLoginLayout = (RelativeLayout) finder.castView(view, R.id.no_login_layout, "field 'noLoginLayout'");
    view = (View) finder.findRequiredView(source, R.id.default_comment_line, "field 'defaultCommentLine'");
    target.defaultCommentLine = (LinearLayout) finder.castView(view, R.id.default_comment_line, "field 'defaultCommentLine'");
    view = (View) finder.findRequiredView(source, R.id.emoj_edittext_layout, "field 'mEditText'");
    target.mEditText = (EmojiconEditText) finder.castView(view, R.id.emoj_edittext_layout, "field 'mEditText'");
    view = (View) finder.findRequiredView(source, R.id.btn_post, "field 'btnPost'");
    target.btnPost = (Button) finder.castView(view, R.id.btn_post, "field 'btnPost'");
    view = (View) finder.findRequiredView(source, R.id.real_comment_buttons, "field 'bottomCommentLayout'");
    target.bottomCommentLayout = (RelativeLayout) finder.castView(view, R.id.real_comment_buttons, "field 'bottomCommentLayout'");
    view = (View) finder.findRequiredView(source, R.id.panel_root, "field 'panelRoot'");
    target.panelRoot = (KPSwitchFSPanelLinearLayout) finder.castView(view, R.id.panel_root, "field 'panelRoot'");
    view = (View) finder.findRequiredView(source, R.id.bottom_softinput_layout, "field 'bottomSoftShowLayout'");
    target.bottomSoftShowLayout = (LinearLayout) finder.castView(view, R.id.bottom_softinput_layout, "field 'bottomSoftShowLayout'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order. After this, any code that reads
   * one of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.emptyLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
    target.lay_fresh = null;
    target.noLoginLayout = null;
    target.defaultCommentLine = null;
    target.mEditText = null;
    target.btnPost = null;
    target.bottomCommentLayout = null;
    target.panelRoot = null;
    target.bottomSoftShowLayout = null;
  }
}

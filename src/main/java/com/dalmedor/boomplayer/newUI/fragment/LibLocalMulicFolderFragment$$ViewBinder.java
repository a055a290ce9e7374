/*
 * Wires the folder fragment's five view fields to views in its inflated layout and releases them
 * again. bind finds each id with findRequiredView, which reports an error naming the field when
 * the id is absent, and castView converts the view to the field's declared type; unbind sets every
 * field back to null.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class LibLocalMulicFolderFragment$$ViewBinder<T extends LibLocalMulicFolderFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind(this, view). The lookups run in field
   * order, and the first missing or mistyped view ends the bind with an error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.folder_count_tx, "field 'folderCountTx'");
    target.folderCountTx = (TextView) finder.castView(view, R.id.folder_count_tx, "field 'folderCountTx'");
    view = (View) finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = (RelativeLayout) finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = (View) finder.findRequiredView(source, R.id.bt_empty_tx, "field 'btEmptyTx'");
    target.btEmptyTx = (TextView) finder.castView(view, R.id.bt_empty_tx, "field 'btEmptyTx'");
    view = (View) finder.findRequiredView(source, R.id.empty_tx, "field 'emptyTx'");
    target.emptyTx = (TextView) finder.castView(view, R.id.empty_tx, "field 'emptyTx'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.folderCountTx = null;
    target.emptyLayout = null;
    target.btEmptyTx = null;
    target.emptyTx = null;
  }
}

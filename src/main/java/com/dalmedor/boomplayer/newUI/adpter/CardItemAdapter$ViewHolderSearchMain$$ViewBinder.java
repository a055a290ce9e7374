/*
 * Binds the keyword TextView of a ViewHolderSearchMain row from id search_tx in bind and sets that
 * field to null in unbind; a layout without the id makes findRequiredView fail.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class CardItemAdapter$ViewHolderSearchMain$$ViewBinder<T extends CardItemAdapter.ViewHolderSearchMain> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_tx, "field 'name'");
    target.name = finder.castView(view, R.id.search_tx, "field 'name'");
  }

  @Override
  public void unbind(T target) {
    target.name = null;
  }
}

/*
 * Binds the single name TextView of a ViewHolderArtistsAz row from id tv_name in bind and clears
 * that field in unbind; the view must exist in the layout, or findRequiredView fails.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class CardItemAdapter$ViewHolderArtistsAz$$ViewBinder<T extends CardItemAdapter.ViewHolderArtistsAz> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'name'");
  }

  @Override
  public void unbind(T target) {
    target.name = null;
  }
}

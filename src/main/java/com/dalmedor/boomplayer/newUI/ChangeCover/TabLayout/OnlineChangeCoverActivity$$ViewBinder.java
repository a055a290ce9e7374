/*
 * Binds the back button and album grid of OnlineChangeCoverActivity to its fields through
 * ButterKnife's finder, and clears both fields again on unbind.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class OnlineChangeCoverActivity$$ViewBinder<T extends com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout.OnlineChangeCoverActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks the view up by id in source; the quoted field text goes into the
    // error if the id is absent.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.recycler_album, "field 'recyclerViewAlbums'");
    target.recyclerViewAlbums = finder.castView(view, R.id.recycler_album, "field 'recyclerViewAlbums'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the activity drop its views after unbind.
    target.btnBack = null;
    target.recyclerViewAlbums = null;
  }
}

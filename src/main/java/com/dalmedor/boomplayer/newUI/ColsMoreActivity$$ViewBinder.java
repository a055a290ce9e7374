/*
 * Wires the error_layout view of ColsMoreActivity into its errorLayout field on bind, failing when
 * the view is absent or is not a RelativeLayout, and clears the field again on unbind.
 */
package com.dalmedor.boomplayer.newUI;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class ColsMoreActivity$$ViewBinder<T extends ColsMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
    target.errorLayout = (RelativeLayout) finder.castView(view, R.id.error_layout, "field 'errorLayout'");
  }

  @Override
  public void unbind(T target) {
    target.errorLayout = null;
  }
}

/*
 * Looks up the required drawer_layout view in the given source, casts it to DrawerLayout and
 * stores it in the target MainActivity's drawerLayout field; unbind sets that field back to null.
 */
package com.dalmedor.boomplayer.newUI;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
  }

  @Override public void unbind(T target) {
    target.drawerLayout = null;
  }
}

/*
 * ButterKnife binder for LibFragment. bind finds the required lib_recycler view in the source and
 * casts it into libRecycler, failing if the id is absent. unbind sets that field back to null.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class LibFragment$$ViewBinder<T extends LibFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lib_recycler, "field 'libRecycler'");
    target.libRecycler = finder.castView(view, R.id.lib_recycler, "field 'libRecycler'");
  }

  @Override public void unbind(T target) {
    target.libRecycler = null;
  }
}

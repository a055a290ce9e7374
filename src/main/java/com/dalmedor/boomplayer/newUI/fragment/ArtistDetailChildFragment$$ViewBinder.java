/*
 * Binds the view with id search_recycler in the given source to the target fragment's
 * mRecyclerView field as a RecyclerView, and clears that field again on unbind.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class ArtistDetailChildFragment$$ViewBinder<T extends ArtistDetailChildFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the layout has no such view, so a
    // missing id surfaces at bind time.
    view = (View) finder.findRequiredView(source, R.id.search_recycler, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.search_recycler, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}

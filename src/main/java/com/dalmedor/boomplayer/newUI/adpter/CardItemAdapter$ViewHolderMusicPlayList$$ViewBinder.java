/*
 * Binds the four views of a ViewHolderMusicPlayList row. bind looks up the name, singer, delete
 * layout and divider by id under the source and assigns them to the holder's fields, and unbind
 * sets all four back to null. Each id must exist in the inflated row layout, since
 * findRequiredView fails on a missing view; the delLayout field is filled from id del.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class CardItemAdapter$ViewHolderMusicPlayList$$ViewBinder<T extends CardItemAdapter.ViewHolderMusicPlayList> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.singer, "field 'singer'");
    target.singer = finder.castView(view, R.id.singer, "field 'singer'");
    view = finder.findRequiredView(source, R.id.del, "field 'delLayout'");
    target.delLayout = finder.castView(view, R.id.del, "field 'delLayout'");
    view = finder.findRequiredView(source, R.id.divider_tx, "field 'divider'");
    target.divider = finder.castView(view, R.id.divider_tx, "field 'divider'");
  }

  @Override
  public void unbind(T target) {
    target.name = null;
    target.singer = null;
    target.delLayout = null;
    target.divider = null;
  }
}

/*
 * Connects the views of one row in the "my create" playlist list to the fields of its view holder,
 * and clears them again. bind finds each view by its resource id inside source and assigns it to
 * the matching field; unbind sets each of those nine fields back to null so the holder stops
 * referring to the row's views. ButterKnife's findRequiredView raises an error when an id is
 * absent, so the row layout must contain every id listed here.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditFavouritesCreateList$$ViewBinder<T extends EditPlaylistCreateOrDownlaodAdapter.ViewHolderEditFavouritesCreateList> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts each found view to the field's declared type; the description string
    // appears in the error message if the lookup or cast fails.
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.iv_cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.item_layout, "field 'itemLayout'");
    // In this row the selection icon comes from the more_layout id, not edit_select_img as in the
    // download row.
    view = finder.findRequiredView(source, R.id.more_layout, "field 'editSelectImg'");
    target.editSelectImg = finder.castView(view, R.id.more_layout, "field 'editSelectImg'");
    view = finder.findRequiredView(source, R.id.playlist_name, "field 'name'");
    target.name = finder.castView(view, R.id.playlist_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.playlist_favourite_count, "field 'favouriteCounts'");
    target.favouriteCounts = finder.castView(view, R.id.playlist_favourite_count, "field 'favouriteCounts'");
    view = finder.findRequiredView(source, R.id.playlist_listeners_count, "field 'listenerCounts'");
    target.listenerCounts = finder.castView(view, R.id.playlist_listeners_count, "field 'listenerCounts'");
    view = finder.findRequiredView(source, R.id.playlist_favourite_img, "field 'favouriteImg'");
    target.favouriteImg = finder.castView(view, R.id.playlist_favourite_img, "field 'favouriteImg'");
    view = finder.findRequiredView(source, R.id.playlist_listeners_img, "field 'listenerImg'");
    target.listenerImg = finder.castView(view, R.id.playlist_listeners_img, "field 'listenerImg'");
    // No castView step is needed here because the divider field is a plain View.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  @Override
  public void unbind(T target) {
    target.cover = null;
    target.itemLayout = null;
    target.editSelectImg = null;
    target.name = null;
    target.favouriteCounts = null;
    target.listenerCounts = null;
    target.favouriteImg = null;
    target.listenerImg = null;
    target.divider = null;
  }
}

/*
 * Connects the five views of one downloaded-playlist row to the fields of its view holder, and
 * clears them again. bind finds each required id in source and casts it to the field's type, so a
 * layout missing any of these ids fails inside bind. unbind sets the same five fields to null so
 * the holder no longer refers to the row's views.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.view.View;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class EditPlaylistCreateOrDownlaodAdapter$ViewHolderEditPlaylistDownload$$ViewBinder<T extends EditPlaylistCreateOrDownlaodAdapter.ViewHolderEditPlaylistDownload> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.iv_cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.item_layout, "field 'itemLayout'");
    // This row takes its selection icon from edit_select_img, while the "my create" row reads it
    // from more_layout.
    view = finder.findRequiredView(source, R.id.edit_select_img, "field 'editSelectImg'");
    target.editSelectImg = finder.castView(view, R.id.edit_select_img, "field 'editSelectImg'");
    view = finder.findRequiredView(source, R.id.playlist_name, "field 'name'");
    target.name = finder.castView(view, R.id.playlist_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.download_from_owner_tx, "field 'downloadFromOwnerTx'");
    target.downloadFromOwnerTx = finder.castView(view, R.id.download_from_owner_tx, "field 'downloadFromOwnerTx'");
  }

  @Override
  public void unbind(T target) {
    target.cover = null;
    target.itemLayout = null;
    target.editSelectImg = null;
    target.name = null;
    target.downloadFromOwnerTx = null;
  }
}

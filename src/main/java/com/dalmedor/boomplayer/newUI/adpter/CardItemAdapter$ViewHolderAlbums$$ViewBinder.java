/*
 * Binds the two views of a ViewHolderAlbums row. bind looks up the image and the player layout by
 * id under the given source and stores them in the holder's fields. unbind clears both fields so
 * the holder no longer refers to the views. findRequiredView fails when either id is missing from
 * the inflated layout.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class CardItemAdapter$ViewHolderAlbums$$ViewBinder<T extends CardItemAdapter.ViewHolderAlbums> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_index_gallery_item_image, "field 'mImg'");
    target.mImg = finder.castView(view, R.id.id_index_gallery_item_image, "field 'mImg'");
    view = finder.findRequiredView(source, R.id.player_layout, "field 'playerLayout'");
    target.playerLayout = finder.castView(view, R.id.player_layout, "field 'playerLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mImg = null;
    target.playerLayout = null;
  }
}

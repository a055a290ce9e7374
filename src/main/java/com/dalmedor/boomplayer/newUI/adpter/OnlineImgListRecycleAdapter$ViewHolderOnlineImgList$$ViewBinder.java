/*
 * ButterKnife binder that finds R.id.img_online in the row view and casts it into the holder's
 * imgOnline field, failing if the view is missing, and sets the field back to null on unbind.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class OnlineImgListRecycleAdapter$ViewHolderOnlineImgList$$ViewBinder<T extends OnlineImgListRecycleAdapter.ViewHolderOnlineImgList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_online, "field 'imgOnline'");
    target.imgOnline = finder.castView(view, R.id.img_online, "field 'imgOnline'");
  }

  @Override public void unbind(T target) {
    target.imgOnline = null;
  }
}

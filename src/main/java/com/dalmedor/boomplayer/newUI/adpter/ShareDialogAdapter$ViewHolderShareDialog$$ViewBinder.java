/*
 * Lets ButterKnife bind the share dialog row's image and name views into the holder's `@Bind`
 * fields, and clear them again.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class ShareDialogAdapter$ViewHolderShareDialog$$ViewBinder<T extends ShareDialogAdapter.ViewHolderShareDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * `findRequiredView` fails if either ID is absent from the row layout, so `item_dialog_share`
   * must contain both views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = (ImageView) finder.castView(view, R.id.img, "field 'img'");
    view = (View) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
  }

  /**
   * Nulling the fields releases the row's views once the holder is unbound.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.name = null;
  }
}

/*
 * Binds the player screen's loading progress bar to its layout view on bind, and sets that field
 * back to null on unbind so the view is not held afterwards.
 */
package com.dalmedor.boomplayer.play;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class MusicPlayerActivity$$ViewBinder<T extends com.dalmedor.boomplayer.play.MusicPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fullPlayBarLoadingBtn, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.fullPlayBarLoadingBtn, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
  }
}

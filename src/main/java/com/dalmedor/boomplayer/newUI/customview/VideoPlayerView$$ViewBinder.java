/*
 * ButterKnife binder for VideoPlayerView. bind looks up the required tv_dec view in the given
 * source, casts it and stores it on the target, and unbind clears that field again.
 */
package com.dalmedor.boomplayer.newUI.customview;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class VideoPlayerView$$ViewBinder<T extends VideoPlayerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_dec, "field 'tv_dec'");
    target.tv_dec = finder.castView(view, R.id.tv_dec, "field 'tv_dec'");
  }

  @Override public void unbind(T target) {
    target.tv_dec = null;
  }
}

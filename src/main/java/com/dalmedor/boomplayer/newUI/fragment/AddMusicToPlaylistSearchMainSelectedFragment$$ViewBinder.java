/*
 * Binds the fragment's five view fields through ButterKnife. bind looks up each id in the source
 * view and casts it into the matching field. unbind sets the same fields to null so the fragment
 * no longer holds its views.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;

public class AddMusicToPlaylistSearchMainSelectedFragment$$ViewBinder<T extends com.dalmedor.boomplayer.newUI.fragment.AddMusicToPlaylistSearchMainSelectedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so the
    // layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.bottom_close, "field 'bottomClose'");
    target.bottomClose = finder.castView(view, R.id.bottom_close, "field 'bottomClose'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    // The id is pager but the field is pagers; the description string names the field, not the id.
    view = finder.findRequiredView(source, R.id.pager, "field 'pagers'");
    target.pagers = finder.castView(view, R.id.pager, "field 'pagers'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.bottomClose = null;
    target.btnBack = null;
    target.tabs = null;
    target.pagers = null;
    target.tvTitle = null;
  }
}

/*
 * Copies the five views that the activity's layout must contain into the activity's fields, and
 * clears them again. bind looks up each id in source through the finder and casts it to the
 * field's type, so a missing view or one of the wrong type fails at binding time rather than
 * later. unbind nulls the same five fields.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;

public class ChangeCoverActivity$$ViewBinder<T extends com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout.ChangeCoverActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind(this) in the activity's onCreate, which runs after
   * setContentView so that every id is present in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (PagerSlidingTabStrip) finder.castView(view, R.id.tabs, "field 'tabs'");
    view = (View) finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) finder.castView(view, R.id.pager, "field 'pager'");
    view = (View) finder.findRequiredView(source, R.id.loadding_progressbar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.loadding_progressbar, "field 'progressBar'");
    view = (View) finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = (RelativeLayout) finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
  }

  @Override public void unbind(T target) {
    target.btnBack = null;
    target.tabs = null;
    target.pager = null;
    target.progressBar = null;
    target.tabLayout = null;
  }
}

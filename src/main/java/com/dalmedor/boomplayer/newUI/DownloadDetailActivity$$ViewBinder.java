/*
 * Connects the back button, marquee title, tab strip and pager fields of a DownloadDetailActivity
 * to views in the given source, and nulls them on unbind. Each view is found by id, which is
 * required to exist, then cast to the field's type.
 */
package com.dalmedor.boomplayer.newUI;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.custom.AlwaysMarqueeTextView;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;

public class DownloadDetailActivity$$ViewBinder<T extends DownloadDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The btn_back view is stored in the field named titleBackLayout, so the field and id names
    // differ here.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'titleBackLayout'");
    target.titleBackLayout = finder.castView(view, R.id.btn_back, "field 'titleBackLayout'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
  }

  /**
   * Clears the same four fields bind assigned.
   */
  @Override public void unbind(T target) {
    target.titleBackLayout = null;
    target.title = null;
    target.tabs = null;
    target.pager = null;
  }
}

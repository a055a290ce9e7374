/*
 * Attaches the views of LibLocalMusicMainFragment's layout to its twenty view fields and detaches
 * them again. bind looks up each field's view by resource id in the given source through the
 * ButterKnife finder, casts it to the field's type and stores it on the target. unbind sets every
 * one of the same twenty fields back to null. The fragment calls ButterKnife.bind in onCreateView
 * before initView reads any of these fields, so this binder has to run first.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;

/**
 * Typed on T so the same binder serves the fragment or any subclass of it. The fields it writes
 * have no access modifier in the fragment, which is why this class sits in the same package.
 */
public class LibLocalMusicMainFragment$$ViewBinder<T extends LibLocalMusicMainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids stops binding with an
   * error that quotes the field description string passed with it. castView then checks that the
   * found view matches the field's declared type, again quoting that string if it does not. The
   * reused local view only carries one lookup's result to the next step.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The first two lookups fetch the pager and its tab strip, which initView later links through
    // mTab.setViewPager.
    view = finder.findRequiredView(source, R.id.fragment_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.fragment_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTab'");
    target.mTab = (PagerSlidingTabStrip) finder.castView(view, R.id.tabs, "field 'mTab'");
    view = finder.findRequiredView(source, R.id.ib_search_local_music, "field 'ibSearchLocalMusic'");
    target.ibSearchLocalMusic = (ImageButton) finder.castView(view, R.id.ib_search_local_music, "field 'ibSearchLocalMusic'");
    view = finder.findRequiredView(source, R.id.sort_select_layout, "field 'sortSelectlayout'");
    target.sortSelectlayout = (RelativeLayout) finder.castView(view, R.id.sort_select_layout, "field 'sortSelectlayout'");
    view = finder.findRequiredView(source, R.id.filter_result_tx, "field 'filterResultTx'");
    target.filterResultTx = (TextView) finder.castView(view, R.id.filter_result_tx, "field 'filterResultTx'");
    view = finder.findRequiredView(source, R.id.select_filter_layout, "field 'select_filter_layout'");
    target.select_filter_layout = (RelativeLayout) finder.castView(view, R.id.select_filter_layout, "field 'select_filter_layout'");
    // hideFilterLayout is declared as a plain View, so the found view is stored directly with no
    // cast step.
    view = finder.findRequiredView(source, R.id.hide_filter_layout, "field 'hideFilterLayout'");
    target.hideFilterLayout = view;
    view = finder.findRequiredView(source, R.id.filter_download_layout, "field 'filterDownloadLayout'");
    target.filterDownloadLayout = (RelativeLayout) finder.castView(view, R.id.filter_download_layout, "field 'filterDownloadLayout'");
    view = finder.findRequiredView(source, R.id.filter_subscribed_layout, "field 'filterSubscribedLayout'");
    target.filterSubscribedLayout = (RelativeLayout) finder.castView(view, R.id.filter_subscribed_layout, "field 'filterSubscribedLayout'");
    view = finder.findRequiredView(source, R.id.filter_favorited_layout, "field 'filterFavoritedLayout'");
    target.filterFavoritedLayout = (RelativeLayout) finder.castView(view, R.id.filter_favorited_layout, "field 'filterFavoritedLayout'");
    view = finder.findRequiredView(source, R.id.filter_other_sources_layout, "field 'filterOtherSourcesLayout'");
    target.filterOtherSourcesLayout = (RelativeLayout) finder.castView(view, R.id.filter_other_sources_layout, "field 'filterOtherSourcesLayout'");
    view = finder.findRequiredView(source, R.id.filter_all_img, "field 'filterAllImg'");
    target.filterAllImg = (ImageView) finder.castView(view, R.id.filter_all_img, "field 'filterAllImg'");
    view = finder.findRequiredView(source, R.id.filter_download_img, "field 'filterDownloadImg'");
    target.filterDownloadImg = (ImageView) finder.castView(view, R.id.filter_download_img, "field 'filterDownloadImg'");
    view = finder.findRequiredView(source, R.id.filter_subscribed_img, "field 'filterSubscribedImg'");
    target.filterSubscribedImg = (ImageView) finder.castView(view, R.id.filter_subscribed_img, "field 'filterSubscribedImg'");
    view = finder.findRequiredView(source, R.id.filter_favorited_img, "field 'filterFavoritedImg'");
    target.filterFavoritedImg = (ImageView) finder.castView(view, R.id.filter_favorited_img, "field 'filterFavoritedImg'");
    view = finder.findRequiredView(source, R.id.filter_other_sources_img, "field 'filterOtherSourcesImg'");
    target.filterOtherSourcesImg = (ImageView) finder.castView(view, R.id.filter_other_sources_img, "field 'filterOtherSourcesImg'");
    view = finder.findRequiredView(source, R.id.songs_title_layout, "field 'songsTitleLayout'");
    target.songsTitleLayout = (RelativeLayout) finder.castView(view, R.id.songs_title_layout, "field 'songsTitleLayout'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.ib_scan, "field 'ibScan'");
    target.ibScan = (ImageButton) finder.castView(view, R.id.ib_scan, "field 'ibScan'");
    view = finder.findRequiredView(source, R.id.filter_all_layout, "field 'filterAllLayout'");
    target.filterAllLayout = (RelativeLayout) finder.castView(view, R.id.filter_all_layout, "field 'filterAllLayout'");
  }

  /**
   * Nulls the same twenty fields that bind sets, in the same order, so the fragment drops its
   * references to the old view tree. Any read of these fields after unbind and before the next
   * bind sees null.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mTab = null;
    target.ibSearchLocalMusic = null;
    target.sortSelectlayout = null;
    target.filterResultTx = null;
    target.select_filter_layout = null;
    target.hideFilterLayout = null;
    target.filterDownloadLayout = null;
    target.filterSubscribedLayout = null;
    target.filterFavoritedLayout = null;
    target.filterOtherSourcesLayout = null;
    target.filterAllImg = null;
    target.filterDownloadImg = null;
    target.filterSubscribedImg = null;
    target.filterFavoritedImg = null;
    target.filterOtherSourcesImg = null;
    target.songsTitleLayout = null;
    target.btnBack = null;
    target.ibScan = null;
    target.filterAllLayout = null;
  }
}

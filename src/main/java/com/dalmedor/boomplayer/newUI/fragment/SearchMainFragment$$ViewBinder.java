/*
 * Connects the search fragment's layout views to its fields. bind looks up each of eleven view ids
 * in source through the ButterKnife finder, converts each view to the field's widget type and
 * stores it on the target. unbind sets the same eleven fields back to null. bind has to run after
 * the layout is inflated and before any of these fields is read.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class SearchMainFragment$$ViewBinder<T extends SearchMainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so an id that is absent from source makes binding fail
   * rather than leave the field null. The quoted field name is only the text used in that error.
   * castView then turns the found view into the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.keywords_recyclerView, "field 'keywordsRecycle'");
    target.keywordsRecycle = (RecyclerView) finder.castView(view, R.id.keywords_recyclerView, "field 'keywordsRecycle'");
    view = finder.findRequiredView(source, R.id.title_keywords, "field 'titleKeywords'");
    target.titleKeywords = (TextView) finder.castView(view, R.id.title_keywords, "field 'titleKeywords'");
    view = finder.findRequiredView(source, R.id.rl_keywords, "field 'rl_keywords'");
    target.rl_keywords = (RelativeLayout) finder.castView(view, R.id.rl_keywords, "field 'rl_keywords'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.search_title, "field 'searchTitle'");
    target.searchTitle = (RelativeLayout) finder.castView(view, R.id.search_title, "field 'searchTitle'");
    view = finder.findRequiredView(source, R.id.singer_tracks, "field 'singerTracks'");
    target.singerTracks = (TextView) finder.castView(view, R.id.singer_tracks, "field 'singerTracks'");
    view = finder.findRequiredView(source, R.id.singer_albums, "field 'singerAlbums'");
    target.singerAlbums = (TextView) finder.castView(view, R.id.singer_albums, "field 'singerAlbums'");
    view = finder.findRequiredView(source, R.id.singer_videos, "field 'singerVideos'");
    target.singerVideos = (TextView) finder.castView(view, R.id.singer_videos, "field 'singerVideos'");
    view = finder.findRequiredView(source, R.id.singer_name, "field 'singerName'");
    target.singerName = (TextView) finder.castView(view, R.id.singer_name, "field 'singerName'");
    view = finder.findRequiredView(source, R.id.singer_icon, "field 'singerIcon'");
    target.singerIcon = (ImageView) finder.castView(view, R.id.singer_icon, "field 'singerIcon'");
    view = finder.findRequiredView(source, R.id.singer_info, "field 'singerInfo'");
    target.singerInfo = (LinearLayout) finder.castView(view, R.id.singer_info, "field 'singerInfo'");
  }

  /**
   * Clears every field that bind set, in the same order. Call it when the view is torn down so the
   * target no longer refers to those views.
   */
  @Override public void unbind(T target) {
    target.keywordsRecycle = null;
    target.titleKeywords = null;
    target.rl_keywords = null;
    target.btnBack = null;
    target.searchTitle = null;
    target.singerTracks = null;
    target.singerAlbums = null;
    target.singerVideos = null;
    target.singerName = null;
    target.singerIcon = null;
    target.singerInfo = null;
  }
}

/*
 * Fills the fragment's ten annotated view fields from its inflated layout and clears them again.
 * bind looks up each id with findRequiredView and casts the view to the field's type; unbind sets
 * the same fields back to null. The fields are package-visible, so this class must stay in the
 * fragment's package.
 */
package com.dalmedor.boomplayer.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class LibArtistAlbumSongsFragment$$ViewBinder<T extends LibArtistAlbumSongsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field name string is the description ButterKnife uses in its error if the id is missing
   * or the cast fails. The lookup and cast order matches the order of the fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.edit_count_tx, "field 'mTrackCouTextView'");
    target.mTrackCouTextView = finder.castView(view, R.id.edit_count_tx, "field 'mTrackCouTextView'");
    view = finder.findRequiredView(source, R.id.btn_play_all, "field 'btnPlayAll'");
    target.btnPlayAll = finder.castView(view, R.id.btn_play_all, "field 'btnPlayAll'");
    view = finder.findRequiredView(source, R.id.select_all_layout, "field 'selectAllLayout'");
    target.selectAllLayout = finder.castView(view, R.id.select_all_layout, "field 'selectAllLayout'");
    view = finder.findRequiredView(source, R.id.edit_title_layout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.edit_title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.tv_track_count, "field 'tvTrackCount'");
    target.tvTrackCount = finder.castView(view, R.id.tv_track_count, "field 'tvTrackCount'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_op_tag, "field 'playallTv'");
    target.playallTv = finder.castView(view, R.id.tv_op_tag, "field 'playallTv'");
    view = finder.findRequiredView(source, R.id.playall_title_layout, "field 'playallTitleLayout'");
    target.playallTitleLayout = finder.castView(view, R.id.playall_title_layout, "field 'playallTitleLayout'");
    view = finder.findRequiredView(source, R.id.lib_song_layout, "field 'libSongLayout'");
    target.libSongLayout = finder.castView(view, R.id.lib_song_layout, "field 'libSongLayout'");
  }

  /**
   * Clears every field that bind set, so the views are released when the fragment's view goes
   * away.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.mTrackCouTextView = null;
    target.btnPlayAll = null;
    target.selectAllLayout = null;
    target.titleLayout = null;
    target.tvTrackCount = null;
    target.btnBack = null;
    target.playallTv = null;
    target.playallTitleLayout = null;
    target.libSongLayout = null;
  }
}

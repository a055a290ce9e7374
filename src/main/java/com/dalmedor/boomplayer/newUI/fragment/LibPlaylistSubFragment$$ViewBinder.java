/*
 * Copies nine views out of an inflated layout into the matching fields of a
 * LibPlaylistSubFragment, then clears them again. bind looks up each view by resource id through
 * the Finder and casts it to the field's widget type. The string passed with each call names the
 * target field, so a failed lookup or cast says which field it was. unbind sets the same nine
 * fields back to null so the fragment stops holding on to that view tree.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class LibPlaylistSubFragment$$ViewBinder<T extends LibPlaylistSubFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup. Each field is found and then cast in two steps, so
        // a required view that is missing fails on the find call, before any cast.
        View view;
        view = (View) finder.findRequiredView(source, R.id.create_playlist_layout, "field 'create_playlist_layout'");
        target.create_playlist_layout = (RelativeLayout) finder.castView(view, R.id.create_playlist_layout, "field 'create_playlist_layout'");
        view = (View) finder.findRequiredView(source, R.id.playlist_layout, "field 'playlist_layout'");
        target.playlist_layout = (RelativeLayout) finder.castView(view, R.id.playlist_layout, "field 'playlist_layout'");
        view = (View) finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.tv_playlsit_count, "field 'playlistCount'");
        target.playlistCount = (TextView) finder.castView(view, R.id.tv_playlsit_count, "field 'playlistCount'");
        view = (View) finder.findRequiredView(source, R.id.playlist_img, "field 'playlistImg'");
        target.playlistImg = (ImageView) finder.castView(view, R.id.playlist_img, "field 'playlistImg'");
        view = (View) finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
        target.emptyLayout = (RelativeLayout) finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
        view = (View) finder.findRequiredView(source, R.id.empty_tx, "field 'emptyTx'");
        target.emptyTx = (TextView) finder.castView(view, R.id.empty_tx, "field 'emptyTx'");
        view = (View) finder.findRequiredView(source, R.id.bt_empty_tx, "field 'btEmptyTx'");
        target.btEmptyTx = (TextView) finder.castView(view, R.id.bt_empty_tx, "field 'btEmptyTx'");
        view = (View) finder.findRequiredView(source, R.id.create_play_list_top_layout, "field 'playListTopLayout'");
        target.playListTopLayout = (RelativeLayout) finder.castView(view, R.id.create_play_list_top_layout, "field 'playListTopLayout'");
    }

    /**
     * This must stay in step with bind: any field bound above but not nulled here would keep a
     * reference to views that are already gone.
     */
    @Override
    public void unbind(T target) {
        target.create_playlist_layout = null;
        target.playlist_layout = null;
        target.recyclerView = null;
        target.playlistCount = null;
        target.playlistImg = null;
        target.emptyLayout = null;
        target.emptyTx = null;
        target.btEmptyTx = null;
        target.playListTopLayout = null;
    }
}

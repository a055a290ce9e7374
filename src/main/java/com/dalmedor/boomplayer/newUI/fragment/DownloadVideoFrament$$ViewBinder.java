/*
 * Implements ButterKnife's ViewBinder for DownloadVideoFrament. bind looks up seven views in the
 * given source by resource id and casts each one to its field's declared type. It then stores them
 * in the fragment's package-private fields. unbind sets those same seven fields back to null. bind
 * has to run before the fragment reads any of these fields. The quoted field name passed with each
 * lookup is the label used when that lookup or cast is reported.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class DownloadVideoFrament$$ViewBinder<T extends DownloadVideoFrament> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView treats every id as mandatory: a layout that lacks one of these ids
        // makes binding fail instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.downloaded_recycler, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.downloaded_recycler, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.tv_track_count, "field 'mSongsCount'");
        target.mSongsCount = finder.castView(view, R.id.tv_track_count, "field 'mSongsCount'");
        view = finder.findRequiredView(source, R.id.history_del_all_layout, "field 'history_del_all_layout'");
        target.history_del_all_layout = finder.castView(view, R.id.history_del_all_layout, "field 'history_del_all_layout'");
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
        target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
        view = finder.findRequiredView(source, R.id.bt_empty_tx, "field 'btEmptyTx'");
        target.btEmptyTx = finder.castView(view, R.id.bt_empty_tx, "field 'btEmptyTx'");
        view = finder.findRequiredView(source, R.id.empty_tx, "field 'emptyTx'");
        target.emptyTx = finder.castView(view, R.id.empty_tx, "field 'emptyTx'");
        view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
        target.topLayout = finder.castView(view, R.id.top_layout, "field 'topLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the fragment's references to the view hierarchy, so any later
        // use needs a fresh bind first.
        target.recyclerView = null;
        target.mSongsCount = null;
        target.history_del_all_layout = null;
        target.emptyLayout = null;
        target.btEmptyTx = null;
        target.emptyTx = null;
        target.topLayout = null;
    }
}

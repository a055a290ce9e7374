/*
 * Copies four required views from an inflated layout into the fragment's bound fields when bind
 * runs, and clears them to null in unbind. ButterKnife's findRequiredView fails when an id is
 * absent and uses the quoted field text in its error message. castView converts each found View to
 * the field's declared type. The fragment must call bind before it touches any of these fields.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class AddMusicToPlaylistSearchSelectedFragment$$ViewBinder<T extends AddMusicToPlaylistSearchSelectedFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.content_layout, "field 'mNoResultLayout'");
        target.mNoResultLayout = finder.castView(view, R.id.content_layout, "field 'mNoResultLayout'");
        view = finder.findRequiredView(source, R.id.loadding_progressbar, "field 'loadProgressBar'");
        target.loadProgressBar = finder.castView(view, R.id.loadding_progressbar, "field 'loadProgressBar'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
        target.errorLayout = finder.castView(view, R.id.error_layout, "field 'errorLayout'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.mNoResultLayout = null;
        target.loadProgressBar = null;
        target.errorLayout = null;
    }
}

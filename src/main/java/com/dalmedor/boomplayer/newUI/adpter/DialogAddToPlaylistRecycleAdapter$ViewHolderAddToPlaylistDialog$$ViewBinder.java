/*
 * Looks up the image, name and container views of a playlist dialog row by ID and stores them in
 * the holder's fields, and unbind clears the same three fields. findRequiredView fails when a view
 * is missing, so the row layout must keep all three IDs.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

public class DialogAddToPlaylistRecycleAdapter$ViewHolderAddToPlaylistDialog$$ViewBinder<T extends DialogAddToPlaylistRecycleAdapter.ViewHolderAddToPlaylistDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.img, "field 'img'");
        target.img = (ImageView) finder.castView(view, R.id.img, "field 'img'");
        view = (View) finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
        view = (View) finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
        target.itemLayout = (RelativeLayout) finder.castView(view, R.id.item_layout, "field 'itemLayout'");
    }

    /**
     * Nulling the fields lets the holder drop its references to the row's views.
     */
    @Override
    public void unbind(T target) {
        target.img = null;
        target.name = null;
        target.itemLayout = null;
    }
}

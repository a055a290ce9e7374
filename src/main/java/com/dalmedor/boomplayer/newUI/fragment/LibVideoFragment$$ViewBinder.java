/*
 * Connects a LibVideoFragment to the views of its inflated layout. bind looks up each view by
 * resource id, casts it to the type of the matching field and stores it there, and unbind clears
 * those same fields. bind must run before the fragment touches any of its view fields. Every field
 * set here is nulled again in unbind, so the two lists must be kept in step when a view is added
 * or removed.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;

/**
 * The bound T extends LibVideoFragment, which lets the binder write straight into that fragment's
 * package-private view fields. ButterKnife finds it by the fragment's class name plus the
 * $$ViewBinder suffix and drives it through ButterKnife.bind, so nothing calls it directly.
 */
public class LibVideoFragment$$ViewBinder<T extends LibVideoFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the root view given to ButterKnife.bind, and every id is resolved inside it. All
     * 22 ids must exist in that layout, or binding stops at the first one missing.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each pair of lines fetches a view, then casts and
        // assigns it.
        View view;
        // findRequiredView fails when the id is absent, and its error quotes the description
        // string, which names the field that could not be bound.
        view = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
        // castView converts the found view to the field's declared type, here ImageView. If the
        // view has another type, it too reports the field name in its error.
        target.searchLayout = finder.castView(view, R.id.search_layout, "field 'searchLayout'");
        view = finder.findRequiredView(source, R.id.select_all_layout, "field 'selectedAllLayout'");
        target.selectedAllLayout = finder.castView(view, R.id.select_all_layout, "field 'selectedAllLayout'");
        view = finder.findRequiredView(source, R.id.select_filter_layout, "field 'select_filter_layout'");
        target.select_filter_layout = finder.castView(view, R.id.select_filter_layout, "field 'select_filter_layout'");
        view = finder.findRequiredView(source, R.id.filter_all_layout, "field 'filterAllLayout'");
        target.filterAllLayout = finder.castView(view, R.id.filter_all_layout, "field 'filterAllLayout'");
        view = finder.findRequiredView(source, R.id.filter_download_layout, "field 'filterDownloadLayout'");
        target.filterDownloadLayout = finder.castView(view, R.id.filter_download_layout, "field 'filterDownloadLayout'");
        view = finder.findRequiredView(source, R.id.filter_subscribed_layout, "field 'filterSubscribedLayout'");
        target.filterSubscribedLayout = finder.castView(view, R.id.filter_subscribed_layout, "field 'filterSubscribedLayout'");
        view = finder.findRequiredView(source, R.id.filter_favorited_layout, "field 'filterFavoritedLayout'");
        target.filterFavoritedLayout = finder.castView(view, R.id.filter_favorited_layout, "field 'filterFavoritedLayout'");
        view = finder.findRequiredView(source, R.id.filter_other_sources_layout, "field 'filterOtherSourcesLayout'");
        target.filterOtherSourcesLayout = finder.castView(view, R.id.filter_other_sources_layout, "field 'filterOtherSourcesLayout'");
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.filter_all_img, "field 'filterAllImg'");
        target.filterAllImg = finder.castView(view, R.id.filter_all_img, "field 'filterAllImg'");
        view = finder.findRequiredView(source, R.id.filter_download_img, "field 'filterDownloadImg'");
        target.filterDownloadImg = finder.castView(view, R.id.filter_download_img, "field 'filterDownloadImg'");
        view = finder.findRequiredView(source, R.id.filter_subscribed_img, "field 'filterSubscribedImg'");
        target.filterSubscribedImg = finder.castView(view, R.id.filter_subscribed_img, "field 'filterSubscribedImg'");
        view = finder.findRequiredView(source, R.id.filter_favorited_img, "field 'filterFavoritedImg'");
        target.filterFavoritedImg = finder.castView(view, R.id.filter_favorited_img, "field 'filterFavoritedImg'");
        view = finder.findRequiredView(source, R.id.filter_other_sources_img, "field 'filterOtherSourcesImg'");
        target.filterOtherSourcesImg = finder.castView(view, R.id.filter_other_sources_img, "field 'filterOtherSourcesImg'");
        view = finder.findRequiredView(source, R.id.filter_result_tx, "field 'filterResultTx'");
        target.filterResultTx = finder.castView(view, R.id.filter_result_tx, "field 'filterResultTx'");
        view = finder.findRequiredView(source, R.id.filter_other_sources_tx, "field 'filterOtherSourcesTx'");
        target.filterOtherSourcesTx = finder.castView(view, R.id.filter_other_sources_tx, "field 'filterOtherSourcesTx'");
        view = finder.findRequiredView(source, R.id.hide_filter_layout, "field 'hideFilterLayout'");
        // No cast is needed because hideFilterLayout is declared as plain View, so the found view
        // is assigned as is.
        target.hideFilterLayout = view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
        target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
        view = finder.findRequiredView(source, R.id.bt_empty_tx, "field 'btEmptyTx'");
        target.btEmptyTx = finder.castView(view, R.id.bt_empty_tx, "field 'btEmptyTx'");
        view = finder.findRequiredView(source, R.id.empty_tx, "field 'emptyTx'");
        target.emptyTx = finder.castView(view, R.id.empty_tx, "field 'emptyTx'");
        view = finder.findRequiredView(source, R.id.songs_title_layout, "field 'songsTitleLayout'");
        target.songsTitleLayout = finder.castView(view, R.id.songs_title_layout, "field 'songsTitleLayout'");
    }

    /**
     * Undoes bind by nulling exactly the 22 fields it set, which releases the old view tree. Until
     * the fragment is bound again, any use of these fields throws NullPointerException.
     */
    @Override
    public void unbind(T target) {
        target.searchLayout = null;
        target.selectedAllLayout = null;
        target.select_filter_layout = null;
        target.filterAllLayout = null;
        target.filterDownloadLayout = null;
        target.filterSubscribedLayout = null;
        target.filterFavoritedLayout = null;
        target.filterOtherSourcesLayout = null;
        target.btnBack = null;
        target.filterAllImg = null;
        target.filterDownloadImg = null;
        target.filterSubscribedImg = null;
        target.filterFavoritedImg = null;
        target.filterOtherSourcesImg = null;
        target.filterResultTx = null;
        target.filterOtherSourcesTx = null;
        target.hideFilterLayout = null;
        target.recyclerView = null;
        target.emptyLayout = null;
        target.btEmptyTx = null;
        target.emptyTx = null;
        target.songsTitleLayout = null;
    }
}

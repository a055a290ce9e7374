/*
 * Builds the library screen as a list of section rows, each hosting its own nested RecyclerView.
 * The sections are a header of local-library shortcuts, a horizontal row of favourite categories,
 * and a vertical list of recently played collections. A row's item type picks both its layout,
 * registered in the constructor, and the branch of convert that fills it. The favourites and
 * recently-played adapters are created once and kept in fields, so rebinding the same view only
 * refreshes them instead of rebuilding them.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newmodel.LibGroup;

import java.util.List;

public class LibFragmentAdapter extends BaseMultiItemQuickAdapter<LibGroup> {

    /**
     * These values must match what each LibGroup returns from getItemType. The constructor ties
     * each one to a single layout.
     */
    public static final int ITEM_TYPE_HEAD = 0;
    public static final int ITEM_TYPE_FAVOURITES = 1;
    public static final int ITEM_TYPE_RECENTLY_PLAYED = 2;

    private Context mContext;
    NewFragmentHanlderInterface mNewFragmentHanlder;

    /**
     * The list is raw-typed but its elements are bound as LibGroup. A type outside the three
     * constants falls through the switch with nothing filled in.
     */
    public LibFragmentAdapter(Context context,List d,NewFragmentHanlderInterface hanlder) {
        super(d);
        addItemType(ITEM_TYPE_HEAD, R.layout.item_lib_header_layout);
        addItemType(ITEM_TYPE_FAVOURITES, R.layout.item_lib_myfavorite_layout);
        addItemType(ITEM_TYPE_RECENTLY_PLAYED, R.layout.item_lib_history_layout);
        mContext = context;
        mNewFragmentHanlder = hanlder;
    }

    @Override
    public void convert(BaseViewHolder helper, LibGroup item) {
        switch (item.getItemType()){
            case ITEM_TYPE_HEAD:
                RecyclerView headRecycler = (RecyclerView) helper.getView(R.id.lib_header_recycler);
                // reverseLayout is true, so the first item sits at the bottom. With the head
                // adapter's order, playlist ends up at the bottom and songs at the top.
                headRecycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, true));
                // Unlike the other two sections, a fresh header adapter is built on every bind.
                LibFragmentHeadAapater headAapater = new LibFragmentHeadAapater(mContext,mNewFragmentHanlder);
                headRecycler.setAdapter(headAapater);
                break;

            case ITEM_TYPE_FAVOURITES:
                // The nested adapter is created on the first bind and kept in a field. Later binds
                // into the same view only refresh it; a different view gets the layout manager,
                // adapter and title set again.
                if (LibFragmentFavouritesAdapter != null && ((RecyclerView) helper.getView(R.id.lib_myfavorites_recycler)).getAdapter() == LibFragmentFavouritesAdapter){
                    LibFragmentFavouritesAdapter.notifyDataSetChanged();
                }else {

                    RecyclerView favourites = (RecyclerView) helper.getView(R.id.lib_myfavorites_recycler);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    favourites.setLayoutManager(linearLayoutManager);
                    if (LibFragmentFavouritesAdapter == null) LibFragmentFavouritesAdapter = new LibFavouritesFragmentAdapter(mContext,mNewFragmentHanlder);
                    favourites.setAdapter(LibFragmentFavouritesAdapter);
                    helper.setText(R.id.title_text, mContext.getResources().getString(R.string.favorites));
                }
                break;

            case ITEM_TYPE_RECENTLY_PLAYED:
                if (libFragmentRecentlyPlayed != null && ((RecyclerView) helper.getView(R.id.lib_history_recycler)).getAdapter() == libFragmentRecentlyPlayed){
                    libFragmentRecentlyPlayed.notifyDataSetChanged();
                }else {
                    RecyclerView historyRecycler = (RecyclerView) helper.getView(R.id.lib_history_recycler);
                    historyRecycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false));
                    // The history list is fetched from ItemCache only when this adapter is first
                    // created. Later refreshes redraw whatever that same list object then holds.
                    if (libFragmentRecentlyPlayed == null) libFragmentRecentlyPlayed = new LibFragmentRecentPlayedAdapter(mContext,mNewFragmentHanlder,ItemCache.getInstance().getHistoryPlayColCache().getHistoryList());
                    historyRecycler.setAdapter(libFragmentRecentlyPlayed);
                    helper.setText(R.id.title_text, mContext.getResources().getString(R.string.recently_played));
                }

                break;
        }
    }
    /**
     * Shared across every bind of this adapter, and null until the first favourites or
     * recently-played row is bound.
     */
    BaseQuickAdapter LibFragmentFavouritesAdapter;
    BaseQuickAdapter libFragmentRecentlyPlayed;
}

/*
 * Shows one category of search results in a pull-to-refresh list for one of five child types,
 * indexed 0 to 4, which share an array of page caches with the parent search fragment. Creating
 * the view binds the widgets at once, but wires the listeners and the adapter 100 ms later, and
 * only then loads page 0 if the tab is visible. A page-0 load clears all five caches and requests
 * with no item type, while later pages, pulled from the end, request only this tab's type. A
 * SearchHandler fills the caches from each response, then the fragment copies its own cache into
 * the adapter's data and updates the progress, error and empty views.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ViewCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.customview.pulltorefresh.PullToRefreshBase;
import com.dalmedor.boomplayer.customview.pulltorefresh.PullToRefreshListView;
import com.dalmedor.boomplayer.newUI.adpter.DetailColCommonAdapter2;
import com.dalmedor.boomplayer.newUI.adpter.SearchAlbumsAdapter;
import com.dalmedor.boomplayer.newUI.adpter.SearchArtistsAdapter;
import com.dalmedor.boomplayer.newUI.adpter.SearchVideoAdapter;
import com.dalmedor.boomplayer.newUI.baseFragment.BaseBackFragment;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.SearchHandler;
import com.zhy.base.adapter.abslistview.CommonAdapter;

@SuppressLint("ValidFragment")
public class SearchChildFragment extends BaseBackFragment  {

    private ViewCache<JsonObject> mArtistViewCache;
    /**
     * This tab's entry of mViewPageCaches, chosen by type in newInstance; it decides the empty,
     * error and last-page states.
     */
    private ViewPageCache mViewPageCache;
    /**
     * Shared by all sibling tabs. Indexes match itemTypes, and loadPage touches indexes 0 to 4, so
     * the array needs at least five entries.
     */
    private ViewPageCache[] mViewPageCaches;
    /**
     * Backs the adapter; it is rebuilt as a single page 0 holding mViewPageCache's items on each
     * refresh.
     */
    private ViewPageCache mViewPageDate = new ViewPageCache(18);

    /**
     * Index into itemTypes and mViewPageCaches; it also picks the adapter class in initAdapter.
     */
    int mChildFragmentType;
    private String[] mSearchKeys;

    @Bind(R.id.pull_to_refresh_listview)
    PullToRefreshListView pullToRefreshListView;
    CommonAdapter mDataAdapter;

    RelativeLayout errorLayout;
    private TextView mNoResultTextView;
    private ProgressBar loadProgressBar;

    /**
     * Dependencies are stored in fields and the arguments bundle stays empty; type selects this
     * tab's cache from viewPageCaches.
     */
    public static SearchChildFragment newInstance(String[] searchKetys, int type, ViewCache<JsonObject> save,ViewPageCache[] viewPageCaches, SearchMainFragment fragment) {

        Bundle args = new Bundle();
        SearchChildFragment sf = new SearchChildFragment();
        sf.mViewPageCache = viewPageCaches[type];
        sf.mSearchKeys = searchKetys;
        sf.mChildFragmentType = type;
        sf.mArtistViewCache = save;
        sf.mViewPageCaches = viewPageCaches;
        sf.mainFragment = fragment;
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the song adapter has a receiver to unregister.
        if(mDataAdapter instanceof DetailColCommonAdapter2) {
            ((DetailColCommonAdapter2)mDataAdapter).unRegisterReceiver();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newui_fragment_search_child_layout, null);
        ButterKnife.bind(this, view);
        mView = view;
        errorLayout = (RelativeLayout) view.findViewById(R.id.error_layout);
        mNoResultTextView = (TextView) view.findViewById(R.id.tv_no_result);
        loadProgressBar = (ProgressBar) view.findViewById(R.id.loadding_progressbar);

        // Until this runs, mDataAdapter is null, which the null checks in loadDataCompleted and
        // loadPage allow for.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addNetErrorListener();
                initAdapter();
                addPullToRefreshListener();
                if(isShow)
                    loadPage(0, mSearchKeys);
            }
        }, 100);
        return view;
    }

    /**
     * Mirrors the visibility hint; loadPage sends no request while it is false.
     */
    boolean isShow =false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isShow=isVisibleToUser;
        if(mainFragment != null) {
            mainFragment.hideSoftKeyboard();
            // The hint can arrive before onCreateView binds the views. While the parent is still
            // loading, the spinner stays up; otherwise the list shows whatever the shared cache
            // already holds.
            if(pullToRefreshListView != null) {
                if (mainFragment.isLoadData) {
                    loadProgressBar.setVisibility(View.VISIBLE);
                } else {
                    loadDataCompleted();
                }
            }
        }
    }

    /**
     * Example: with an empty cache the list is visible and the no-result text shows; with 12
     * cached items, those 12 are copied into mViewPageDate and the adapter redraws.
     */
    private void loadDataCompleted() {
        loadProgressBar.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
        if(mViewPageCache.size() == 0) {
            mNoResultTextView.setVisibility(View.VISIBLE);
        } else {
            mNoResultTextView.setVisibility(View.INVISIBLE);
        }
        if(mDataAdapter!=null){
            mViewPageDate.clear();
            mViewPageDate.addPage(0,mViewPageCache.getAll());
            mDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position is the child type, so type 3 sends VIDEO when loading more; the adapter switch maps
     * both 0 and 4 to the albums adapter.
     */
    String [] itemTypes ={"ALBUM","MUSIC","ARTIST","VIDEO","PLAYLIST"};

    public void loadPage(int pageIndex,String[] searchkeys) {
        // A fresh search resets every tab's cache, not only this one, and allows pulling only from
        // the end to load more.
        if(pageIndex==0) {
            pullToRefreshListView.setVisibility(View.INVISIBLE);
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            loadProgressBar.setVisibility(View.VISIBLE);
            for(int i=0;i<5;i++){
                mViewPageCaches[i].clear();
            }
        }
        // Keys are stored before the visibility check, so a later load on a hidden tab uses the
        // newest search.
        mSearchKeys = searchkeys;
        if(!isShow){
            if(mDataAdapter!=null)mDataAdapter.notifyDataSetChanged();
            return;
        }
        // The handler takes the caches in the order 1, 3, 0, 2, 4 rather than array order; its
        // page index and type match the request sent below.
        final SearchHandler h = new SearchHandler(pageIndex,pageIndex == 0 ? null :itemTypes[mChildFragmentType], mSearchKeys[0], mArtistViewCache, mViewPageCaches[1],  mViewPageCaches[3], mViewPageCaches[0], mViewPageCaches[2], mViewPageCaches[4]);
                ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {
            @Override
            public void onHttpResponseFail(int errorCode, String des) {
                // Skipped once detached, since getActivity would return null.
                if(isAdded()) {
                    CommonDialog.showRs(getActivity(), des);
                    new FinishRefresh().execute();
                    loadProgressBar.setVisibility(View.INVISIBLE);
                    // The error layout appears only when there is nothing to show; results already
                    // loaded stay visible after a failed load-more.
                    if (mViewPageCache.size() == 0) {
                        errorLayout.setVisibility(View.VISIBLE);
                        pullToRefreshListView.setVisibility(View.INVISIBLE);
                    } else {
                        errorLayout.setVisibility(View.INVISIBLE);
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                    }
                    mDataAdapter.notifyDataSetChanged();
                    mainFragment.resetPullToRefresLisitView();
                }
            }

            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject, boolean cache) {
                // Caches are filled before the isAdded check, so results are kept even if the
                // fragment was detached in the meantime.
                h.onHttpResponseSuccess(jsonObject, cache);
                if(isAdded()) {
                    loadDataCompleted();
                    mainFragment.resetPullToRefresLisitView();
                    new FinishRefresh().execute();
                    // Only a fresh search updates the parent's singer info and hides the keyboard;
                    // load-more pages do not.
                    if(h.getPageIndex() == 0) {
                        mainFragment.showSingerInfo();
                        mainFragment.hideSoftKeyboard();
                    }
                }
            }
        };
        mNoResultTextView.setVisibility(View.GONE);
        Log.d("url","search_load_page------------");
        // For example, pageIndex 2 on type 1 sends MUSIC, while page 0 sends no item type.
        NetworkInterface.search(mSearchKeys[0],pageIndex, pageIndex == 0 ? null : itemTypes[mChildFragmentType],responseCacheHandler);

    }


    private void initAdapter() {
        // Because of the delay in onCreateView, this can run after the fragment is detached;
        // nothing is wired then.
        if(!isAdded() || getActivity()==null ||mViewPageCache==null){
            return;
        }
        mViewPageDate.clear();
        mViewPageDate.addPage(0,mViewPageCache.getAll());
        // A type outside 0 to 4 matches no case and leaves mDataAdapter null.
        switch (mChildFragmentType) {
            case 0:
            case 4:
                mDataAdapter = new SearchAlbumsAdapter(getActivity(), mViewPageDate.getAll());
                break;
            case 1:
                mDataAdapter = new DetailColCommonAdapter2(getActivity(), R.layout.item_detail_song, mViewPageDate.getAll(), 5, null, null);
                ((DetailColCommonAdapter2) mDataAdapter).setColors(Color.WHITE, getResources().getColor(R.color.color_858585_gray), Color.BLACK);
                ((DetailColCommonAdapter2) mDataAdapter).setIsFromArtist(true);
                break;
            case 2:
                mDataAdapter = new SearchArtistsAdapter(getActivity(), mViewPageDate.getAll());
                break;
            case 3:
                mDataAdapter = new SearchVideoAdapter(getActivity(), mViewPageDate.getAll());
                break;
        }
        pullToRefreshListView.setAdapter(mDataAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public View mView;

    @Override
    public void onPause() {
        super.onPause();
    }

    private void addNetErrorListener() {
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries a fresh search with the last keys.
                errorLayout.setVisibility(View.INVISIBLE);
                loadProgressBar.setVisibility(View.VISIBLE);
                      loadPage(0, mSearchKeys);
            }
        });
    }

    /**
     * Called by the parent. It disables pulling once this tab's cache reports its last page, then
     * refreshes the views and data.
     */
    public void resetPullToRefresLisitView() {
        if (pullToRefreshListView == null ||mViewPageCache==null )
            return;
        if(!mViewPageCache.isLastPage()) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        loadDataCompleted();
    }

    private void addPullToRefreshListener() {

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // At the last page nothing is loaded, but the refresh indicator must still be
                // closed.
                if (!mViewPageCache.isLastPage()) {
                    loadPage(mViewPageCache.getNextPageIndex(), mSearchKeys);
                } else {
                    new FinishRefresh().execute();
                }
            }
        });
    }



    /**
     * The background work is empty, so onPostExecute runs on the main thread at a later turn, and
     * the refresh completes outside the listener callback that started it.
     */
    class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            pullToRefreshListView.onRefreshComplete();
            // Disables pulling once the final page has arrived.
            if (mViewPageCache.isLastPage()) {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            mDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parent search fragment set in newInstance; used for the keyboard, the loading state and list
     * resets.
     */
    SearchMainFragment mainFragment;

}

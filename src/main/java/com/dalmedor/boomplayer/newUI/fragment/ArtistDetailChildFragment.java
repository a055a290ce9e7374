/*
 * Shows one tab of a detail screen (albums, songs or videos, chosen by childType) as a
 * RecyclerView list backed by the ViewPageCache for that type. The factories set the type, the
 * column id and the caches. onCreateView builds the adapter from the cache and fetches page 0 only
 * if the tab is already visible. Each fetch goes through NetworkInterface to a ColDetailHandler
 * that fills the caches, after which the adapter receives the cache contents and the empty-result
 * text is updated. Reaching the list end requests further pages until the cache reports its last
 * page, and an RxBus event clears the song list's play mark.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.adpter.DetailAlbumColCommonAdapter;
import com.dalmedor.boomplayer.newUI.adpter.DetailColCommonAdapter;
import com.dalmedor.boomplayer.newUI.adpter.DetailVideoColCommonAdapter;
import com.dalmedor.boomplayer.newUI.baseFragment.BaseBackFragment;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.ColDynamicData;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.ColDetailHandler;

import rx.Subscription;
import rx.functions.Action1;

public class ArtistDetailChildFragment extends BaseBackFragment {
	@Bind(R.id.search_recycler)
	RecyclerView mRecyclerView;
	private String colId;
	private int childType;
	private ColDynamicData colDynamicData;

	View notLoadingView = null;
	private TextView mNoResultTextView;
	private ViewPageCache<Music> musicViewPageCache;
	private ViewPageCache<Col> colViewPageCache;
	private ViewPageCache<Video> videoPageCache;
	private ProgressBar loadbar;
	private BaseQuickAdapter quickCommonAdapter;
	private boolean isShow;
	private ColDetail col;
	/**
	 * childType is used directly as an index into this array in loadPage, so every tab type must
	 * be 0, 1 or 2 in this order.
	 */
	private String[] mItemType = { "ALBUM", "MUSIC", "VIDEO" };
	private int titleColor;
	private int desColor;
	private int backgroudColor;

	/**
	 * Defaults to an album tab with no column id and fresh, unshared caches and dynamic data.
	 */
	public static ArtistDetailChildFragment newInstance() {
		ArtistDetailChildFragment fragment = new ArtistDetailChildFragment();
		fragment.colId = null;
		fragment.childType = ArtistsDetailActivity.CHILD_TYPE_ALBUM;
		fragment.musicViewPageCache = new ViewPageCache<>(30);
		fragment.colViewPageCache = new ViewPageCache<>(18);
		fragment.videoPageCache = new ViewPageCache<>(30);
		fragment.colDynamicData = new ColDynamicData();
		return fragment;
	}
	/**
	 * The caches are stored as given, so whatever the caller passes is what loadPage fills and the
	 * adapter displays.
	 */
	public static ArtistDetailChildFragment newInstance(String colId, int childType,
			ViewPageCache<Music> musicViewPageCache, ViewPageCache<Col> colViewPageCache,
			ViewPageCache<Video> videoPageCache, ColDynamicData colDynamicData) {
		ArtistDetailChildFragment fragment = new ArtistDetailChildFragment();
		fragment.colId = colId;
		fragment.childType = childType;
		fragment.musicViewPageCache = musicViewPageCache;
		fragment.colViewPageCache = colViewPageCache;
		fragment.videoPageCache = videoPageCache;
		fragment.colDynamicData = colDynamicData;
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subscribing in onCreate pairs with the unsubscribe in onDestroy, so the listener lives
		// as long as the fragment, not its view.
		initRx();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newui_fragment_artist_video_layout, null);
		ButterKnife.bind(this, view);
		// When restored from saved state, no view is returned and none of the list setup below
		// runs.
		if (savedInstanceState != null) {
			view = null;
		} else {
			mNoResultTextView=(TextView) view.findViewById(R.id.tv_no_result);
			loadbar = (ProgressBar) view.findViewById(R.id.loadding_progressbar);
			loadbar.setVisibility(View.GONE);
			initAdaper();
			addRefreshListener();

			// isShow is set by setUserVisibleHint, so a tab that is not visible yet does not fetch
			// its first page here.
			if(isShow)
				loadPage(0);
		}
		return view;
	}
	private void initRx() {
		clearMusicListRefreshLitener = RxBus.getDefault().toObserverable(RefreshMusicListenerResponse.class).subscribe(new Action1<RefreshMusicListenerResponse>() {
			@Override
			public void call(RefreshMusicListenerResponse userEvent) {
				// Only the song tab reacts, since only there is quickCommonAdapter a
				// DetailColCommonAdapter. The null checks cover events arriving before the view
				// and adapter exist.
				if (mRecyclerView != null && quickCommonAdapter != null && childType == ArtistsDetailActivity.CHILD_TYPE_SONG) {
					((DetailColCommonAdapter) quickCommonAdapter).setHidePlayMark("-1");
					mRecyclerView.getAdapter().notifyDataSetChanged();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
			}
		});
	}
	private Subscription clearMusicListRefreshLitener;

	public static class RefreshMusicListenerResponse {
		public boolean mIsRefresh;
		public RefreshMusicListenerResponse(boolean isRefresh) {
			this.mIsRefresh = isRefresh;
		}
	}
	/**
	 * Picks the empty-result message for this tab type and shows it only when that type's cache
	 * holds no items; for an unknown childType the text is left untouched.
	 */
	private void initView() {
		boolean isHaveData = false;
		if(childType==ArtistsDetailActivity.CHILD_TYPE_ALBUM){
			mNoResultTextView.setText(R.string.no_releases_found);
			if(colViewPageCache.size()>0){
				isHaveData=true;
			}

			if (isHaveData) {//有缓存数据时隐藏提示语
				mNoResultTextView.setVisibility(View.GONE);
			} else {
				mNoResultTextView.setVisibility(View.VISIBLE);
			}
		}else if(childType==ArtistsDetailActivity.CHILD_TYPE_SONG){
			mNoResultTextView.setText(R.string.no_song_found);
			if(musicViewPageCache.size()>0){
				isHaveData=true;
			}
			if (isHaveData) {//有缓存数据时隐藏提示语
				mNoResultTextView.setVisibility(View.GONE);
			} else {
				mNoResultTextView.setVisibility(View.VISIBLE);
			}
		}else if(childType==ArtistsDetailActivity.CHILD_TYPE_VIDEO){
			mNoResultTextView.setText(R.string.no_video_found);
			if(videoPageCache.size()>0){
				isHaveData=true;
			}
			if (isHaveData) {//有缓存数据时隐藏提示语
				mNoResultTextView.setVisibility(View.GONE);
			} else {
				mNoResultTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * mRecyclerView and mNoResultTextView are dereferenced without checks, so this must only be
	 * called after onCreateView has built the view and adapter.
	 */
	public void setColors(int titleColor,int desColor,int backgroudColor){
		this.titleColor=titleColor;
		this.desColor=desColor;
		this.backgroudColor=backgroudColor;

		mRecyclerView.setBackgroundColor(this.backgroudColor);
		mNoResultTextView.setTextColor(this.desColor);

		setAdapterColors(this.titleColor, this.desColor,this.backgroudColor);
		mRecyclerView.getAdapter().notifyDataSetChanged();

	}

	private void setAdapterColors(int titleColor,int desColor,int backgroudColor){
		if(childType==ArtistsDetailActivity.CHILD_TYPE_ALBUM){
			((DetailAlbumColCommonAdapter)quickCommonAdapter).setColors(titleColor,desColor,backgroudColor);
		}else if(childType==ArtistsDetailActivity.CHILD_TYPE_SONG){
			((DetailColCommonAdapter)quickCommonAdapter).setColors(titleColor,desColor,backgroudColor);
		}else if(childType==ArtistsDetailActivity.CHILD_TYPE_VIDEO){
			((DetailVideoColCommonAdapter) quickCommonAdapter).setColors(titleColor,desColor,backgroudColor);
		}
	}

	/**
	 * The adapter is built over the cache's getAll() list, and setNewData later swaps in the list
	 * again after each response. An unknown childType leaves quickCommonAdapter null, and the next
	 * line would then fail.
	 */
	private void initAdaper() {
		if (childType == ArtistsDetailActivity.CHILD_TYPE_ALBUM) {
			quickCommonAdapter = new DetailAlbumColCommonAdapter(getActivity(), colViewPageCache.getAll());
		} else if(childType==ArtistsDetailActivity.CHILD_TYPE_SONG){
			quickCommonAdapter = new DetailColCommonAdapter(getActivity(), R.layout.item_detail_song, musicViewPageCache.getAll(), false, null, colId, null);
		} else if(childType==ArtistsDetailActivity.CHILD_TYPE_VIDEO){
			quickCommonAdapter = new DetailVideoColCommonAdapter(getActivity(), videoPageCache.getAll());
		}
		View footView = View.inflate(getActivity(), R.layout.footview_loading, null);
		quickCommonAdapter.setLoadingView(footView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setAdapter(quickCommonAdapter);
	}

	/**
	 * A new ColDetailHandler per request carries the page index and the caches it writes into; the
	 * callbacks below delegate to it before touching the UI.
	 */
	public void loadPage(int pageIndex) {
		ColDetailHandler colDetailHandler = new ColDetailHandler(pageIndex, colId, musicViewPageCache, colViewPageCache, videoPageCache, colDynamicData);
		ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {

			@Override
			public void onHttpResponseSuccess(JsonObject jsonObject,boolean isCache) {
				// The handler runs before the isAdded check, so caches are filled even if the
				// fragment has been detached, and the UI work below runs only while it is
				// attached.
				colDetailHandler.onHttpResponseSuccess(jsonObject,isCache);
				if (isAdded()) {
					((ArtistsDetailActivity) getActivity()).drawColDetail();
					mRecyclerView.getAdapter().notifyDataSetChanged();
					quickCommonAdapter.notifyDataSetChanged();
					quickCommonAdapter.loadComplete();
					mRecyclerView.setVisibility(View.VISIBLE);
					loadbar.setVisibility(View.INVISIBLE);
					// Replaces the adapter data with this tab's full cache contents, then
					// refreshes the empty-result text through initView.
					setNewData();
					if(isLastPage()){
						quickCommonAdapter.loadComplete();
					}
				}
			}

			@Override
			public void onHttpResponseFail(int errorCode, String errorDesc) {
				colDetailHandler.onHttpResponseFail(errorCode,errorDesc);
				if (isAdded()) {
					// A column detail already in ItemCache means earlier data can still be shown,
					// so only the spinner is stopped. Without it, the activity shows the network
					// error.
					ColDetail col = ItemCache.getInstance().getColDetail(colId, null);
					if(col==null){
						((ArtistsDetailActivity)getActivity()).showNetworkError(errorCode,errorDesc);
					}else {
						quickCommonAdapter.loadComplete();
						mRecyclerView.setVisibility(View.VISIBLE);
						loadbar.setVisibility(View.INVISIBLE);
					}
				}
			}
		};
		// the first page loads every type; later pages request only this tab's type
		NetworkInterface.getColDetail(colId, null, pageIndex, 30, pageIndex == 0 ? null : mItemType[childType], responseCacheHandler);
	}

	/**
	 * The loading footer is inflated once and reused, since notLoadingView is kept on the fragment
	 * across calls.
	 */
	private void addRefreshListener() {
		if (notLoadingView == null) {
			notLoadingView = getActivity().getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) mRecyclerView.getParent(), false);
		}
		quickCommonAdapter.setLoadingView(notLoadingView);
		quickCommonAdapter.openLoadMore(30);
		quickCommonAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// The load-more callback is deferred with post so the next request and its adapter
				// updates run after the current RecyclerView pass rather than inside it.
				mRecyclerView.post(new Runnable() {
					@Override
					public void run() {
						if(isLastPage()){
							quickCommonAdapter.loadComplete();
						}else{
							loadPage(getNextPageIndex());
						}
					}
				});
			}
		});
	}

	/**
	 * Asks the cache of this tab's type which page to fetch next. For an unknown type it falls
	 * back to page 0.
	 */
	private int getNextPageIndex(){
		if (childType == ArtistsDetailActivity.CHILD_TYPE_ALBUM) {
			return colViewPageCache.getNextPageIndex();
		}else if(childType==ArtistsDetailActivity.CHILD_TYPE_SONG){
			return musicViewPageCache.getNextPageIndex();
		}else if(childType==ArtistsDetailActivity.CHILD_TYPE_VIDEO){
			return videoPageCache.getNextPageIndex();
		}
		return 0;
	}

	/**
	 * For an unknown type it returns true, so load-more stops instead of requesting pages.
	 */
	private boolean isLastPage(){
		if (childType == ArtistsDetailActivity.CHILD_TYPE_ALBUM) {
			return colViewPageCache.isLastPage();
		}else if(childType==ArtistsDetailActivity.CHILD_TYPE_SONG){
			return musicViewPageCache.isLastPage();
		}else if(childType==ArtistsDetailActivity.CHILD_TYPE_VIDEO){
			return videoPageCache.isLastPage();
		}
		return true;
	}

	private void setNewData(){
		if (childType == ArtistsDetailActivity.CHILD_TYPE_ALBUM) {
			quickCommonAdapter.setNewData(colViewPageCache.getAll());
		}else if(childType==ArtistsDetailActivity.CHILD_TYPE_SONG){
			quickCommonAdapter.setNewData(musicViewPageCache.getAll());
		}else if(childType==ArtistsDetailActivity.CHILD_TYPE_VIDEO){
			quickCommonAdapter.setNewData(videoPageCache.getAll());
		}
		initView();
	}

	/**
	 * The hint can arrive before onCreateView, so the UI is refreshed only once mNoResultTextView
	 * exists. isShow is stored either way for onCreateView's first-page check.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isShow = isVisibleToUser;
		if (isShow && mNoResultTextView != null) {
			mRecyclerView.getAdapter().notifyDataSetChanged();
			initView();
		}
	}

	/**
	 * The song adapter is the only one that is unregistered, matching the cast used for it
	 * elsewhere.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (clearMusicListRefreshLitener != null) {
			clearMusicListRefreshLitener.unsubscribe();
		}
		if (childType == ArtistsDetailActivity.CHILD_TYPE_SONG && quickCommonAdapter != null) {
			((DetailColCommonAdapter) quickCommonAdapter).unRegisterReceiver();
		}
	}
}

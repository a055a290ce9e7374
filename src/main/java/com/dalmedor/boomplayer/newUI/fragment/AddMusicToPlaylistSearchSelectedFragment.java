/*
 * Shows song search results in a list where each row can be toggled to add that song to a local
 * playlist or remove it. onCreateView binds the views and then builds the adapter in
 * initTrackOperation. That method runs a local search once, or starts an online search at page 0;
 * later pages load as the list scrolls. Online results go through SearchHandler into
 * mViewPagecache, and the adapter displays that cache. Each toggle writes straight to the user's
 * LocalColCache and updates a counter array that the caller owns.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;
import com.dalmedor.boomplayer.newUI.adpter.LocalMusicCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.AskListener;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.SearchHandler;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AddMusicToPlaylistSearchSelectedFragment extends CommonFragment {

	@Bind(R.id.recycler)
	RecyclerView recyclerView;
    
	@Bind(R.id.content_layout)
	RelativeLayout mNoResultLayout;

	@Bind(R.id.loadding_progressbar)
	ProgressBar loadProgressBar;
	
	@Bind(R.id.error_layout)
	RelativeLayout errorLayout;

	private NewFragmentHanlderInterface mFragmentHanlder;
	
	private LocalMusicCommonAdapter mAdapter;
	
	/**
	 * Holds the list data in pages of 18, the same size passed to openLoadMore. The four caches
	 * below are only handed to SearchHandler; the fragment reads back only this one.
	 */
	private ViewPageCache<Music> mViewPagecache = new ViewPageCache<Music>(18);
	private ViewPageCache mVideoViewPagecache = new ViewPageCache<>(18);
	private ViewPageCache mPlayListViewPagecache = new ViewPageCache<>(18);
	private ViewPageCache mArtistsViewPagecache = new ViewPageCache<>(18);
	private ViewPageCache mAlbumsViewPagecache = new ViewPageCache<>(18);
	private ViewCache<JsonObject> mArtistCache = new ViewCache<JsonObject>();
	View footView = null;

	private String searchKey;
	private String playlistLocalColId;
	private boolean isOnline;
	/**
	 * Only element 0 is used. It is changed in place so the owner of the array sees the running
	 * count of songs chosen here.
	 */
	private int[] chooseSongCount;

	/**
	 * Leaves searchKey, playlistLocalColId and chooseSongCount unset, and the selection listener
	 * indexes chooseSongCount. Use the argument constructor to get a working instance.
	 */
	public AddMusicToPlaylistSearchSelectedFragment() {
	}

	public AddMusicToPlaylistSearchSelectedFragment(NewFragmentHanlderInterface fragmentHanlderInterface,String playlistLocalColId,String searchKey,boolean isOnline,int[] chooseSongCount) {
		this.mFragmentHanlder = fragmentHanlderInterface;
		this.playlistLocalColId=playlistLocalColId;
		this.isOnline=isOnline;
		this.searchKey=searchKey;
		this.chooseSongCount=chooseSongCount;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.addmuisc_to_playlist_atsearch_selectedplaylist, null);
		// Binding has to come before addNetErrorListener and initTrackOperation, because both use
		// the bound views.
		ButterKnife.bind(this, rootView);
		addNetErrorListener();
		initTrackOperation(rootView);
		
		return rootView;
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mAdapter exists only after onCreateView has run initTrackOperation.
		mAdapter.unRegisterReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initTrackOperation(View root) {
		// The adapter starts with mViewPagecache's current list as its data.
		mAdapter = new LocalMusicCommonAdapter(getActivity(), R.layout.item_local_edit_song,
				mViewPagecache.getAll(), 0, null, null, null, null, null,
				null, false);

		//选择回调
		DialogRefreshListener oprModelSelListener = new DialogRefreshListener() {
			@Override
			public void refreshAdapter(Object obj) {
				LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
				// With no local playlist cache the user is prompted to log in, and the toggle
				// neither writes anything nor changes the count.
				if (localColCache==null) {
					CustomCommentDialog.showFirstLogin(getActivity(), null);
					return;
				}

				Music music = (Music) obj;
				// A selected song (isSel true) is added, and a deselected one is removed through a
				// one-item list. Both paths write to the playlist identified by
				// playlistLocalColId.
				if (mAdapter.isSel(music)) {
					localColCache.addMusic(playlistLocalColId, MusicFile.newMusicFile(music));
					chooseSongCount[0]+=1;
				}else {
					List<Music> delLst = new ArrayList<Music>();
					delLst.add(music);
					localColCache.delMusicList(playlistLocalColId, delLst);
					chooseSongCount[0]-=1;
				}
				// Keeps the count from going negative. For example, a count of 0 followed by a
				// removal gives -1, which is reset to 0.
				if (chooseSongCount[0]<0) {
					chooseSongCount[0]=0;
				}
			}
		};

		//是否可以选择
		AskListener askListener=new AskListener() {
			@Override
			public boolean isCanOperation(Object obj) {
				LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
				if (localColCache==null) {
					CustomCommentDialog.showFirstLogin(getActivity(), null);
					return false;
				}
				Music music = (Music) obj;
				if (mAdapter.isSel(music)) {//判断之前是否选中，选中情况下才新增
					//判断是否超出200首了
					Col localCol = localColCache.getCol(playlistLocalColId);
					// If the playlist or its detail can't be found, colDetail is null and the
					// 200-song limit is not checked.
					ColDetail colDetail = localCol == null ? null : ItemCache.getInstance().getColDetail(localCol.getColID(), localCol.getLocalColID());
					// Only adds are capped. A playlist holding 200 songs refuses another add,
					// while removals always pass.
					if (colDetail != null && colDetail.getSongCount() >= 200) {
						CommonDialog.showRs(getActivity(), R.string.tip_playlist_max_songs_count);
						return false;
					}
				}
				return true;
			}
		};

		mAdapter.setOprModelSelListener(oprModelSelListener);
		mAdapter.setOprModelIsCanOprListener(askListener);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(mAdapter);
		mAdapter.setRecyclerView(recyclerView);
		
		errorLayout.setVisibility(View.GONE);
		// The load-more footer is set up for both search modes.
		addRefreshListener();
		
		if (isOnline) {
			searchOnlingMusic();
	    }else {
			searchLocalMusic();
		}

	}
	
	private void searchLocalMusic() {
		List<MusicFile> musicFileList;
		// A synchronous lookup whose results replace the cache as page 0.
		musicFileList=LocalMusicController.getInstance().getMusicsByKey(searchKey);
		List<Music> musicList = Music.musicFilesToMusics(musicFileList);
		mViewPagecache.clear();
		mViewPagecache.addPage(0, musicList);
		// An empty result shows the no-result layout and leaves the list's visibility unchanged.
		if (mViewPagecache.size()==0){
			loadProgressBar.setVisibility(View.INVISIBLE);
			mNoResultLayout.setVisibility(View.VISIBLE);
			recyclerView.getAdapter().notifyDataSetChanged();
		}else {
			mNoResultLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.INVISIBLE);
			mAdapter.resetSelectStatusList();
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	
	}
	
	private void searchOnlingMusic() {
		loadPage(0);
	}
	
	public void loadPage(int pageIndex) {
		// A new SearchHandler is made for each page request. It is given the response to parse
		// into the shared caches.
		SearchHandler searchHandler=new SearchHandler(pageIndex, "MUSIC", searchKey,
				mArtistCache,
		        mViewPagecache,
		        mVideoViewPagecache,
		        mAlbumsViewPagecache,
		        mArtistsViewPagecache,
		        mPlayListViewPagecache);
		ResponseCacheHandler responseCacheHandler=new ResponseCacheHandler() {
				@Override
				public void onHttpResponseFail(int errorCode,String reason) {
					// Returns early once the fragment is detached, so getActivity and the views
					// are not used.
					if (!isAdded()){
						return;
					}
					CommonDialog.showRs(getActivity(),reason);
						
					loadProgressBar.setVisibility(View.INVISIBLE);
					
					// The full error layout appears only when nothing has loaded yet. If earlier
					// pages exist, the list stays visible.
					if (mViewPagecache.size() == 0) {
						errorLayout.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.INVISIBLE);
					} else {
						errorLayout.setVisibility(View.INVISIBLE);
					}
					recyclerView.getAdapter().notifyDataSetChanged();
				}

				@Override
				public void onHttpResponseSuccess(JsonObject jsonObject,
						boolean isFromCache) {
					// Runs before the isAdded check, so the caches are filled even if the fragment
					// has been detached.
					searchHandler.onHttpResponseSuccess(jsonObject, isFromCache);
					if (!isAdded()){
						return;
					}
					mAdapter.loadComplete();
					// Passes every cached page, not just the new one, so the adapter always shows
					// the whole result so far.
					mAdapter.setNewData(mViewPagecache.getAll());

					loadProgressBar.setVisibility(View.INVISIBLE);
					errorLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					
					recyclerView.getAdapter().notifyDataSetChanged();
					
					if (mViewPagecache.size()==0){
						// This is the only place the no-result layout is shown. Nothing in this
						// callback hides it again.
						mNoResultLayout.setVisibility(View.VISIBLE);
					}
					mAdapter.updaateSelectStatusList();
				}
			};
		// The same key, page index and "MUSIC" type given to SearchHandler must be used here, so
		// the parsed response matches what the handler expects.
		NetworkInterface.search(searchKey, pageIndex, "MUSIC", responseCacheHandler);
	}



	@Override
	public void onBackPressed() {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void addNetErrorListener() {
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying starts again from page 0 rather than from the page that failed.
				errorLayout.setVisibility(View.INVISIBLE);
				loadProgressBar.setVisibility(View.VISIBLE);
				loadPage(0);
			}
		});
	}

	private void addRefreshListener() {
		// The footer is inflated only once, and later calls reuse the same view.
		if (footView == null) {
			footView = getActivity().getLayoutInflater().inflate(
					R.layout.footview_loading,
					(ViewGroup) recyclerView.getParent(), false);
		}

		mAdapter.setLoadingView(footView);
		mAdapter.openLoadMore(18);

		mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Posting to the RecyclerView runs the check later on its message queue, not
				// inside the adapter's callback.
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						// On the last page the adapter is only told that loading is done.
						// Otherwise the next index from the cache is requested, for example page 1
						// after page 0.
						if (mViewPagecache.isLastPage()) {
							mAdapter.loadComplete();
						} else {
							loadPage(mViewPagecache.getNextPageIndex());
						}
					}
				});
			}
		});

	}

}

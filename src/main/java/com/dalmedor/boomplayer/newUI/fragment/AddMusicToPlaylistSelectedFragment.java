/*
 * Lists songs from a source collection (mCol) so the user can tick them to add them to a target
 * local playlist (localColId), or untick them to remove them. Songs come from the local library
 * (type 6), from favorites (type 7), from a local collection's item cache, or from the network one
 * page at a time. Songs already in the target playlist are filtered out. A tap first passes the
 * AskListener check for a login and the 200-song cap, and then the DialogRefreshListener writes
 * the change into LocalColCache and updates the shared count. onCreateView binds the views and
 * builds mAdapter in initTrackOperation before refreshData, which depends on both.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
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
import com.dalmedor.boomplayer.newmodel.ColDynamicData;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.ColDetailHandler;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment warning is suppressed because the fragment takes its arguments through the
 * non-default constructor below.
 */
@SuppressLint("ValidFragment")
public class AddMusicToPlaylistSelectedFragment extends CommonFragment
		implements OnClickListener {

	@Bind(R.id.bottom_close)
    TextView bottomClose;
	@Bind(R.id.recycler)
	RecyclerView mRecyclerView;
	@Bind(R.id.error_layout)
	RelativeLayout errorLayout;
	@Bind(R.id.btn_back)
    ImageView btnBack;
	@Bind(R.id.sons_count_layout)
	RelativeLayout sonsCountLayout;
	@Bind(R.id.sons_count_tx)
	TextView addedCounts;
	@Bind(R.id.loadding_progressbar)
	ProgressBar loadbar;
	private LocalMusicCommonAdapter mAdapter;
	private List<Music> musicList=new ArrayList<>();
	/**
	 * All three caches hold pages of 30 and are filled by ColDetailHandler. Only
	 * musicViewPageCache feeds the adapter.
	 */
	private ViewPageCache<Col> colViewPageCache = new ViewPageCache<>(30);
	private ViewPageCache<Music> musicViewPageCache = new ViewPageCache<>(30);
	private ViewPageCache<Video> videoPageCache = new ViewPageCache<>(30);
	private ColDynamicData colDynamicData = new ColDynamicData();
	private NewFragmentHanlderInterface mFragmentHanlder;
	private Col mCol = null;
	private String localColId = "null";
	/**
	 * A one-element array shared by reference with the caller, so changes to index 0 made here are
	 * visible to whoever passed it in.
	 */
	private int[] chooseSongCount;


	/**
	 * With this constructor mCol stays null, so onCreateView skips refreshData and the list starts
	 * empty.
	 */
	public AddMusicToPlaylistSelectedFragment() {
	}
	
	
	public AddMusicToPlaylistSelectedFragment(NewFragmentHanlderInterface fragmentHanlderInterface, Col c, String localcolId, int[] count) {
		mFragmentHanlder = fragmentHanlderInterface;
		mCol = c;
		localColId = localcolId;
		chooseSongCount = count;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.addmuisc_to_playlist_selectplaylist, null);
		// Binding must come before initTrackOperation, which uses every bound view.
		ButterKnife.bind(this, view);

		initTrackOperation(view);
		if(mCol != null) {
			refreshData(mCol);
		}
		return view;
	}
	/**
	 * Picks the song source by the collection type. For example, type 6 converts every local music
	 * file to a Music, removes the target playlist's songs and stores the result as page 0. Any
	 * type not matched and not local goes to the network.
	 */
	private void refreshData(Col mCol) {
		// Read once before branching. It is null when there is no local collection cache.
		List<Music> curDataList = getBaseMusics();
		if (mCol.getColType() == 6) {
			musicViewPageCache.clear();
			List<Music> musics = Music.musicFilesToMusics(LocalMusicController.getInstance().getAllMusicList());
			if(curDataList != null) {
				musics.removeAll(curDataList);
			}
			musicViewPageCache.addPage(0, musics);
			// Rebuilds the adapter's per-row selection state for the new page contents.
			mAdapter.resetSelectStatusList();
		} else if (mCol.getColType() == 7) {
			musicViewPageCache.clear();
			FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
			// With no favorite cache, neither the list nor the selection state is refreshed.
			if (favoriteCache != null) {
				List<Music> musics =  favoriteCache.getMusicFavorites();
				if(curDataList != null && musics != null) {
					musics.removeAll(curDataList);
				}
				musicViewPageCache.addPage(0, musics);
				mAdapter.resetSelectStatusList();
			}
		}else if (mCol.isLocalCol()) {
			musicViewPageCache.clear();
			List<Music> musics = ItemCache.getInstance().getMusicPage(mCol.getColID(),
					mCol.getLocalColID(), 0);

			if (musics != null) {
				if(curDataList != null) {
					musics.removeAll(curDataList);
				}
				musicViewPageCache.addPage(0, musics);
				mAdapter.resetSelectStatusList();
			}
		} else {
			// The network path shows the progress bar and hides the list. The response callbacks
			// in loadPage restore the visibility.
			loadbar.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
			loadPage(0);
		}
	}
	/**
	 * Returns page 0 of the target playlist's songs from ItemCache, or null when there is no local
	 * collection cache. An unknown target collection passes a null col id.
	 */
	@Nullable
	private List<Music> getBaseMusics() {
		List<Music> curDataList = null;
		LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
		if(localColCache != null) {
			Col localDetailCol = localColCache.getCol(localColId);
			curDataList = ItemCache.getInstance().getMusicPage(localDetailCol == null ? null : localDetailCol.getColID(),
					localColId, 0);
		}
		return curDataList;
	}
	

	/**
	 * 操作按钮
	 */
	public void initTrackOperation(View view) {
		// Invokes the handler's back action twice in a row, whereas btnBack invokes it once.
		bottomClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFragmentHanlder != null) {
					mFragmentHanlder.onBackPressed();
					mFragmentHanlder.onBackPressed();
				}
			}
		});
		sonsCountLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		btnBack.setOnClickListener(this);
		// chooseSongCount is null when the no-argument constructor was used.
		if (chooseSongCount != null) {
			setTvCounts(chooseSongCount[0]);
		}
		mAdapter = new LocalMusicCommonAdapter(getActivity(), R.layout.item_local_edit_song,
				musicViewPageCache.getAll(), 0, null, null, null, null, null, null, false);
		// Runs for a tapped row. If the adapter now reports the song as selected, it is added to
		// the target playlist and the count rises, for example from 3 to 4. Otherwise it is
		// deleted and the count falls from 4 to 3.
		DialogRefreshListener oprModelSelListener = new DialogRefreshListener() {
			@Override
			public void refreshAdapter(Object obj) {
				// 获取本地列表
				LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
				if (localColCache == null) {
					CustomCommentDialog.showFirstLogin(getActivity(), null);
				} else {
					Music music = (Music) obj;
					if (mAdapter.isSel(music)) {
						//选中
						localColCache.addMusic(localColId, MusicFile.newMusicFile(music));
						chooseSongCount[0] = chooseSongCount[0] + 1;
					} else {
						//取消选中
						List<Music> delMusics = new ArrayList<>();
						delMusics.add(music);
						localColCache.delMusicList(localColId, delMusics);
						chooseSongCount[0] = chooseSongCount[0] - 1;
					}
					// Keeps the shown count from going below zero after more removals than
					// additions.
					if (chooseSongCount[0] < 0) {
						chooseSongCount[0] = 0;
					}
					setTvCounts(chooseSongCount[0]);
				}


			}
		};

		// Decides whether a tap may go ahead. Without a local collection cache it asks the user to
		// log in and refuses. A tap on a row the adapter reports as selected is refused once the
		// target playlist holds 200 or more songs, so 199 is allowed and 200 shows the limit
		// dialog.
		AskListener askListener = new AskListener() {
			@Override
			public boolean isCanOperation(Object obj) {
				boolean isCanOpr = true;
				LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
				if (localColCache == null) {
					CustomCommentDialog.showFirstLogin(getActivity(), null);
					isCanOpr = false;
				}else{
					Music music = (Music) obj;
					if (mAdapter.isSel(music)) {
						Col localDetailCol = localColCache.getCol(localColId);
						// 判断歌单歌曲数量是否超出最大
						ColDetail colDetail = localDetailCol == null ? null : ItemCache.getInstance().getColDetail(localDetailCol.getColID(),
								localDetailCol.getLocalColID());
						// With no known detail for the target playlist, the cap is not applied.
						if (colDetail != null && colDetail.getSongCount() >= 200) {
							CommonDialog.showRs(getActivity(), R.string.tip_playlist_max_songs_count);
							isCanOpr = false;
						}
					}
				}
				return isCanOpr;
			}
		};
		mAdapter.setOprModelSelListener(oprModelSelListener);
		mAdapter.setOprModelIsCanOprListener(askListener);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setVisibility(View.VISIBLE);
		mAdapter.setRecyclerView(mRecyclerView);

		// Tapping the error view hides it and retries from page 0.
		errorLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errorLayout.setVisibility(View.INVISIBLE);
				loadbar.setVisibility(View.VISIBLE);
				loadPage(0);
			}
		});

		// The load-more footer is attached before the list is shown. refreshData may then swap in
		// the progress bar for the network path.
		addRefreshListener();
		loadbar.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.VISIBLE);
	}
	/**
	 * A count above 1 uses the plural text and 0 or 1 uses the singular text. For example, 2
	 * replaces "{$targetNumber}" with "2" in added_music_count.
	 */
	private void setTvCounts(int count) {
		if (count > 1) {
            addedCounts.setText(ConstantUtil.replace("{$targetNumber}", count+"", MusicApplication.getInstance().getString(R.string.added_music_count)));
        } else  {
            addedCounts.setText(ConstantUtil.replace("{$targetNumber}", count+"", MusicApplication.getInstance().getString(R.string.added_music_count_single)));
        }
	}
	@Override
	public void onDestroy() {
		// mAdapter is created in onCreateView, so this relies on the view having been created.
		mAdapter.unRegisterReceiver();
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {

		super.onPause();

	}

	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.btn_back:
			if (mFragmentHanlder != null)
				mFragmentHanlder.onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Kept across calls so the loading footer is inflated only once.
	 */
	View footView=null;
	/**
	 * Each request gets a new ColDetailHandler that writes into the shared caches. The UI work in
	 * both callbacks runs only while the fragment is still attached (isAdded).
	 */
	public void loadPage(int pageIndex){
		ColDetailHandler colDetailHandler = new ColDetailHandler(pageIndex,
				mCol.getColID(),
				musicViewPageCache,
				colViewPageCache,
				videoPageCache,
				colDynamicData);

		ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {
			@Override
			public void onHttpResponseSuccess(JsonObject jsonObject, boolean isCache) {
				// The handler fills the caches first, so the getAll() that follows already
				// includes the new page.
				colDetailHandler.onHttpResponseSuccess(jsonObject, isCache);
				if (isAdded()) {
					mAdapter.loadComplete();
					mAdapter.setNewData(musicViewPageCache.getAll());
					errorLayout.setVisibility(View.GONE);
					mRecyclerView.getAdapter().notifyDataSetChanged();
					loadbar.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.VISIBLE);

					// After the list is shown, songs that are already in the target playlist are
					// removed from the cache list, and then the adapter's selection state is
					// updated.
					List<Music> curDataList = getBaseMusics();
					if (curDataList != null) {
						musicViewPageCache.getAll().removeAll(getBaseMusics());
					}

					mAdapter.updaateSelectStatusList();
				}
			}

			@Override
			public void onHttpResponseFail(int errorCode, String desc) {
				colDetailHandler.onHttpResponseFail(errorCode, desc);

				if (isAdded()) {
					// Error code 1 shows the server's description and leaves this screen through
					// the handler.
					if (errorCode == 1) {
						CommonDialog.showRs(getActivity(),desc);
						mFragmentHanlder.onBackPressed();
						return;
					}
					// If earlier pages are on screen they stay. Otherwise the error view appears,
					// and tapping it retries.
					if(musicViewPageCache.getAll().size() > 0) {
						mRecyclerView.getAdapter().notifyDataSetChanged();
					} else {
						loadbar.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		// Requests only music items, 30 per page, which matches the page size of the caches.
		NetworkInterface.getColDetail(mCol.getColID(), mCol.getLocalColID(), pageIndex,
				30, "MUSIC", responseCacheHandler);
	}

	private void addRefreshListener() {
		if(footView==null){
			footView = getActivity().getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) mRecyclerView.getParent(), false);
		}
		mAdapter.setLoadingView(footView);
		mAdapter.openLoadMore(18);
		mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Posted to the RecyclerView so the next request starts outside the adapter's own
				// callback.
				mRecyclerView.post(new Runnable() {
					@Override
					public void run() {
						// The last page ends load-more. Otherwise the cache's next page index is
						// fetched.
						if (musicViewPageCache.isLastPage()) {
							mAdapter.loadComplete();
						} else {
							loadPage(musicViewPageCache.getNextPageIndex());
						}
					}
				});
			}

		});
	}

}

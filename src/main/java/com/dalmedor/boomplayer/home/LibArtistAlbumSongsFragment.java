/*
 * Lists the local songs of one album or one artist, chosen by name, and lets the user play them
 * all or open an edit dialog. refreshListView fills two lists from LocalMusicCache: musicList
 * feeds the adapter and the dialog, and mCollectionMusicList feeds playback. The fragment
 * refreshes in onCreateView and whenever the song-deletion broadcast arrives. The receiver is
 * registered on the application context in onCreate and removed in onDestroy. setRetainInstance
 * keeps the fragment, its lists and its registration across activity recreation.
 */
package com.dalmedor.boomplayer.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.custom.CustomViewUtil;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.model.OfflineColsInfo;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.adpter.LocalMusicCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.MusicListEditModelDialog;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

public class LibArtistAlbumSongsFragment extends CommonFragment implements View.OnClickListener{

	@Bind(R.id.recycler)
	RecyclerView recyclerView;
	@Bind(R.id.edit_count_tx)
	TextView mTrackCouTextView;
	@Bind(R.id.btn_play_all)
	ImageButton btnPlayAll;
	@Bind(R.id.select_all_layout)
	ImageButton selectAllLayout;
	@Bind(R.id.edit_title_layout)
	RelativeLayout titleLayout;
	@Bind(R.id.tv_track_count)
	TextView tvTrackCount;
	@Bind(R.id.btn_back)
	ImageButton btnBack;
	@Bind(R.id.tv_op_tag)
	TextView playallTv;
	@Bind(R.id.playall_title_layout)
	RelativeLayout playallTitleLayout;
	@Bind(R.id.lib_song_layout)
	LinearLayout libSongLayout;
	
	/**
	 * Playback copy of the current songs, handed to PalmMusicPlayer by the play-all actions.
	 */
	private List<MusicFile> mCollectionMusicList = new ArrayList<MusicFile>();
	/**
	 * Backing list handed to the adapter; cleared and refilled in place so the adapter keeps
	 * seeing the same list object.
	 */
	private List<Music> musicList = new ArrayList<>();
	private LocalMusicCommonAdapter mAdapter;
	private NewFragmentHanlderInterface mFragmentHanlder;
	private OfflineColsInfo mColsInfo;
	/**
	 * Album or artist name used as the cache key; an empty name leaves both lists empty.
	 */
	private String mColsInfoName = "";
	private BroadcastReceiver itemChangeReceiver;
	private boolean mIsAlbum = true;
	
	@SuppressLint("ValidFragment")
	public LibArtistAlbumSongsFragment(NewFragmentHanlderInterface fragmentHanlderInterface, OfflineColsInfo colsInfo, boolean isAlbum){
		mFragmentHanlder = fragmentHanlderInterface;
		mColsInfo = colsInfo;
		mColsInfoName = mColsInfo.name;
		mIsAlbum = isAlbum;
	}
	
	public LibArtistAlbumSongsFragment(){
		mFragmentHanlder = (MainActivity)getActivity();
		mCollectionMusicList = new ArrayList<>();
		musicList = new ArrayList<>();
		mColsInfoName = "";
		mIsAlbum = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its lists and the receiver registered in the next line when
		// the activity is recreated.
		setRetainInstance(true);	
		itemChangeReceiver = new ItemChangeReceiver();
		// Registered on the application context, so onDestroy must unregister on the same context.
		getActivity().getApplicationContext().registerReceiver(itemChangeReceiver, new IntentFilter("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC"));
	}
	@Override
	public synchronized View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lib_song_collection_track_layout, null);
		ButterKnife.bind(this, view);
		TextView title =(TextView) view.findViewById(R.id.tv_title);

		if(!TextUtils.isEmpty(mColsInfoName)) {
			title.setText(mColsInfoName);
		} else {
			title.setText(getActivity().getString(R.string.unknown));
		}

		// titleLayout has no case in onClick, so clicking it does nothing.
		titleLayout.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		playallTv.setOnClickListener(this);
		playallTitleLayout.setOnClickListener(this);
		ShareManager shareManager = null;
		if(mFragmentHanlder instanceof MainActivity){
			MainActivity mainActivity = (MainActivity)mFragmentHanlder;
			shareManager = mainActivity.getShareManager();
		}
		DialogRefreshListener delListener = new DialogRefreshListener() {
			@Override
			public void refreshAdapter(Object obj) {
			}
		};

		// list level: 5 for album songs, 4 for artist songs
		mAdapter  = new LocalMusicCommonAdapter(getActivity(), R.layout.item_local_edit_song, musicList,
				mIsAlbum?5:4, null, 
				delListener, getActivity().getString(R.string.query_delete_local_single_song), shareManager, null, null, false);
		// The adapter must exist before refreshListView runs, because that method calls
		// notifyDataSetChanged on it.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
		recyclerView.setAdapter(mAdapter);
		mAdapter.setRecyclerView(recyclerView);
		mAdapter.setSelectStatusAll(true);
		initTrackOperation(view);
		refreshListView();
		return view;
	}
	
	public void initTrackOperation(View view){
		// Shows the count of whatever the list holds before the refresh that follows;
		// refreshListView then updates it.
		tvTrackCount.setText(CustomViewUtil.getReplaceTracksCount(musicList.size()));
		mTrackCouTextView.setVisibility(View.GONE);
		selectAllLayout.setOnClickListener(this);
		btnPlayAll.setOnClickListener(this);
	}
	
	@Override
	public void onDestroyView() {
		// The adapter is rebuilt on each onCreateView, so its receiver is released together with
		// the view.
		mAdapter.unRegisterReceiver();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		getActivity().getApplicationContext().unregisterReceiver(itemChangeReceiver);
		super.onDestroy();
	}
	
	class ItemChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC" broadcast reloads the whole list from
			// the cache.
			refreshListView();
		}
	}
	
	private void refreshListView() {
		// Both lists are cleared first; if the name is empty they stay empty, and the count text
		// and adapter are left unchanged.
		mCollectionMusicList.clear();
		musicList.clear();
		if(!TextUtils.isEmpty(mColsInfoName)) {
			if(mIsAlbum) {
				// Each list is filled by its own cache call, so the two lists hold separate
				// results of the same lookup.
				mCollectionMusicList.addAll(LocalMusicCache.getInstance().getAlbumMusicList(mColsInfoName));
				musicList.addAll(LocalMusicCache.getInstance().getAlbumMusicList(mColsInfoName));
			}else {
				mCollectionMusicList.addAll(LocalMusicCache.getInstance().getArtistMusicList(mColsInfoName));
				musicList.addAll(LocalMusicCache.getInstance().getArtistMusicList(mColsInfoName));
			}
			
			tvTrackCount.setText(CustomViewUtil.getReplaceTracksCount(musicList.size()));
			mAdapter.notifyDataSetChanged();
		}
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

	public void onOpenLeftSlide() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if(mFragmentHanlder!=null){
				mFragmentHanlder.onBackPressed();
			}
			break;
		case R.id.select_all_layout:
			if(mIsAlbum){
				// Opens the edit dialog on the displayed list at level 5 for an album or 4 for an
				// artist.
				MusicListEditModelDialog.show(getActivity(), musicList,null,5);
			}else{
				MusicListEditModelDialog.show(getActivity(), musicList,null,4);
			}
			break;
		case R.id.tv_op_tag:
		// The "play all" label and its button share this case; playback starts at index 0 of the
		// playback list.
		case R.id.btn_play_all:
			PalmMusicPlayer.getInstance().playMusicList(mCollectionMusicList, 0,1,null);
			break;
		}
	}
}

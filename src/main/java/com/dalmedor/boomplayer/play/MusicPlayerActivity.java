/*
 * Full-screen music player that mirrors the shared player engine's state into buttons, a seek bar,
 * a rotating cover, artist and album info and lyrics, and turns taps into engine commands or new
 * screens. A three-page pager holds related info (page 0), cover and singer (page 1, shown first)
 * and lyrics (page 2). The engine pushes events through mPlayerEngineListener, which
 * reFreshPlayState attaches and onStop detaches. The playback-change receiver is registered in
 * onStart and removed in onStop, while the download receiver lives from onCreate to onDestroy.
 * reFreshPlayState is the central full redraw; it runs on resume, restart, multi-window changes
 * and every playback-change broadcast.
 */
package com.dalmedor.boomplayer.play;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.AlwaysMarqueeTextView;
import com.dalmedor.boomplayer.custom.BlurImageView;
import com.dalmedor.boomplayer.custom.LrcProcess;
import com.dalmedor.boomplayer.custom.LrcView;
import com.dalmedor.boomplayer.download.utils.DownloadDecorator;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.home.MediaButtonReceiver;
import com.dalmedor.boomplayer.media.BadgeView;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.media.PlayerEngineListener;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.model.LrcContent;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.CommentActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.MusicPlayerPlaylistByIdActivity;
import com.dalmedor.boomplayer.newUI.adpter.CardItemAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogCloseBlurBgListener;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.BottomMusicPlaylistOprDialog;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewMusicOprDialog;
import com.dalmedor.boomplayer.newUI.customview.CircleImageView;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;
import com.dalmedor.boomplayer.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the rotation and lyric-line callbacks so RotateManager can turn the cover and advance
 * lyrics. This activity is registered as that listener in reFreshPlayState and removed again in
 * onPause.
 */
public class MusicPlayerActivity extends TransBaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, OnRotateListener, OnLryMoveListener {
	/**
	 * Minimum gap in milliseconds between accepted clicks; onClick drops any click that arrives
	 * sooner than this after the previous one.
	 */
	private static final long SPACE_TIME = 800;

	private Button mPlayBtn;
	private Button mPreviousBtn;
	private Button mNextBtn;
	private ImageView mListBtn;
	private ImageView mModeBtn;
	private ImageView mMVBtn;

	private ImageView mFavoritesBtn;
	private ImageView mDownloadBtn;
	private ImageView mOperation;

	private ImageView mCommentBtn;

	private TextView mtvCommentCont;

	private RelativeLayout mEqBtn;
	private RelativeLayout mFoldBtn;

	/**
	 * Injected by ButterKnife.bind in onCreate. It is visible while the engine is playing but not
	 * yet prepared, which is the loading state.
	 */
	@Bind(R.id.fullPlayBarLoadingBtn)
	ProgressBar progressBar;


	private AlwaysMarqueeTextView mSongNameView;
	private AlwaysMarqueeTextView mSigerView;
	private TextView mCurrTimeView;
	private TextView mTtotalTimeView;
	private BlurImageView mPlaypageImage;
	private CircleImageView coverCircleImageView;
	private SeekBar mSeekbar;
	private LrcView mLcrView;
	private LrcProcess mLrcProcess;

	/**
	 * True while the user drags the seek bar; onTrackProgress ignores engine updates then so the
	 * thumb does not jump away from the finger.
	 */
	private boolean mDragging = false;
	private RelativeLayout musicInfoShowLayout;

	private TextView artistName;
	private TextView albumName;
	private CircleImageView artistImg;
	private CircleImageView albumImg;
	private ImageView artistsLeftArrowImg;
	private ImageView albumsLeftArrowImg;
	private ViewPager viewPager;
	private View[] views;
	/**
	 * True when a page other than the cover page is showing; drawUI reads it to keep the MV button
	 * hidden off the cover page.
	 */
	private boolean mIsLrcViewCurrentPage;
	private boolean mIsShowList;
	private int itemType;
	BottomMusicPlaylistOprDialog bottomMusicPlaylistOprDialog;

	/**
	 * Snapshot of the playlist for the list dialog. onTrackStart only moves the highlighted row
	 * when this, adapter and mPlayListOperationDlg are all non-null.
	 */
	private List<MusicFile> mTrackList = null;
	private CardItemAdapter adapter;
	private int mPlayMode;
	private Dialog mPlayListOperationDlg;
	private PopupWindow mSelectBottomPopupWnd;

	private BadgeView commentBadgeView;
	/**
	 * Time of the last click seen by onClick, compared against SPACE_TIME. onCreate sets it to 0,
	 * so the first click always passes.
	 */
	private long lastTime;
	private ItemChangeReceiver itemChangeReceiver;
	private DialogCloseBlurBgListener closeBlurBgListener;
	/**
	 * Selected playlist index; onSaveInstanceState writes it into the saved bundle.
	 */
	private int itemPosition = 0;
	/**
	 * A new instance is created on each onStart and unregistered in onStop.
	 */
	BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_player_activity_layout);
		// Must run after setContentView so ButterKnife can find the progress bar in the inflated
		// layout.
		ButterKnife.bind(this);
		// Order matters here. The pager pages must exist before initViewById, which ends by
		// selecting page 1, and before initRotate, which uses the cover view inflated for the
		// pager.
		initLryViewPager();
		this.initViewById();
		this.initRotate();
		lastTime = 0;
		initDownloadReceiver();
		mIsLrcViewCurrentPage = false;
		super.createShareManager();
		
	}

	/**
	 * Listens for download-queued and download-finished broadcasts for the whole activity
	 * lifetime; onDestroy unregisters it.
	 */
	private void initDownloadReceiver() {
		itemChangeReceiver = new ItemChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
		filter.addAction("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION");
		registerReceiver(itemChangeReceiver, filter);
	}
	/**
	 * Builds a fresh receiver for playing-changed broadcasts. Each broadcast redraws the whole
	 * screen, sets the play button and spinner from the prepared flag, and refreshes the playlist
	 * dialog if one was ever opened.
	 */
	private void notificationPlayBroadcast(){
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reFreshPlayState();
				if (getPlayerEngine().isPrepared()) {
					mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_pause);
					progressBar.setVisibility(View.INVISIBLE);
				}else {
					mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_start);
					progressBar.setVisibility(View.VISIBLE);
				}

				if(bottomMusicPlaylistOprDialog != null)
					bottomMusicPlaylistOprDialog.refreshDialog(MusicPlayerActivity.this);
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("playing.music.changed.action");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(itemChangeReceiver);

		super.onDestroy();
	}

	/**
	 * Changes only the download icon, and only for music items whose ID matches the selected
	 * track. A queued item shows the downloading icon. A finished item shows the downloaded icon
	 * only if the local cache holds a copy without DRM; otherwise it shows the plain download
	 * icon.
	 */
	public void receiveAction(DownloadFile fileDownloadInfo, String action) {
		if (fileDownloadInfo.getItemType().equals("MUSIC")) {
			MusicFile palyingMusicInfo = getPlayerEngine().getPlaylist().getSelectedTrack();
			String itemID = fileDownloadInfo.getItemID();
			if (palyingMusicInfo != null && itemID.equals(palyingMusicInfo.getMusicID())) {
				if (action.equals("BROADCAST_DOWNLOAD_ADD_QUEUE_ACTION")) {
					mDownloadBtn.setImageResource(R.drawable.btn_play_downloading);
				} else if (action.equals("BROADCAST_DOWNLOAD_FIN_ACTION")) {
					MusicFile cacheInfo =  LocalMusicCache.getInstance().getMusic(palyingMusicInfo.getMusicID());
					if(cacheInfo != null && !cacheInfo.isDrm()) {
						mDownloadBtn.setImageResource(R.drawable.btn_play_downloaded);
					}else {
						mDownloadBtn.setImageResource(R.drawable.icon_musicplayer_download_icon);
					}
				}
			}
		}
	}

	/**
	 * 放一些查找控件，设置监听，初始化数据的操作
	 */
	private void initViewById() {
		// Finds the top bar and the control views. The singer line, MV button and cover live
		// inside the pager pages and were found earlier in initLryViewPager.
		mPlaypageImage = (BlurImageView) this.findViewById(R.id.playpage_bg_image);
		mSongNameView = (AlwaysMarqueeTextView) this.findViewById(R.id.song_name);

		// Keeps long song names on one line, with a marquee that scrolls once.
		mSongNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mSongNameView.setMarqueeRepeatLimit(1);
		mSongNameView.setSingleLine(true);


		mFoldBtn = (RelativeLayout) this.findViewById(R.id.playpage_fold);
		mDownloadBtn = (ImageView) this.findViewById(R.id.playpage_download);
		mFavoritesBtn = (ImageView) this.findViewById(R.id.playpage_favorites);
		mOperation = (ImageView) this.findViewById(R.id.playpage_operation);

		mCommentBtn = (ImageView) this.findViewById(R.id.playpage_comment);

		mtvCommentCont = (TextView) this.findViewById(R.id.playpage_comment_count);

		mEqBtn = (RelativeLayout) this.findViewById(R.id.ib_equalizer);
		// The equalizer button appears only when one specific companion app package is installed;
		// onClick repeats the same check before opening it.
		if(Utils.isExistApp("com.reallytek.boommaxx",this)){
			mEqBtn.setVisibility(View.VISIBLE);
		}else {
			mEqBtn.setVisibility(View.GONE);
		}
		mCurrTimeView = (TextView) this.findViewById(R.id.curr_time);
		mTtotalTimeView = (TextView) this.findViewById(R.id.total_time);
		mSeekbar = (SeekBar) this.findViewById(R.id.playpage_seekBar);

		mPlayBtn = (Button) this.findViewById(R.id.playpage_play);
		mPreviousBtn = (Button) this.findViewById(R.id.playpage_previous);
		mListBtn = (ImageView) this.findViewById(R.id.playpage_list);
		mNextBtn = (Button) this.findViewById(R.id.playpage_next);
		mModeBtn = (ImageView) this.findViewById(R.id.playpage_mode);

		mFoldBtn.setOnClickListener(this);
		mDownloadBtn.setOnClickListener(this);
		mFavoritesBtn.setOnClickListener(this);
		mOperation.setOnClickListener(this);
		mCommentBtn.setOnClickListener(this);
		mEqBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mPreviousBtn.setOnClickListener(this);
		mListBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mModeBtn.setOnClickListener(this);

		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private int curProgress;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every progress change updates the current-time text, whether it comes from the
				// user or from onTrackProgress. Progress is counted in whole seconds.
				curProgress = progress;
				mCurrTimeView.setText(ConstantUtil.secondsToString(curProgress));
			}

			/**
			 * 开始拖动进度条
			 */
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mDragging = true;
			}

			/**
			 * 停止拖动进度条
			 */
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;

				// A seek is sent only in three cases: there is no buffer info (0), the buffer is
				// full (at max), or the target lies inside the buffered part. Example with max 240
				// and buffered 120: dropping at 100 seeks to 100000 ms. Dropping at 180 sends no
				// seek, and the next engine progress update moves the thumb back.
				int bufferProgress = seekBar.getSecondaryProgress();
				int maxProgress = seekBar.getMax();

				if (bufferProgress <= 0 || bufferProgress >= maxProgress || curProgress <= bufferProgress) {
					// The seek bar works in seconds and the engine seeks in milliseconds, hence
					// the factor 1000.
					getPlayerEngine().seekTo(curProgress * 1000);
				}
			}
		});
		// Draws the bar at the engine's current position, or resets and disables it when there is
		// no playlist.
		if(PalmMusicPlayer.getInstance().getPlaylist()!=null){
			drawTrackProgress(PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack(), false);
		}else {
			drawTrackProgress(null,false);
		}

		// Opens on the cover page (index 1) rather than the related-info page.
		viewPager.setCurrentItem(1);

	}

	/**
	 * Builds the three pager pages by hand: related info with artist, album and playlist links
	 * (0), cover and singer (1), and lyrics (2).
	 */
	private void initLryViewPager() {
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		// Indicator dot for page 0. setImageBackground moves the selected mark whenever a page is
		// selected.
		final ImageView imageView1 = (ImageView) this.findViewById(R.id.viewPager0);
		imageView1.setBackgroundResource(R.drawable.play_viewpager_sel);
		View relativeInfoView = View.inflate(this, R.layout.newui_music_relativeinfo_fragment, null);

		View artistLayout = relativeInfoView.findViewById(R.id.artists_layout);
		artistLayout.setOnClickListener(this);

		View albumLayout = relativeInfoView.findViewById(R.id.album_layout);
		albumLayout.setOnClickListener(this);

		View playlistLayout = relativeInfoView.findViewById(R.id.playlist_layout);
		playlistLayout.setOnClickListener(this);

		artistName = (TextView) relativeInfoView.findViewById(R.id.artists_name);
		albumName = (TextView) relativeInfoView.findViewById(R.id.album_name);
		artistImg = (CircleImageView) relativeInfoView.findViewById(R.id.artists_img);
		albumImg = (CircleImageView) relativeInfoView.findViewById(R.id.album_img);
		albumsLeftArrowImg = (ImageView) relativeInfoView.findViewById(R.id.albums_left_arrow_img);
		artistsLeftArrowImg = (ImageView) relativeInfoView.findViewById(R.id.artists_left_arrow_img);

		View infoView = View.inflate(this, R.layout.newui_music_info_fragment, null);
		mSigerView = (AlwaysMarqueeTextView) infoView.findViewById(R.id.playpage_siger);
		mSigerView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mSigerView.setMarqueeRepeatLimit(1);
		mSigerView.setSingleLine(true);

		mMVBtn = (ImageView) infoView.findViewById(R.id.playpage_mv);

		mMVBtn.setOnClickListener(this);
		coverCircleImageView = (CircleImageView) infoView.findViewById(R.id.circle_cover);
		musicInfoShowLayout = (RelativeLayout) infoView.findViewById(R.id.music_info_show_layout);
		// The pager has exactly three pages. The adapter count, the modulo in onPageSelected and
		// the three indicator dots all assume this size.
		views = new View[3];
		views[0] = relativeInfoView;
		views[1] = infoView;
		views[2] = View.inflate(this, R.layout.newui_music_player_lcrview_fragment, null);
		mLcrView = (LrcView) views[2].findViewById(R.id.music_player_lcrview_layout);
		// Lyrics use full-screen mode, centred, at 16sp in a fixed grey.
		mLcrView.setFullScreen(true);
		mLcrView.setTextColor(getResources().getColor(R.color.color_b6b6b6));
		mLcrView.setGravity(Gravity.CENTER);
		mLcrView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);

	}

	/**
	 * Serves the pre-inflated pages from views. Pages are never recreated, so the same View
	 * instance is added back whenever the pager asks for that position again.
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page View itself as its key, so comparing by identity
			// matches each page to its key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the instance stays in views for later reuse.
			container.removeView(views[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views[position], 0);
			return views[position];
		}

	}

	/**
	 * 初始化旋转
	 */
	private void initRotate() {

		// When playback is stopped but the cover had been turned before, the stored angle is
		// applied again so the cover keeps that angle instead of resetting to zero.
		if (RotateManager.getInstance().getCurDegree() > 0 && !getPlayerEngine().isPlaying()) {
			coverCircleImageView.rotateDegree(RotateManager.getInstance().getCurDegree());
			coverCircleImageView.invalidate();

		}
	}

	/**
	 * All playback commands and state go through the engine held by the shared player singleton.
	 */
	private PlayerEngine getPlayerEngine() {
		return PalmMusicPlayer.getInstance().getPlayerEngineInterface();
	}

	/**
	 * 歌曲播放变化时,Activity需要变化相应的UI编辑需求逻辑
	 */
	private void refreshUI() {
		// With no playlist there is nothing to show, so the screen closes after a message.
		if (getPlayerEngine().getPlaylist() == null) {
			Toast.makeText(this, R.string.no_music, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		// Redraws buttons, images, lyrics, text and favourite state for the selected track. The
		// helpers skip a null track, except drawCoverImageView, which passes it to the image
		// loader.
		MusicFile playingMusicInfo = getPlayerEngine().getPlaylist().getSelectedTrack();
		drawUI(playingMusicInfo);
		drawCoverImageView(playingMusicInfo);
		drawLryView(playingMusicInfo, false);
		drawTrackInfo(playingMusicInfo);
		refreshFavourites();
	}

	/**
	 * 根据当前歌曲种类绘制不同的UI，主要是按钮的图片与变化
	 * 
	 * @param palyingMusicInfo
	 */
	private void drawUI(MusicFile palyingMusicInfo) {
		// Does nothing for a null track. Tracks that LocalMusicChecker does not mark as platform
		// tracks lose the comment count and click, and get the local-music download icon. Platform
		// tracks get a download icon chosen by queue state and cached copy, then start a
		// comment-count fetch.
		if (palyingMusicInfo != null) {
			MusicFile cacheInfo = LocalMusicCache.getInstance().getMusic(palyingMusicInfo.getMusicID());

			if (!LocalMusicChecker.isPlatform(palyingMusicInfo.getMusicID())) {
				mtvCommentCont.setVisibility(View.GONE);
				mCommentBtn.setImageResource(R.drawable.icon_musicplayer_message_local_music);
				mCommentBtn.setOnClickListener(null);
				mDownloadBtn.setImageResource(R.drawable.icon_musicplayer_local_music);
				// External files also get the icon that shows they cannot be favourited.
				if (LocalMusicChecker.isExternal(palyingMusicInfo.getMusicID())) {
					mFavoritesBtn.setImageResource(R.drawable.no_favourite_icon);
				}
			} else {

				// A queued download takes priority over a cached copy, so a track being downloaded
				// again shows the downloading icon.
				if (FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(palyingMusicInfo.getMusicID())) {
					mDownloadBtn.setImageResource(R.drawable.btn_play_downloading);
					mDownloadBtn.setVisibility(View.VISIBLE);
				} else if (cacheInfo != null && !cacheInfo.isDrm()) {
					mDownloadBtn.setImageResource(R.drawable.btn_play_downloaded);
					mDownloadBtn.setVisibility(View.VISIBLE);
				} else {
					mDownloadBtn.setImageResource(R.drawable.icon_musicplayer_download_icon);
					mDownloadBtn.setVisibility(View.VISIBLE);
				}

			
				loadData();
				mtvCommentCont.setVisibility(View.VISIBLE);

				mOperation.setImageResource(R.drawable.icon_musicplayer_more);
				mOperation.setVisibility(View.VISIBLE);
				mCommentBtn.setImageResource(R.drawable.icon_musicplayer_message);
				mCommentBtn.setVisibility(View.VISIBLE);
				mCommentBtn.setOnClickListener(this);
			}

			if (FileDownloaderCache.getInstance().isExistByMusicID(palyingMusicInfo.getMusicID())) {

			} else {
				if (LocalMusicCache.getInstance().isExistMusic(palyingMusicInfo.getMusicID())) {

				}
			}

			// The MV button shows only when the playing item or its cached copy has a video and
			// the cover page is current. Otherwise it stays invisible but keeps its space.
			if (palyingMusicInfo.getVideo() == null && (cacheInfo == null || cacheInfo.getVideo() == null)) {
				mMVBtn.setVisibility(View.INVISIBLE);
			} else if (!mIsLrcViewCurrentPage) {
				mMVBtn.setVisibility(View.VISIBLE);
			} else {
				mMVBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 绘制歌名等音乐信息
	 * 
	 * @param playingTrack
	 */
	private void drawTrackInfo(MusicFile playingTrack) {
		// Prefers the cached copy of the track for name, album and artist, and falls back to the
		// playing item.
		if (playingTrack == null) {
			return;
		}
		MusicFile curTrack = LocalMusicCache.getInstance().getMusic(playingTrack.getMusicID());
		if (curTrack == null) {
			curTrack = playingTrack;
		}
		mSongNameView.setText(curTrack.getName());
		// With no album name, the unknown label is shown and the arrow that marks the album row as
		// openable is hidden.
		if (curTrack.getBeAlbum() != null && curTrack.getBeAlbum().getName() != null) {
			albumsLeftArrowImg.setVisibility(View.VISIBLE);
			albumName.setText(curTrack.getBeAlbum().getName());
		} else {
			albumsLeftArrowImg.setVisibility(View.GONE);
			albumName.setText(getString(R.string.unknown));
		}
		// The artist needs a non-empty name; a missing or empty name shows unknown in both the
		// info page and the singer line.
		if (curTrack.getBeArtist() != null && !TextUtils.isEmpty(curTrack.getBeArtist().getName())) {
			artistsLeftArrowImg.setVisibility(View.VISIBLE);
			artistName.setText(curTrack.getBeArtist().getName());
			mSigerView.setText(curTrack.getBeArtist().getName());

		} else {
			artistName.setText(getString(R.string.unknown));
			mSigerView.setText(getString(R.string.unknown));
			artistsLeftArrowImg.setVisibility(View.GONE);
		}

		// A non-empty plain artist string replaces the linked artist name in the singer line, but
		// not on the related-info page.
		if(!TextUtils.isEmpty(curTrack.getArtist())){
			mSigerView.setText(curTrack.getArtist());
		}


	}

	/**
	 * 画歌曲播放进度条
	 * 
	 * @param playingTrack
	 */
	private void drawTrackProgress(MusicFile playingTrack, boolean isStop) {
		// With no track, the seek bar is reset to zero and disabled.
		if (playingTrack == null) {
			mSeekbar.setProgress(0);
			mSeekbar.setSecondaryProgress(0);
			mSeekbar.setEnabled(false);
			return;
		}
		MusicFile curTrack = LocalMusicCache.getInstance().getMusic(playingTrack.getMusicID());
		if (curTrack == null) {
			curTrack = playingTrack;
		}
		// When a cached copy exists, this writes the playing item's duration into that cached
		// object before it is used.
		curTrack.setDuration( playingTrack.getDuration());
		if (isStop) {
			mCurrTimeView.setText(ConstantUtil.secondsToString(0L));
			// Duration is in milliseconds and the bar counts seconds. For example, 215480 ms gives
			// a max of 215 and a total time of 215 seconds.
			mTtotalTimeView.setText(ConstantUtil.secondsToString(curTrack.getDuration() / 1000));

			mSeekbar.setProgress(0);
			mSeekbar.setSecondaryProgress(0);
			mSeekbar.setMax(curTrack.getDuration() / 1000);
			mSeekbar.setEnabled(true);
		} else {

			// getPosition is shown and used on the same seconds scale as the seek bar.
			mCurrTimeView.setText(ConstantUtil.secondsToString(getPlayerEngine().getPosition()));

			mTtotalTimeView.setText(ConstantUtil.secondsToString(curTrack.getDuration() / 1000));

			int position = getPlayerEngine().getPosition();
			mSeekbar.setProgress(position);
			// The buffered part is cleared here; onTrackBuffering fills it in again.
			mSeekbar.setSecondaryProgress(0);
			mSeekbar.setMax(curTrack.getDuration() / 1000);
			mSeekbar.setEnabled(true);
		}
		// Local or externally opened files that are no longer on disk cannot be seeked, so the bar
		// is disabled even though the times still show.
		if (LocalMusicChecker.isLocal(curTrack.getMusicID()) || curTrack.isExternPlaySingleMusic()) {
			File file = new File(curTrack.getFilePath());

			if (!file.isFile()) {
				mSeekbar.setEnabled(false);
			}
		}
	}

	/**
	 * 画显示歌词 进入播放页面需要画；切换歌曲或下载歌词需要重新画
	 */
	private void drawLryView(MusicFile curTrack, boolean isFinishLoad) {

		if (curTrack != null) {
			// A new LrcProcess is made on every call; pastLineTime later reads its line list.
			mLrcProcess = new LrcProcess();

			// Network lyrics that are not loaded yet are requested from the engine, and a loading
			// text is shown. onTrackLrcLoaded calls back here with isFinishLoad true, which reads
			// the loaded lyrics instead of requesting them again.
			if (mLrcProcess.isNetLrc(curTrack) && !isFinishLoad) {
				PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
				if (playerEngine != null) {
					playerEngine.loadLrc(curTrack);
				}
				mLcrView.setText(R.string.loading_lyric);
			} else {
				mLrcProcess.readMusicLrc(curTrack);
				List<LrcContent> lrcList = mLrcProcess.getLrcList();
				// An empty list shows the no-lyrics text. The list is still set so that lines from
				// the previous track are replaced.
				if (lrcList.size() == 0)
					mLcrView.setText(R.string.no_lyric);
				mLcrView.setLrcList(lrcList);
			}
			mLcrView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_z));
			// The duration comes from the engine's selected track, not from the argument. This
			// line needs a non-null playlist and selected track.
			mLcrView.setDuration(getPlayerEngine().getPlaylist().getSelectedTrack().getDuration());
			mLcrView.invalidate();
		}
	}

	/**
	 * 通知图片加载完成
	 */
	private void notifyAlbumIconLoaded() {
		// Tells other components that a real cover bitmap has been loaded for the playing track.
		sendBroadcast(new Intent("notification.broadcast.play.album.icon.loaded"));
	}

	/**
	 * Loads three images for the track, each with its own default: the round cover, which also
	 * sets the background image, the album thumbnail and the artist picture.
	 */
	private void drawCoverImageView(MusicFile track) {

		MyImageLoader.displayPlayAlbumImage(getApplicationContext(), coverCircleImageView, track,
				R.drawable.img_cover_default, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// If the loader returns the default-cover asset URI, there is no real
						// cover. The default background is set with the flag false and no loaded
						// broadcast is sent. A real bitmap is set with the flag true and
						// announced.
						if (imageUri.equals(MyImageLoader.getAssestUri(R.drawable.img_cover_default))) {
							mPlaypageImage.setImageResource(R.drawable.img_playpage_pic_default1, false);
						} else {
							mPlaypageImage.setImageBitmap(loadedImage, true);
							notifyAlbumIconLoaded();
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						mPlaypageImage.setImageResource(R.drawable.img_playpage_pic_default1, false);
					}
				});
		MyImageLoader.displayPlayAlbumImage(getApplicationContext(), albumImg, track,
				R.drawable.notification_icon_default, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						albumImg.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						albumImg.setImageResource(R.drawable.notification_icon_default);
					}
				});
		MyImageLoader.displayPlayArtistsImage(getApplicationContext(), artistImg, track,
				R.drawable.icon_siger_woman, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						artistImg.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						artistImg.setImageResource(R.drawable.icon_siger_woman);
					}
				});
	}

	/**
	 * Three states. Playing and prepared shows pause with no spinner. Playing but not prepared
	 * shows the start image with the spinner. Not playing shows play with no spinner.
	 */
	private void drawPlayBtnView() {
		if (getPlayerEngine().isPlaying()) {
			if (getPlayerEngine().isPrepared()) {
				mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_pause);
				progressBar.setVisibility(View.INVISIBLE);
			}else {
				mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_start);
				progressBar.setVisibility(View.VISIBLE);
			}
			
			
		} else {
			mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_play);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 无效包月时提示
	 */
	public void showUnvalidSubDialog() {
		// Called from the engine listener when the subscription is no longer valid;
		// DownloadDecorator shows the prompt.
		DownloadDecorator.notVip(this);

	}

	/**
	 * 刷新播放状态
	 */
	private void reFreshPlayState() {

		// If the playlist is gone, mPlayMode keeps its last value, so the mode button still has an
		// image.
		if (PalmMusicPlayer.getInstance().getPlaylist() != null) {
			mPlayMode = PalmMusicPlayer.getInstance().getPlaylist().getPlayMode();
		}
		mModeBtn.setBackgroundResource(ConstantUtil.getPlayModeButtonImageResPlayPage(mPlayMode));
		// onPause clears both RotateManager listeners, and this puts them back.
		RotateManager.getInstance().setListener(this);
		RotateManager.getInstance().setOnLryMoveListener(this);
		// Any exception during the redraw is only printed, so the screen stays open.
		try {
			// The engine listener is attached before the redraw so that later engine events keep
			// the screen current; onStop detaches it.
			PalmMusicPlayer.getInstance().setPlayerEngineListener(mPlayerEngineListener);
			refreshUI(); // 刷新界面
			if(PalmMusicPlayer.getInstance().getPlaylist()!=null){
				drawTrackProgress(PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack(), false);
			}else {
				drawTrackProgress(null,false);
			}
			
			drawPlayBtnView();
			
			// The cover command goes to RotateManager only while audio is actually playing, not
			// while it is still preparing.
			if (getPlayerEngine().isPlaying() && getPlayerEngine().isPrepared()) {
				RotateManager.getInstance().rotateCover(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start registers a new playback receiver, and onStop unregisters it, so
		// registrations stay paired.
		notificationPlayBroadcast();
		
	}

	@Override
	protected void onStop() {

		if(broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // Detaches the engine listener so a stopped screen receives no UI callbacks;
        // reFreshPlayState attaches it again.
        PalmMusicPlayer.getInstance().setPlayerEngineListener(null);
		super.onStop();

	}

	@Override
	public void onResume() {
		super.onResume();
		reFreshPlayState();

		// The rotating cover is hidden in multi-window mode; onMultiWindowModeChanged repeats the
		// same check.
		if (isInMultiWindowMode()) {
			coverCircleImageView.setVisibility(View.INVISIBLE);
		} else {
			coverCircleImageView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the RotateManager listeners stops rotation and lyric-line callbacks from
		// reaching this screen while it is paused.
		RotateManager.getInstance().setListener(null);
		RotateManager.getInstance().setOnLryMoveListener(null);
		Log.i(MusicApplication.TAG, "PlayerActivity.onPause");
		if (getPlayerEngine().isPlaying()) {

			RotateManager.getInstance().rotateCover(4);
			mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_pause);
		}
	}

	/**
	 * 监听播放器回调
	 */
	private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {

		@Override
		public boolean onTrackStart(MusicFile trackInfo) {
			// Network playback starts in a loading look, with the start image and the spinner,
			// until onTrackPrepared. Local playback shows pause at once.
			refreshUI();
			mLcrView.reset();
			if(getPlayerEngine().isNetPlay()) {
				mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_start);
				progressBar.setVisibility(View.VISIBLE);
			}else {
				mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_pause);
				progressBar.setVisibility(View.INVISIBLE);
			}

			// Only when the list dialog data exists. The new selection is highlighted if its index
			// is inside the snapshot. For example, with a snapshot of 10 tracks, index 10 skips
			// the highlight, but the list still refreshes.
			if (mTrackList != null && (adapter != null) && (mPlayListOperationDlg != null)) {
				if (PalmMusicPlayer.getInstance().getPlaylist() != null && PalmMusicPlayer.getInstance()
						.getPlaylist().getSelectedIndex() < mTrackList.size()) {

					itemPosition = PalmMusicPlayer.getInstance().getPlaylist().getSelectedIndex();
					adapter.setItemPosition(PalmMusicPlayer.getInstance().getPlaylist().getSelectedIndex());
				}
				adapter.notifyDataSetChanged();

			}
			return true;
		}

		@Override
		public void onTrackStreamError(int errorCode, String errorDesc) {
			CommonDialog.showRs(MusicPlayerActivity.this, errorDesc);
		}

		@Override
		public void onTrackResume() {
			// If the engine is not prepared yet, a loading pause image and the spinner are shown
			// instead.
			if (getPlayerEngine().isPrepared()) {
				mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_pause);
				progressBar.setVisibility(View.INVISIBLE);
				RotateManager.getInstance().rotateCover(3);
			} else {
				mPlayBtn.setBackgroundResource(R.drawable.btn_musicplayer_pause_n_loading);
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onTrackRemoveSel() {
			// After the selected track is removed, the screen is redrawn for whatever is now
			// selected. refreshUI closes the screen if no playlist remains.
			refreshUI();
			if (PalmMusicPlayer.getInstance().getPlaylist() != null) {
				drawTrackProgress(PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack(), false);
			}

			drawPlayBtnView();
		}

		@Override
		public void onTrackProgress(int position) {
			// Skipped while dragging so the user's chosen position is not overwritten.
			if (mDragging) {
				return;
			}

			if (getPlayerEngine().getPlaylist() != null) {
				MusicFile curMusic = getPlayerEngine().getPlaylist().getSelectedTrack();
				// Clamps the position to the duration in seconds. For example, a duration of
				// 215480 ms and a position of 216 gives 215. A duration of 0 means no clamp.
				if (curMusic != null && curMusic.getDuration() > 0 && position > curMusic.getDuration() / 1000) {
					position = curMusic.getDuration() / 1000;
				}
			}
			mCurrTimeView.setText(ConstantUtil.secondsToString(position));
			mSeekbar.setProgress(position);

			// checkIndex takes milliseconds; the lyrics are redrawn only when it returns true.
			if (mLcrView.checkIndex(position * 1000)) {
				mLcrView.invalidate();
			}

		}

		@Override
		public void onTrackPrepared(boolean isPlayAfterPrepare) {
			Log.i("sample_user", "onTrackPrepared________MusicPlayer");

			// Prepared means loading is over, so the spinner always hides. isPlayAfterPrepare
			// chooses between the pause image and the play image.
			progressBar.setVisibility(View.INVISIBLE);
			if (isPlayAfterPrepare) {
				mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_pause);
				RotateManager.getInstance().rotateCover(1);
			} else {
				mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_play);
			}
			// Needs a playlist with a selected track. It redraws the bar and updates the lyric
			// duration from that track.
			drawTrackProgress(getPlayerEngine().getPlaylist().getSelectedTrack(), false);
			mLcrView.setDuration(getPlayerEngine().getPlaylist().getSelectedTrack().getDuration());

		}


		@Override
		public void onTrackBuffering(int percent) {
			// Converts percent to a share of the bar's max in seconds. For example, 40% of a max
			// of 215 gives 86.
			int secondProgress = (int) ((((float) percent) / 100) * mSeekbar.getMax());
			mSeekbar.setSecondaryProgress(secondProgress);
		}

		@Override
		public void onTrackLrcLoaded(MusicFile musicItemInfo) {
			// Second pass of drawLryView: isFinishLoad true reads the loaded lyrics instead of
			// requesting them again.
			drawLryView(musicItemInfo, true);
		}

		@Override
		public void onSubUnvalid() {

			showUnvalidSubDialog();
		}

		@Override
		public void onTrackPlayModel(int playModel) {
			// The mode change arrives here after the mode button calls switchPlayModel; it updates
			// the icon and shows the mode name in a toast.
			mModeBtn.setBackgroundResource(ConstantUtil.getPlayModeButtonImageResPlayPage(playModel));
			Toast.makeText(MusicPlayerActivity.this, ConstantUtil.getPlayModeButtonStrings(playModel),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onTrackNoSong() {
		}

		@Override
		public void onTrackListType(int trackListType) {

		}

		@Override
		public void onTrackPause() {
			RotateManager.getInstance().rotateCover(4);
			mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_play);
			progressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onTrackStop() {
			// A stop resets the bar to 0 and keeps the duration as the max.
			drawTrackProgress(getPlayerEngine().getPlaylist().getSelectedTrack(), true);
			mPlayBtn.setBackgroundResource(R.drawable.btn_playpage_play);
			RotateManager.getInstance().rotateCover(2);
		}

		@Override
		public void onTrackPlayAlbumLoaded() {
		}

		@Override
		public void onShowOrHideExclusive(boolean isShowExclusive) {

		}

		@Override
		public void onTrackPlayOver30s(MusicFile playlistEntry) {

		}
	};

	@Override
	public void onClick(View v) {

		// Clicks do nothing without a playlist.
		if (getPlayerEngine().getPlaylist() != null) {
			UserCache.getInstance().getFavoriteCache();
			MusicFile palyingMusicInfo = getPlayerEngine().getPlaylist().getSelectedTrack();

			MusicFile curMusic = getPlayerEngine().getPlaylist().getSelectedTrack();
			int id = v.getId();
			// Debounce. Any click within 800 ms of the previous one is dropped, and it also
			// restarts the window, so rapid tapping stays ignored. For example, taps at 0, 500 and
			// 1000 ms accept only the first.
			if (System.currentTimeMillis() - lastTime < SPACE_TIME) {
				lastTime = System.currentTimeMillis();
				return;
			}
			lastTime = System.currentTimeMillis();

			switch (id) {
				// Opens the playlists for the selected track's music ID.
				case R.id.playlist_layout:
					if (curMusic != null) {
						Intent intent = new Intent(this, MusicPlayerPlaylistByIdActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("musicID", curMusic.getMusicID());
						intent.putExtras(bundle);
						startActivity(intent);
					}
					break;

				case R.id.playpage_fold:

					// Goes through back(), so an open bottom popup is closed first.
					onBackPressed();
					break;
				case R.id.ib_equalizer:

					if (Utils.isExistApp("com.reallytek.boommaxx", this)) {
						Utils.goToBp("com.reallytek.boommaxx", this);
					}

					break;
				case R.id.playpage_previous:
					getPlayerEngine().prev();

					break;
				case R.id.playpage_play:

					// Toggles between pause and play.
					if (getPlayerEngine().isPlaying()) {
						getPlayerEngine().pause();

					} else {
						getPlayerEngine().play(false);

					}
					break;
				case R.id.playpage_next:
					getPlayerEngine().next();
					break;
				case R.id.playpage_favorites:
					// External files cannot be favourited. Users who are not logged in get the
					// login prompt instead.
					if (palyingMusicInfo != null && !LocalMusicChecker.isExternal(palyingMusicInfo.getMusicID())) {
						if (!UserCache.getInstance().isLogin()) {

							CustomCommentDialog.showFirstLogin(this, null);
							return;
						}
						// Toggles the favourite, then reads the new state back to choose the
						// message and the icon.
						UserCache.getInstance().getFavoriteCache().addOrDelFavorite(palyingMusicInfo);

						if (UserCache.getInstance().isLogin()) {
							MusicFile playingMusicInfo = getPlayerEngine().getPlaylist().getSelectedTrack();
							if (playingMusicInfo != null) {
								if (UserCache.getInstance().getFavoriteCache().isAdd(playingMusicInfo.getItemID(),
										"MUSIC")) {
									CommonDialog.showRs(this, R.string.add_to_my_favourites);
									Glide.with(this).load(R.drawable.btn_details_favorite_h).centerCrop()
											.into(mFavoritesBtn);
								} else {
									CommonDialog.showRs(this, R.string.remove_from_my_favourites);
									Glide.with(this).load(R.drawable.icon_dialog_favorites).centerCrop()
											.into(mFavoritesBtn);

									mFavoritesBtn.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					break;
				case R.id.playpage_download:
					if (palyingMusicInfo != null) {
						// The download dialog opens only for platform tracks that are not
						// downloaded yet.
						if (LocalMusicChecker.isPlatform(palyingMusicInfo.getMusicID())
								&& !LocalMusicChecker.isDownloaded(palyingMusicInfo.getMusicID())) {
							NewMusicOprDialog.showDownloadDialog(this, palyingMusicInfo);
						}

					}
					break;
				case R.id.playpage_comment:
					// Comments need a platform music ID.
					if (palyingMusicInfo != null && !TextUtils.isEmpty(palyingMusicInfo.getPlatformMusicID())) {
						Intent intentComment = new Intent(this, CommentActivity.class);
						intentComment.putExtra("targetID", palyingMusicInfo.getPlatformMusicID());
						intentComment.putExtra("targetType", "MUSIC");
						startActivity(intentComment);
					}

					break;
				case R.id.playpage_operation:
					if (palyingMusicInfo != null) {
						// When the more-actions dialog reports a change, the favourite icon is
						// redrawn.
						NewMusicOprDialog.showMusicDialog(this, null, palyingMusicInfo, null, null, null,
								new DialogRefreshListener() {
									@Override
									public void refreshAdapter(Object obj) {
										refreshFavourites();
									}
								});
					}

					break;
				case R.id.playpage_mode:
					if (PalmMusicPlayer.getInstance().getPlayerEngineInterface() != null) {
						PalmMusicPlayer.getInstance().getPlayerEngineInterface().switchPlayModel();
					}

					break;
				case R.id.playpage_list:
					Playlist playList = PalmMusicPlayer.getInstance().getPlaylist();
					if (playList != null && playList.getMusicList().size() != 0) {

							// The playlist dialog is created once and reused.
							// notificationPlayBroadcast refreshes it on each playback change.
							if(bottomMusicPlaylistOprDialog == null)
								bottomMusicPlaylistOprDialog = new BottomMusicPlaylistOprDialog();
							bottomMusicPlaylistOprDialog.showMainPlaylistOperationDialog(MusicPlayerActivity.this);

					} else {
						CommonDialog.showRs(this, getString(R.string.playlist_no_song));
					}

					break;
				case R.id.playpage_mv:
					if (getPlayerEngine().getPlaylist() != null) {

						// Opens the video screen with autoplay and pauses the music.
						if (curMusic != null && curMusic != null && curMusic.getVideo() != null) {
							Video videoInfo = curMusic.getVideo();

							Intent intent = new Intent(this, DetailVideoActivity.class);
							intent.putExtra("videoID", videoInfo.getVideoID());
							intent.putExtra("isAutoPlaying", true);
							startActivity(intent);
							getPlayerEngine().pause();
						}
					}
					break;
				case R.id.artists_layout:
					if (curMusic != null && curMusic.getBeArtist() != null) {
						Intent intent = new Intent(this, ArtistsDetailActivity.class);
						Bundle bundle = new Bundle();
						// The artist screen takes the column ID as a string, with version 0.
						bundle.putString("colID", "" + curMusic.getBeArtist().getColID());
						bundle.putInt("colVersion", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					break;
				case R.id.album_layout:
					if (curMusic != null && curMusic.getBeAlbum() != null) {
						Intent intent = new Intent(this, DetailColActivity.class);
						intent.putExtra("colID", "" + curMusic.getBeAlbum().getColID());
						intent.putExtra("colType", 5);
						startActivity(intent);

					}
					break;
			}
		}
	}

	/**
	 * Closes the bottom popup first if it is showing. Otherwise it finishes the screen with a
	 * fade-in and slide-to-bottom transition.
	 */
	public void back() {
		if (mSelectBottomPopupWnd != null && mSelectBottomPopupWnd.isShowing()) {
			mSelectBottomPopupWnd.dismiss();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_fade_in, R.anim.slide_out_to_bottom);
		}
	}

	@Override
	public void onBackPressed() {
		
        back();
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Forwards every key-up to the shared media-button handler, then returns false so the
		// event is not marked as handled.
		MediaButtonReceiver.receiveMediaButton(keyCode, event, 2);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press runs back(), not auto-repeats; false is returned for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}



	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int position) {

		// arg0 is the left page of the scroll and arg1 its offset. Between cover (1) and lyrics
		// (2), the cover fades out, so offset 0.3 gives alpha 0.7. Between info (0) and cover (1),
		// it fades in, so 0.3 gives 0.3.
		if (arg0 == 1) {
			coverCircleImageView.setAlpha(1 - arg1);
			musicInfoShowLayout.setAlpha(1 - arg1);
			mIsLrcViewCurrentPage = false;
		} else if (arg0 == 0) {
			coverCircleImageView.setAlpha(arg1);
			musicInfoShowLayout.setAlpha(arg1);
			mIsLrcViewCurrentPage = true;
		} else if (arg0 == 1) {
			coverCircleImageView.setAlpha((float) position);
			musicInfoShowLayout.setAlpha(position);
			mIsLrcViewCurrentPage = true;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Once a page settles, the cover and info are fully visible only on page 1.
		if (position == 1) {
			coverCircleImageView.setAlpha(1f);
			musicInfoShowLayout.setAlpha(1f);
		} else {
			coverCircleImageView.setAlpha(0f);
			musicInfoShowLayout.setAlpha(0f);
		}
		setImageBackground(position % views.length);
		if (getPlayerEngine().getPlaylist() != null) {
			MusicFile curMusic = getPlayerEngine().getPlaylist().getSelectedTrack();
			// Off the cover page the MV button hides. On the cover page it shows only when the
			// playing item itself has a video.
			if (position != 1) {
				mMVBtn.setVisibility(View.INVISIBLE);
				mIsLrcViewCurrentPage = true;
			} else {
				mIsLrcViewCurrentPage = false;
				if (curMusic != null && curMusic.getVideo() != null) {
					mMVBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Marks one of the three indicator dots as selected; any value other than 0 or 1 selects the
	 * third dot.
	 */
	private void setImageBackground(int selectItems) {
		ImageView imageView1 = (ImageView) this.findViewById(R.id.viewPager0);
		ImageView imageView2 = (ImageView) this.findViewById(R.id.viewPager1);
		ImageView imageView3 = (ImageView) this.findViewById(R.id.viewPager2);
		if (selectItems == 0) {
			imageView1.setBackgroundResource(R.drawable.play_viewpager_sel);
			imageView2.setBackgroundResource(R.drawable.play_viewpager_unsel);
			imageView3.setBackgroundResource(R.drawable.play_viewpager_unsel);
		} else if (1 == selectItems) {
			imageView1.setBackgroundResource(R.drawable.play_viewpager_unsel);
			imageView2.setBackgroundResource(R.drawable.play_viewpager_sel);
			imageView3.setBackgroundResource(R.drawable.play_viewpager_unsel);
		} else {
			imageView1.setBackgroundResource(R.drawable.play_viewpager_unsel);
			imageView2.setBackgroundResource(R.drawable.play_viewpager_unsel);
			imageView3.setBackgroundResource(R.drawable.play_viewpager_sel);
		}
	}

	@Override
	public void onRotate(float degree) {

		// postInvalidate schedules the redraw on the UI thread, so this works whichever thread the
		// callback comes from.
		coverCircleImageView.rotateDegree(degree);
		coverCircleImageView.postInvalidate();
	}

	@Override
	public void pastLineTime() {
		// The lyric line advances only when more than two lines were parsed. mLrcProcess stays
		// null until drawLryView has run for a track.
		if (mLrcProcess != null && mLrcProcess.getLrcList().size() > 2) {
			mLcrView.setPastLineTime();
			mLcrView.postInvalidate();
		}
	}

	/**
	 * Copies the current playlist into mTrackList. If the list adapter exists, it sets the item
	 * count and highlights the selected index.
	 */
	private void initMainPlayListData() {
		if (mTrackList == null) {
			mTrackList = new ArrayList<>();
		}
		mTrackList.clear();
		Playlist playList = PalmMusicPlayer.getInstance().getPlaylist();
		if (playList != null) {
			mTrackList.addAll(playList.getMusicList());
		}
		PalmMusicPlayer.getInstance().getPlaylist().getSelected();
		if (adapter != null) {
			adapter.setItemSize(mTrackList.size());
			itemPosition = PalmMusicPlayer.getInstance().getPlaylist().getSelectedIndex();
			adapter.setItemPosition(PalmMusicPlayer.getInstance().getPlaylist().getSelectedIndex());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the selected index, and whether the playlist dialog was showing at save time.
		outState.putInt("itemPosition", itemPosition);
		if (mPlayListOperationDlg != null) {
			mIsShowList = mPlayListOperationDlg.isShowing();
		}
		outState.putBoolean("mIsShowList", mIsShowList);
	}

	private void loadData() {
		MusicFile playingMusicInfo = getPlayerEngine().getPlaylist().getSelectedTrack();

		// Fetches counts for the playing platform track and shows only commentCount. A missing
		// field shows 0, 999 shows 999, and 1000 or more shows 999+.
		if (playingMusicInfo != null && !TextUtils.isEmpty(playingMusicInfo.getPlatformMusicID())
				&& LocalMusicChecker.isPlatform(playingMusicInfo.getPlatformMusicID())) {

			ResponseHandler responseCacheHandler = new ResponseHandler() {

				@Override
				public void onHttpResponseSuccess(JsonObject jsonObject) {
					// The response can arrive after the screen starts closing, so the views are
					// touched only while it is not finishing.
					if (!isFinishing()) {
						int commentCount = 0;

						if (jsonObject.has("collectCount")) {
							jsonObject.get("collectCount").getAsInt();

						}
						if (jsonObject.has("commentCount")) {
							commentCount = jsonObject.get("commentCount").getAsInt();
						}

						if (commentCount >= 1000) {
							mtvCommentCont.setText("999+");
						} else {
							mtvCommentCont.setText(commentCount + "");

						}

					}

				}

				@Override
				public void onHttpResponseFail(int errorCode, String errorDesc) {
					if (isFinishing()) {

					}
				}
			};

			NetworkInterface.getMusicMutableData(playingMusicInfo.getPlatformMusicID(), responseCacheHandler);

		}

	}

	/**
	 * Updates the favourite icon only for logged-in users. External files get the no-favourite
	 * icon, and other tracks get an icon chosen by favourite state.
	 */
	private void refreshFavourites() {
		if (!isFinishing()) {
			Log.i("sample_user", "是否响应OnResum");
			if (UserCache.getInstance().isLogin()) {
				MusicFile playingMusicInfo = getPlayerEngine().getPlaylist().getSelectedTrack();
				if (playingMusicInfo != null) {
					if (LocalMusicChecker.isExternal(playingMusicInfo.getMusicID())) {
						mFavoritesBtn.setImageResource(R.drawable.no_favourite_icon);
					} else if (UserCache.getInstance().getFavoriteCache().isAdd(playingMusicInfo.getItemID(),
							"MUSIC")) {
						Glide.with(this).load(R.drawable.btn_details_favorite_h).centerCrop().into(mFavoritesBtn);
					} else {
						Glide.with(MusicPlayerActivity.this).load(R.drawable.icon_dialog_favorites).centerCrop()
								.into(mFavoritesBtn);

						mFavoritesBtn.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		// A full redraw, then the cover is hidden or shown for the new window mode.
		reFreshPlayState();

		if (isInMultiWindowMode()) {
			coverCircleImageView.setVisibility(View.INVISIBLE);
		} else {
			coverCircleImageView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws on return from the stopped state, because the engine listener was detached while
		// stopped.
		reFreshPlayState();

	}

	class ItemChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Parses the download JSON from the fileDownloadInfo extra; a payload that fails to
			// parse is ignored.
			String info = intent.getStringExtra("fileDownloadInfo");
			Gson gson = new Gson();
			DownloadFile fileDownloadInfo;
			try {
				fileDownloadInfo = gson.fromJson(info, DownloadFile.class);
			} catch (JsonParseException e) {
				return;
			}
			receiveAction(fileDownloadInfo, intent.getAction());

		}

	}
}

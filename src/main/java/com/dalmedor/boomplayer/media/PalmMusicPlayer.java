/*
 * Singleton front end for music playback. It hands callers an intent-based PlayerEngine wrapper
 * that forwards to a service-backed engine supplied through init. Until init runs, the wrapper
 * starts PlayerService with an action string for play, next, prev and seek, and the other commands
 * do nothing or return defaults. Playlist-building methods clear the service engine's playlist,
 * refill it, select a track, start playback through the wrapper and save the list to the playlist
 * cache. A shared isLockPlay flag blocks play, next, prev, seekTo and skipTo, and a shared
 * timestamp throttles next and prev.
 */
package com.dalmedor.boomplayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.telnovel.boomplayer.pad.service.PlayerService;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;
import com.dalmedor.boomplayer.home.PremiumActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.utils.MediaUtil;

import java.util.List;

public class PalmMusicPlayer {

	/**
	 * Created lazily by getInstance and replaced by newInstance.
	 */
	private static PalmMusicPlayer mInstance;
	private static final Object locker = new Object();

	private onTimerRefreshedListener mTimerRefreshedListener;
	/**
	 * When true, play, next, prev, seekTo and skipTo return without acting; it is changed only
	 * through setLockPlay.
	 */
	private boolean isLockPlay;
	private static final int MIN_CLICK_PRE_OR_NEXT_TIME = 1000;
	/**
	 * Shared by next and prev: with a 1000 ms gap, a next accepted at t=0 blocks a prev at t=600
	 * but not at t=1000.
	 */
	private long lastClickPreOrNextTIme = 0;

	/**
	 * Creates the instance on the first call under locker; later calls return the same object
	 * until newInstance replaces it.
	 */
	public static PalmMusicPlayer getInstance() {
		if (mInstance == null) {
			synchronized (locker) {
				if (mInstance == null) {
					mInstance = new PalmMusicPlayer();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Always builds a fresh instance and replaces the shared one, so it has no service engine
	 * until init runs again, while earlier references keep the old instance.
	 */
	public static PalmMusicPlayer newInstance() {
		synchronized (locker) {
			mInstance = new PalmMusicPlayer();
		}
		return mInstance;
	}

	private PlayerEngine mIntentPlayerEngine;

	/**
	 * Sends the boot-started broadcast only when the application instance exists.
	 */
	private PalmMusicPlayer() {
		mIntentPlayerEngine = new IntentPlayerEngine();
		if(MusicApplication.getInstance() != null) {
			MusicApplication.getInstance().sendBroadcast(new Intent("com.android.boomplayer.bootstarted"));
		}
	}

	private PlayerEngine mServicePlayerEngine;
	private PlayerEngineListener mPlayerEngineListener;

	// 初始化MusicPlayer，并设置从Service来作为PlayerEngine的实现
	public void init(PlayerEngine element) {
		// The service engine must be stored first, because changePlayList returns early without
		// it; the cached playlist is used, or a new one built from all local music when the cache
		// is empty.
		mServicePlayerEngine = element;
		long b = System.currentTimeMillis();
		Playlist list = ItemCache.getInstance().getPlaylistCache().getPlayList();
		if (list == null || list.size() == 0) {
			List<MusicFile> musics = LocalMusicController.getInstance().getAllMusicList();
			// An empty local library still yields a playlist here; changePlayList then resets its
			// type to 0.
			list = new Playlist(musics, 0, 0, 1);
			changePlayList(list);
		} else {
			changePlayList(list);
		}

		// Logs how many milliseconds playlist restoration took.
		Log.e("BP-PalmMusicPlayer","init time="+(System.currentTimeMillis() - b));

	}

	// 对外的接口
	public PlayerEngine getPlayerEngineInterface() {
		// The wrapper reads this object's fields, so it reflects whatever service engine init has
		// stored.
		if (mIntentPlayerEngine == null) {
			mIntentPlayerEngine = new IntentPlayerEngine();
		}
		return mIntentPlayerEngine;
	}

	// 对外可以设置Listener，而这个listener 又给Intent Engine
	public void setPlayerEngineListener(PlayerEngineListener l) {
		// The wrapper's setListener stores the listener in this object's mPlayerEngineListener,
		// which fetchPlayerEngineListener returns.
		getPlayerEngineInterface().setListener(l);
	}

	public PlayerEngineListener fetchPlayerEngineListener(){
	    return mPlayerEngineListener;
    }

	/**
	 * 得到播放列表
	 * @return
	 */
	public Playlist getPlaylist() {
		// Null before init.
		return mServicePlayerEngine == null ? null : mServicePlayerEngine.getPlaylist();
	}

	/**
	 * 播放外部音乐
	 * @param path
	 * @param isPathUri
	 */
	public void playSingleMusic(String path,boolean isPathUri) {
		// Resolves an external path or URI into a track; a null result shows the data-source error
		// dialog instead of playing.
		MusicFile itemInfo = MediaUtil.getMusicInfoFromExtern(path,isPathUri);
		if (itemInfo == null) {
			CommonDialog.showRs(MusicApplication.getInstance().getApplicationContext(), R.string.datasource_error);
		} else {
			MusicFile mpi = null;
			if (itemInfo != null) {
				// Prefers the locally cached record, looked up first by music ID and then by file
				// path, over the freshly parsed one.
				mpi = LocalMusicCache.getInstance().getMusic(itemInfo.getMusicID());
				if (mpi == null)
					mpi = LocalMusicCache.getInstance().getMusicByFilePath(itemInfo.getFilePath());
			}
			if (mpi != null)
				itemInfo = mpi;

			playExternMusic(itemInfo);
		}
	}

	/**
	 * 播放外部音乐
	 * @param musicItemInfo
	 */
	private void playExternMusic(MusicFile musicItemInfo) {
		// Does nothing before init; otherwise replaces the whole playlist with this one track,
		// marks it type 7 with no collection ID and plays through the wrapper, so the lock and DRM
		// checks still apply.
		if (mServicePlayerEngine != null) {
			if (musicItemInfo != null) {
				mServicePlayerEngine.getPlaylist().clearList();
				mServicePlayerEngine.getPlaylist().selectOrAdd(musicItemInfo);
				mServicePlayerEngine.getPlaylist().setPlayListType(7);
                mServicePlayerEngine.getPlaylist().setColID(null);
				mIntentPlayerEngine.play(true);
				mServicePlayerEngine.changeTrackListType(7);
			}
		}
	}

	/**
	 *  播放音乐
	 * @param musicList 播放列表
	 * @param curMusic 当前播放的音乐
	 * @param trackListType
	 * @param colDetail
	 */
	public void playMusicList(List<MusicFile> musicList, MusicFile curMusic, int trackListType, ColDetail colDetail) {
		// Keeps only tracks that pass filterAbleStream for this list type; if none remain, nothing
		// changes.
		List<MusicFile> playList = MusicFile.filterAbleStream(musicList, Playlist.isLibraryList(trackListType));
		if (playList == null || playList.size() == 0)
			return;

		// isAblePlayMusic may show a toast or dialog and return false, in which case the current
		// playlist is left untouched.
		if (mServicePlayerEngine != null && curMusic != null &&isAblePlayMusic(curMusic,trackListType)) {
			mServicePlayerEngine.getPlaylist().clearList();
			mServicePlayerEngine.getPlaylist().setPlayListType(trackListType);
			mServicePlayerEngine.changeTrackListType(trackListType);
			// Tracks are added after the list is cleared and typed, and curMusic is selected only
			// once the new tracks are in place.
			mServicePlayerEngine.getPlaylist().addTracksList(playList);
			mServicePlayerEngine.getPlaylist().select(curMusic);
			if(colDetail!=null&&!TextUtils.isEmpty(colDetail.getColID())){
				mServicePlayerEngine.getPlaylist().setColID(colDetail.getColID());
            }
			// The list is saved after playback is requested; a history entry needs a non-empty
			// collection name.
			mIntentPlayerEngine.play(true);
			ItemCache.getInstance().getPlaylistCache().savePlayList(mServicePlayerEngine.getPlaylist());
			if (colDetail!=null && !TextUtils.isEmpty(colDetail.getName())){
				ItemCache.getInstance().getHistoryPlayColCache().addHistory(colDetail);
			}
		}

	}

	/**
	 * Returns true only when a top activity exists and no block applies. An online track with no
	 * network shows a toast. An online track without online-listen rights shows a dialog. A cached
	 * DRM track in a library-type list without a valid subscription offers the premium screen.
	 * With no top activity it returns false and shows nothing.
	 */
	private boolean isAblePlayMusic(MusicFile music,final int playlistType){
		Activity topActivity = MusicApplication.getInstance().getTopActivity();
		boolean isAble = false;
		if(topActivity != null){
			if (!PhoneDeviceInfo.isNetworkAvailable() && LocalMusicChecker.isOnline(music.getMusicID())) {
				Toast.makeText(topActivity, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
			}else if (LocalMusicChecker.isOnline(music.getMusicID()) && !music.isCanOnlineListen()){
				CommonDialog.showRs(topActivity, R.string.music_can_not_try_listen);
			} else {
				MusicFile cacheFile = LocalMusicCache.getInstance().getMusic(music.getMusicID());
				if(cacheFile != null && cacheFile.isDrm() && !UserCache.getInstance().isValidSub() && Playlist.isLibraryList(playlistType)){
					// Confirming opens PremiumActivity; playback is still refused for this call.
					CommonDialog.showYesAndCancelDialog(topActivity, topActivity.getString(R.string.sub_expired), new DialogRefreshListener() {
						@Override
						public void refreshAdapter(Object datas) {
							Intent intent = new Intent(topActivity, PremiumActivity.class);
							topActivity.startActivity(intent);
						}
					}, null);
				}else {
					isAble = true;
				}
			}
		}
		return isAble;
	}

	/**
	 * Picks the track at selected and delegates; an index at or past the list size, or a missing
	 * service engine, makes it a no-op.
	 */
	public void playMusicList(List<MusicFile> musicList, int selected, int trackListType, ColDetail colDetail) {
		if (musicList == null || musicList.size() == 0)
			return;
		if (mServicePlayerEngine != null && selected < musicList.size()) {
			MusicFile curMusic = musicList.get(selected);
			playMusicList(musicList, curMusic, trackListType, colDetail);
		}
	}

	/**
	 * 更换播放列表
	 * @param playlist
	 */
	private void changePlayList(Playlist playlist) {
		if (mServicePlayerEngine == null || playlist == null)
			return;
		// A zero-length list is forced to type 0 before being copied.
		if (playlist.size() == 0)
			playlist.setPlayListType(0);
		// Copies type, play mode and tracks into the engine's own playlist rather than swapping
		// the object.
		mServicePlayerEngine.getPlaylist().clearList();
		mServicePlayerEngine.getPlaylist().setPlayListType(playlist.getPlayListType());
		mServicePlayerEngine.getPlaylist().setPlayMode(playlist.getPlayMode());
		mServicePlayerEngine.getPlaylist().addTracksList(playlist.getMusicList());
		// Restores the saved selection index from the "palmmusic" preferences; an out-of-range
		// value, e.g. 5 on a 3-track list, selects nothing here.
		int selected = MusicApplication.getInstance().getSharedPreferences("palmmusic", Context.MODE_PRIVATE).getInt("preferences_key_playlist_selected", 0);
		if (selected >= 0 && selected < playlist.size())
			mServicePlayerEngine.getPlaylist().select(playlist.getMusicList().get(selected));
		mServicePlayerEngine.getPlaylist().setColID(playlist.getColID());
		mServicePlayerEngine.changeTrackListType(playlist.getPlayListType());
		// Saves the source list object, not the engine's copy.
		ItemCache.getInstance().getPlaylistCache().savePlayList(playlist);
	}

	/**
	 *
	 * @param musicFiles 删除的音乐
	 */
	public void delPlaylist(List<MusicFile> musicFiles) {
		// Requires init to have run; saves and broadcasts only when something was actually
		// removed.
		Playlist list = mServicePlayerEngine.getPlaylist();
		if (list != null && musicFiles != null) {
			boolean isDel = list.removeItemList(musicFiles);
			if (isDel) {
				ItemCache.getInstance().getPlaylistCache().savePlayList(list);
				MusicApplication.getInstance().sendBroadcast(new Intent("notification_del_playlist_action"));
			}
		}
	}

	public void delPlaylist(MusicFile musicFile) {
		Playlist list = mServicePlayerEngine.getPlaylist();
		if (list != null && musicFile != null) {
			// Removes by music ID, with the same save-and-broadcast rule as the list overload.
			boolean isDel = list.removeItem(musicFile.getMusicID());
			if (isDel) {
				ItemCache.getInstance().getPlaylistCache().savePlayList(list);
				MusicApplication.getInstance().sendBroadcast(new Intent("notification_del_playlist_action"));
			}
		}
	}

	/**
	 * 清除音乐
	 */
	public void clearPlaylist() {
		// Saves and broadcasts whenever the list exists, even if it was already empty.
		Playlist list = mServicePlayerEngine.getPlaylist();
		if (list != null) {
			list.clearList();
			ItemCache.getInstance().getPlaylistCache().savePlayList(list);
			MusicApplication.getInstance().sendBroadcast(new Intent("notification_del_playlist_action"));
		}
	}

	public void setTimerRefreshListener(onTimerRefreshedListener l) {
		mTimerRefreshedListener = l;
	}
	
	public onTimerRefreshedListener getTimerRefreshedListener() {
		return mTimerRefreshedListener;
	}

	/**
	 * Countdown callback stored here for others to read; this class never invokes it.
	 */
	public interface onTimerRefreshedListener {
		void onTimerRefresh(long millisUntilFinished);
		void onTimerOver();
	}

	// 对外接口的默认实现
	private class IntentPlayerEngine implements PlayerEngine {
		/**
		 * Fallback before init: starts PlayerService on the application context with the given
		 * action.
		 */
		private void startAction(String action) {
			Intent intent = new Intent(MusicApplication.getInstance(), PlayerService.class);
			intent.setAction(action);
			MusicApplication.getInstance().startService(intent);
		}

		@Override
		public void play(boolean isPlay) {
			// Order: lock check, then the empty-playlist fallback, then a DRM gate on the selected
			// track, then delegation to the service engine or a "play" intent.
			if (!isLockPlay) {

				// An empty list starts all local music instead, so this request ends here.
				if (isPlaylistEmpty()) {
					return;
				}

				if (getPlaylist()!=null && getPlaylist().getSelectedTrack()!=null) {
					MusicFile mpi = LocalMusicCache.getInstance().getMusic(getPlaylist().getSelectedTrack().getMusicID());
					// A cached DRM track in a local playlist without a valid subscription reports
					// onSubUnvalid instead of playing; with no listener nothing happens.
					if (mpi != null && mpi.isDrm() && getPlaylist().isLocalPlaylist()&& !UserCache.getInstance().isValidSub()) {

						if (mPlayerEngineListener != null)
							mPlayerEngineListener.onSubUnvalid();
					} else {
						if (mServicePlayerEngine != null) {
							mServicePlayerEngine.play(isPlay);
						} else {
							startAction("play");
						}
					}
				} else {
					if (mServicePlayerEngine != null) {
						mServicePlayerEngine.play(isPlay);
					} else {
						startAction("play");
					}
				}

			}
		}

		@Override
		public void next() {
			// The throttle runs before the lock and empty checks, and the timestamp is set only
			// when the call proceeds, so rejected calls do not extend the wait.
			if (System.currentTimeMillis() - lastClickPreOrNextTIme < MIN_CLICK_PRE_OR_NEXT_TIME) {
				return;
			}
			if (isLockPlay) {
				return;
			}

			if (isPlaylistEmpty()) {
				return;
			}

			lastClickPreOrNextTIme = System.currentTimeMillis();
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.next();
			else {
				startAction("next");
			}
		}

		@Override
		public void nextWhenRemoveSelMusic() {

		}

		@Override
		public void prev() {
			// Same steps as next, except the lock is checked before the throttle.
			if (isLockPlay)
				return;
			if (System.currentTimeMillis() - lastClickPreOrNextTIme < MIN_CLICK_PRE_OR_NEXT_TIME)
				return;

			if (isPlaylistEmpty()) {
				return;
			}

			lastClickPreOrNextTIme = System.currentTimeMillis();
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.prev();
			else {
				startAction("prev");
			}
		}

		// 播放列表为空时改为播放本地音乐，此时返回true，调用方不再继续处理
		private boolean isPlaylistEmpty() {
			// Reads the playlist through the current singleton, which after newInstance can differ
			// from the enclosing object. A null playlist counts as not empty. With local tracks
			// available it plays them from index 0 as list type 1 and returns true; an empty
			// library returns false so callers continue.
			Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
			if (playlist != null && playlist.size() == 0) {
				List<MusicFile> musics = LocalMusicController.getInstance().getAllMusicList();
				if (musics.size() > 0) {
					PalmMusicPlayer.getInstance().playMusicList(musics, 0, 1, null);
					return true;
				}
			}

			return false;
		}

		@Override
		public void seekTo(int step) {
			if (isLockPlay)
				return;
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.seekTo(step);
			else {
				Intent intent = new Intent(MusicApplication.getInstance(), PlayerService.class);
				intent.setAction("seek");
				// The seek target travels in the "seek_point" extra.
				intent.putExtra("seek_point", step);
				MusicApplication.getInstance().startService(intent);
			}

		}

		@Override
		public void switchPlayModel() {
			// Without a service engine, this and the remaining commands are no-ops and the queries
			// return 0 or false.
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.switchPlayModel();
		}

		@Override
		public void changeTrackListType(int trackListType) {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.changeTrackListType(trackListType);

		}

		@Override
		public void loadLrc(MusicFile musicItemInfo) {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.loadLrc(musicItemInfo);
		}

		@Override
		public Playlist getPlaylist() {
			return mServicePlayerEngine == null ? null : mServicePlayerEngine.getPlaylist();
		}

		// 在Service的onCreate()发生的时候被调用
		@Override
		public void setListener(PlayerEngineListener playerEngineListener) {
			// Asks PlayerService to bind the listener whenever the service engine or the new
			// listener is non-null, so clearing the listener before init sends nothing.
			mPlayerEngineListener = playerEngineListener;
			if (mServicePlayerEngine != null || mPlayerEngineListener != null) {
				startAction("bind_listener");
			}
		}

		@Override
		public void pause() {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.pause();
		}

		@Override
		public void stop() {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.stop();
		}

		@Override
		public void showOrHideExclusive(boolean isShow) {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.showOrHideExclusive(isShow);
		}

		@Override
		public void skipTo(int position) {
			if (isLockPlay)
				return;
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.skipTo(position);
		}

		@Override
		public int getPosition() {
			return mServicePlayerEngine != null ? mServicePlayerEngine.getPosition() : 0;
		}

		@Override
		public int getAudioSessionID() {
			return mServicePlayerEngine != null ? mServicePlayerEngine.getAudioSessionID() : 0;
		}

		@Override
		public boolean isPlaying() {
			return mServicePlayerEngine == null ? false : mServicePlayerEngine.isPlaying();
		}

		@Override
		public boolean isPrepared() {
			return mServicePlayerEngine == null ? false : mServicePlayerEngine.isPrepared();
		}

		/**
		 * [是否是在线播放]. 当前所播放的MusicItemInfo是否是来自网络的资源.
		 * 
		 * @return 当前调用者所处上下文环境是否是正在处理来自网络的资源;
		 */
		@Override
		public boolean isNetPlay() {
			return mServicePlayerEngine == null ? false : mServicePlayerEngine.isNetPlay();
		}

	}

	/**
	 * Plain field shared with the wrapper's transport methods.
	 */
	public boolean isLockPlay () {
		return isLockPlay;
	}

	public void setLockPlay(boolean lockPlay) {
		isLockPlay = lockPlay;
	}
}

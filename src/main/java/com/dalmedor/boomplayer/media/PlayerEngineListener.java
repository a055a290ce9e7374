package com.dalmedor.boomplayer.media;

import com.dalmedor.boomplayer.newmodel.MusicFile;

/**
 * Receives engine events. PalmMusicPlayer holds a single instance of it, set through
 * setPlayerEngineListener.
 */
public interface PlayerEngineListener {
	/**
	 * [当前播放音轨切换回调]. 当前播放音轨切换时，则回调.
	 */
	public boolean onTrackStart(MusicFile musicItemInfo);

	/**
	 * [当前所播放音轨停止时回调].
	 */
	public void onTrackStop();

	/**
	 * [当前所播放音轨准备好时回调].
	 * 
	 * @param lostFocusPause
	 *            true表示是因丢失了焦点时的暂停恢复， false非因丢失焦点而暂停的恢复；
	 */
	public void onTrackPrepared(boolean lostFocusPause);

	/**
	 * [当前所播放音轨恢复播放时回调].
	 */
	public void onTrackResume();

	/**
	 * [当前所播放音轨暂停时回调].
	 */
	public void onTrackPause();

	/**
	 * [歌词加载完成].
	 * 
	 * @param musicFile
	 *            加载歌词后的MusicItemInfo，它包括歌词文件名， 当musicItemInfo为null时，表示歌词被加载失败。
	 */
	public void onTrackLrcLoaded(MusicFile musicFile);

	/**
	 * [拖拽进度后，当前播放音轨的当前进度回调].
	 * 
	 * @param progress
	 *            播放歌曲的进度
	 */
	public void onTrackProgress(int progress);

	/**
	 * [当前播放音轨缓冲进度回调]
	 * 
	 * @param precent
	 *            缓冲进度
	 */
	public void onTrackBuffering(int precent);

	/**
	 * [当前播放音轨试听错误的回调].
	 * 
	 * @param code
	 *            错误号
	 * @param mpk
	 */
	public void onTrackStreamError(int code, String mpk);

	/**
	 * [获取专辑信息时回调].
	 */
	public void onTrackPlayAlbumLoaded();

	/**
	 * [没有播放音轨回调]. 当前没有播放音轨时，则回调.
	 */
	public void onTrackNoSong();

	/**
	 * [歌曲播放超过30秒时回调].
	 */
	public void onTrackPlayOver30s(MusicFile music);

	/**
	 * [播放列表切换时回调].
	 * 
	 * @param trackListType
	 */
	public void onTrackListType(int trackListType);

	/**
	 * [播放模式切换时回调].
	 * 
	 * @param playModel
	 */
	public void onTrackPlayModel(int playModel);

	public void onShowOrHideExclusive(boolean isShow);

	/**
	 * Values for the code argument of onTrackStreamError. Interface fields are implicitly static
	 * final, so these are constants from 1 to 5.
	 */
	public static int STREAM_ERROR_FILE_NOT_FOUND = 1;
	public static int STREAM_ERROR_PRE_DOWNLOAD_NET_ERROR = 2;
	public static int STREAM_ERROR_DATASOURCE_ERROR = 3;
	public static int STREAM_ERROR_NETWORK_ERROR = 4;
	public static int STREAM_ERROR_UNKOWN_ERROR = 5;

	/**
	 * PalmMusicPlayer's play() calls this when a DRM track in a local playlist is selected without
	 * a valid subscription; the track is not played.
	 */
	public void onSubUnvalid();

	public void onTrackRemoveSel();
}

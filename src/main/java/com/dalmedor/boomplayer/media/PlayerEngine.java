package com.dalmedor.boomplayer.media;

import com.dalmedor.boomplayer.newmodel.MusicFile;

/**
 * 播放引擎接口.
 * 
 */
public interface PlayerEngine {

	/**
	 * Implemented by the service engine and by PalmMusicPlayer's forwarding engine. In the
	 * forwarding engine, calls made before init are dropped, turned into PlayerService actions, or
	 * answered with 0 or false.
	 */
	public boolean isPlaying();

	/**
	 * 暂停播放.
	 */
	public void pause();

	/**
	 * 停止播放.
	 */
	public void stop();

	/**
	 * [下一首].
	 */
	public void next();

	/**
	 * [移除当前选中的歌曲后切到下一首].
	 */
	public void nextWhenRemoveSelMusic();

	/**
	 * [上一首].
	 */
	public void prev();

	/**
	 * [播放].
	 * 
	 * @param isPrepared
	 */
	public void play(boolean isPrepared);

	/**
	 * [从指定位置开始播放].
	 * 
	 * @param position
	 */
	public void seekTo(int position);

	/**
	 * [跳至播放列表的特定位置].
	 * 
	 * @param position
	 */
	public void skipTo(int position);

	/**
	 * [切换当前播放模式(列表循环,顺序,随机)].
	 */
	public void switchPlayModel();

	/**
	 * [切换当前播放列表类型].
	 */
	public void changeTrackListType(int trackListType);

	/**
	 * [加载指定曲目的歌词].
	 * 
	 * @param musicItemInfo
	 */
	public void loadLrc(MusicFile musicItemInfo);

	/**
	 * [获取当前曲目播放的位置].
	 */
	public int getPosition();

	/**
	 * [当前曲目回话id].
	 */
	public int getAudioSessionID();

	/**
	 * [获取当前播放列表实体].
	 * 
	 * @return
	 */
	public Playlist getPlaylist();

	/**
	 * [设置当前引擎事件监听器].
	 * 
	 * @param engineListener
	 */
	public void setListener(PlayerEngineListener engineListener);

	/**
	 * [是否处于准备状态]. 在播放前准备工作是准备好musicItemInfo的一些信息。
	 * 
	 * @return 播放音轨处于准备状态，则返回为真；反之，则为否；
	 */
	public boolean isPrepared();

	/**
	 * [是否是在线播放]. 当前所播放的MusicItemInfo是否是来自网络的资源.
	 * 
	 * @return 当前调用者所处上下文环境是否是正在处理来自网络的资源;
	 */
	public boolean isNetPlay();

	/**
	 * 是否显示独家版权页面
	 * 
	 * @param isShow
	 */
	public void showOrHideExclusive(boolean isShow);
}

/*
 * Plays the playlist's selected track through one Android MediaPlayer at a time, held in an inner
 * wrapper that also fixes the play type and quality chosen when the track started. play, next,
 * prev and skipTo move the selection and rebuild the wrapper. build picks a data source (stream
 * URL, local file or decrypted descriptor), wires the MediaPlayer callbacks and prepares
 * asynchronously; onPrepared then starts playback unless the user paused meanwhile. A stream with
 * no URL first requests one and calls build again on success, retrying a bounded number of times.
 * A self-reposting runnable reports progress each second and queues one play report after 30
 * seconds, while lyrics load through a Handler message; every outcome reaches the UI through the
 * single listener.
 */
package com.dalmedor.boomplayer.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.Gson;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.cache.ViewCache;
import com.dalmedor.boomplayer.download.msg.MsgQueueManager;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.PreDownloadInfo;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.LrcHandler;
import com.dalmedor.boomplayer.newnetwork.handler.PreDownloadHandler;
import com.dalmedor.boomplayer.utils.DRM;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;

import java.io.File;
import java.io.FileDescriptor;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerEngineImpl implements PlayerEngine {
	/**
	 * Window in milliseconds for counting error callbacks with what == -1; a failure more than
	 * 1000 ms after the window start opens a new window with the count reset to 1.
	 */
	private static final long FAIL_TIME_FRAME = 1000;
	/**
	 * More than this many failures inside one window stops playback, so the third failure within
	 * 1000 ms aborts.
	 */
	private static final int ACCEPTABLE_FAIL_NUMBER = 2;
	/**
	 * shared playlist among all service components
	 */
	private final Playlist mPlaylist = new Playlist();
	
	/**
	 * Wrapper for the loaded track; replaced on every restart and set to null by stop(), so each
	 * callback and timer tick checks it for null before use.
	 */
	private InternalMediaPlayer mCurrentMediaPlayer;

	private PlayerEngineListener mPlayerEngineListener;
	
	/**
	 * Consecutive failed URL requests in requestMusicUrl; reset to 0 on any success and after
	 * giving up, and shared across tracks.
	 */
	private int preDownloadFailCount = 0;
	/**
	 * Start time of the current failure window; it moves only when a window is reset, not on every
	 * failure.
	 */
	private long mLastFailTime = 0;
    private long mTimesFailed = 0;

	/**
	 * Schedules mUpdateTimeTask on the looper of the thread that created the engine.
	 */
	private Handler mHandler = new Handler();
	
	public PlayerEngineImpl() {}
	
	@Override
    public void next() {
        // Selection moves before play(true), so the rebuilt player takes the new track.
        if (mPlaylist != null && !mPlaylist.isEmpty()) {
            mPlaylist.selectNext();
            play(true);
        }
	}
	
	/**
	 * Called from onCompletion. Mode 3 replays the selected track; mode 2 stops once the last
	 * index has finished; otherwise the engine advances when the user has a valid subscription or
	 * isUnvalidSubAllTrack() is false, and in the remaining case it only reports onSubUnvalid and
	 * nothing plays.
	 */
	public void musicFinishPlayNext() {
		if (3 == mPlaylist.getPlayMode()) {
		    play(true);
        } else if (2 == mPlaylist.getPlayMode()
                && mPlaylist.getSelectedIndex() == (mPlaylist.size() - 1)) {
            stop();
        } else if (UserCache.getInstance().isValidSub() || !mPlaylist.isUnvalidSubAllTrack()) {
			next();
		} else {
		    if(mPlayerEngineListener != null)
		        mPlayerEngineListener.onSubUnvalid();
		}
    }
	
	@Override
    public void pause() {
	    // The listener hears of the pause before the player check, so it is told even when no
	    // player exists.
	    if (mPlayerEngineListener != null) {
			mPlayerEngineListener.onTrackPause();
		}
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.pause();
		}
	}
	
	/**
	 * Runs from onPrepared; the music-ID check drops a prepare result for a track that is no
	 * longer selected. Playback starts only if preparation ended and no pause arrived meanwhile,
	 * so a pause during loading leaves the track paused while the listener still gets
	 * onTrackPrepared(false).
	 */
	private void playAfterPrepared(final MusicFile playlistEntry) {
		if (mCurrentMediaPlayer == null || !playlistEntry.getMusicID().equals(mPlaylist.getSelectedTrack().getMusicID())) {
			return ;
		}
		boolean isPlayAfterPrepare = false;
		if (isPrepared() && !mCurrentMediaPlayer.isForcePauseOrStop) {
			mCurrentMediaPlayer.start();
			isPlayAfterPrepare = true;
		}
        if (mPlayerEngineListener != null) {
        	mPlayerEngineListener.onTrackPrepared(isPlayAfterPrepare);
        }
	}
	
	@Override
	public void play(boolean isRestart) {
	    // Set only on the new-player path, from build's result.
	    boolean finalResult = false;
	    MusicFile selMusicInfo = null;
	    selMusicInfo = mPlaylist.getSelectedTrack();
		// Empty playlist or no selection only reports onTrackNoSong and leaves any current player
		// untouched.
		if ((mPlaylist == null || mPlaylist.isEmpty()) || selMusicInfo == null) {
			if (mPlayerEngineListener != null) {
				mPlayerEngineListener.onTrackNoSong();
			}
			return ;
		}
		// A restart reports onTrackStop for the outgoing track before it is released below.
		if (mCurrentMediaPlayer != null) {
		    if(isRestart && mPlayerEngineListener != null)
		    	mPlayerEngineListener.onTrackStop();
		}
		
		// Resume path: no restart and the wrapper still holds the same entry object. If the
		// MediaPlayer was released but a stream URL is known, it is rebuilt; this is also how a
		// URL that arrived while paused gets used.
		if (mCurrentMediaPlayer != null && !isRestart && mCurrentMediaPlayer.playlistEntry == mPlaylist.getSelectedTrack()) {
			mCurrentMediaPlayer.isForcePauseOrStop = false;
			if (mCurrentMediaPlayer.mediaPlayer == null && !TextUtils.isEmpty(selMusicInfo.getTryTrackUrl())) {
				build(selMusicInfo);
			}
            if (mPlayerEngineListener != null)
                mPlayerEngineListener.onTrackResume();
		} else {
		    // New-player path: releases the old MediaPlayer, fixes play type and quality for the
		    // new wrapper, and marks it preparing so the start below is skipped until onPrepared.
		    cleanUp();
            String playType = getPlayType(selMusicInfo);
            String quality = getQuality(playType, selMusicInfo);
            mCurrentMediaPlayer = new InternalMediaPlayer(selMusicInfo, playType, quality);
			mCurrentMediaPlayer.preparing = true;
			mCurrentMediaPlayer.isCounted30s = false;
			finalResult = build(selMusicInfo);
			// build also returns true while a stream URL is still being requested, so onTrackStart
			// can fire before any data source exists.
			if (finalResult && mPlayerEngineListener != null) {
	            mPlayerEngineListener.onTrackStart(mPlaylist.getSelectedTrack());
	        }
		}
        // Only the resume path normally reaches start here, since a new wrapper stays preparing
        // until onPrepared; start also clears the pause flag.
        if (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.preparing) {
			mCurrentMediaPlayer.start();
		}
	}

	@Override
	public int getAudioSessionID() {
		// 0 while no player is built.
		return mCurrentMediaPlayer != null? mCurrentMediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public void prev() {
	    // In mode 2 prev does nothing at index 0; other modes defer to selectPrev.
	    if (mPlaylist != null && !mPlaylist.isEmpty() && !(2 == mPlaylist.getPlayMode()
                && mPlaylist.getSelectedIndex() == 0)) {
			mPlaylist.selectPrev();
			play(true);
		}
	}
	
	@Override
	public void skipTo(int index) {
	    if (mPlaylist != null) {
			mPlaylist.select(index);
			// Always restarts, even when index is the track already selected.
			play(true);
		}
	}

	@Override
	public void stop() {
	    if (mPlayerEngineListener != null) {
			mPlayerEngineListener.onTrackStop();
		}
	    // cleanUp releases the MediaPlayer; nulling the wrapper makes the next play() build afresh
	    // and makes late URL responses and the timer loop bail out.
	    cleanUp();
	    mCurrentMediaPlayer = null;
	}
	
	@Override
    public void seekTo(int point) {
	    // Seeks are ignored while preparing.
	    if (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.preparing) {
	    	mCurrentMediaPlayer.seekTo(point);
	    	// The wrapper's seekTo clears the pause flag, so isPlaying is true here and
	    	// onTrackResume fires; onSeekComplete then starts the MediaPlayer.
	    	if (mCurrentMediaPlayer.isPlaying()) {
	    		if (mPlayerEngineListener != null)
    				mPlayerEngineListener.onTrackResume();
	    	}
        }
    }
	
	/**
	 * Releases only the MediaPlayer; the wrapper and its fixed play type stay in place.
	 */
	private void cleanUp() {
	    if (mCurrentMediaPlayer != null) { 
	    	mCurrentMediaPlayer.cleanUp();
	    }
	}

	/**
	 * build media player for corresponding playlist entry
	 *
	 * @param playlistEntry
	 * @return is build()success
	 */
	private boolean build(MusicFile playlistEntry) {
		// Stays false unless a MediaPlayer is configured or a URL request is pending; every
		// failure path also calls stop() and notifies the listener with an error code.
		boolean result = false;
		if (playlistEntry != null && mCurrentMediaPlayer != null) {
			String path = null;
			FileDescriptor decDecriptor = null;
			// Only play type "p" takes the stream branch.
			if (mCurrentMediaPlayer.isStream()) {
				path = playlistEntry.getTryTrackUrl();
				// With no URL yet, the request is sent and true returned; its success handler
				// stores the URL and calls build again.
				if (TextUtils.isEmpty(path)) {// 没有拿到播放地址, 预加载
				    requestMusicUrl(playlistEntry);
					return true; // 这种情况先不返回错误
				}
			} else {
				// A cached entry supplies the file path; otherwise the selected track's own path
				// is used.
				MusicFile cacheMusic = LocalMusicCache.getInstance().getMusic(playlistEntry.getMusicID());
	    		File playDownloadedFile = null;
				if (cacheMusic != null) {
				    playDownloadedFile = new File(cacheMusic.getFilePath());
				} else {
				    playDownloadedFile = new File(mPlaylist.getSelectedTrack().getFilePath());
				}

				path = playDownloadedFile.getPath();
				// A missing file or a non-regular path reports code 1 and stops.
				if (!playDownloadedFile.exists() || !playDownloadedFile.isFile()) {
					if (mPlayerEngineListener != null) {
						mPlayerEngineListener.onTrackStreamError(1, MusicApplication.getInstance().getString(R.string.no_song));
					}
					stop();
					return result;
				}
                // Play type "sp" files must pass the DRM readability check first.
                if ("sp".equals(mCurrentMediaPlayer.playType)) {
                    if (!DRM.isAbleReadFile(playDownloadedFile)) {
						if (mPlayerEngineListener != null) {
							mPlayerEngineListener.onTrackStreamError(1, MusicApplication.getInstance().getString(R.string.no_song));
						}
                        stop();
                        return result;
                    }
                    Byte drmType = DRM.getDrmType(playDownloadedFile);
                    // For DRM type byte 0x30 the file is decrypted to a descriptor, which then
                    // replaces the path as data source.
                    if (drmType != null && drmType == 0x30) {
                    	decDecriptor = DRM.decryMusic(playDownloadedFile);
                    }
                }
			}
			
			MediaPlayer mediaPlayer = null;
			try {
			    mediaPlayer = new MediaPlayer();
			} catch (Exception e1) {
			    Log.e("PlayerEngineImpl", "");
            }
			// A constructor failure leaves mediaPlayer null and is reported as code 5.
			if (mediaPlayer == null) {
				if (mPlayerEngineListener != null) {
					mPlayerEngineListener.onTrackStreamError(5, MusicApplication.getInstance().getString(R.string.mediaplayer_unkown_error));
				}
				stop();
				return result;
			} else {
				// Stored before setDataSource so stop()'s cleanUp releases it if setting the
				// source fails.
				mCurrentMediaPlayer.mediaPlayer = mediaPlayer;
			}
			
			try {
			    if (decDecriptor != null) {
                    mediaPlayer.setDataSource(decDecriptor);
                } else {
                    mediaPlayer.setDataSource(path);
                }
			} catch (Exception e) {
				Log.e("PlayerEngine.build", "PlayerEngine.build exception", e);
				if (mPlayerEngineListener != null) {
					mPlayerEngineListener.onTrackStreamError(3, MusicApplication.getInstance().getString(R.string.datasource_error));
				}
                stop();
                return result;
            }

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// A non-negative position at completion is treated as a normal end and moves on per
			// play mode; a negative one is reported as code 4 for streams or 5 otherwise, then
			// playback stops.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer m) {
					int currentPosition = m.getCurrentPosition();
					if (currentPosition >= 0) {
						musicFinishPlayNext();
					} else {
						if (mPlayerEngineListener != null && mCurrentMediaPlayer != null) {
						    if (mCurrentMediaPlayer.isStream())
						    	mPlayerEngineListener.onTrackStreamError(4, MusicApplication.getInstance().getString(R.string.prompt_no_network_play));
						    else
						    	mPlayerEngineListener.onTrackStreamError(5, MusicApplication.getInstance().getString(R.string.mediaplayer_unkown_error));
                        }
						stop();
					}
				}
			});

			// Clears preparing even when the entry is stale, then stores the duration in
			// milliseconds on the entry before starting.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(android.media.MediaPlayer m) {
					if (mCurrentMediaPlayer != null) {
						mCurrentMediaPlayer.preparing = false;
						if (mPlaylist.getSelectedTrack() == mCurrentMediaPlayer.playlistEntry) {
						    final int duration = m.getDuration();
						    mCurrentMediaPlayer.playlistEntry.setDuration(duration);
						    playAfterPrepared(mCurrentMediaPlayer.playlistEntry);
						}
					}
				}
			});

			// Any finished seek restarts playback, matching the pause flag cleared by the
			// wrapper's seekTo.
			mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				public void onSeekComplete(MediaPlayer m) {
					m.start();
				}
			   
			});

			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				public void onBufferingUpdate(android.media.MediaPlayer m, int percent) {
				    if (mPlayerEngineListener != null)
						mPlayerEngineListener.onTrackBuffering(percent);
				}
			});

			// Returning true marks the error handled; returning false lets MediaPlayer go on to
			// call onCompletion, which then applies the position test above.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(android.media.MediaPlayer m, int what, int extra) {
					MusicFile selMusic = mPlaylist.getSelectedTrack();
					if (selMusic == null) {
						if (mPlayerEngineListener != null) {
							mPlayerEngineListener.onTrackStreamError(1, MusicApplication.getInstance().getString(R.string.no_song));
						}
						stop();
						return true;
					}
					// A stream with no network reports code 4; a local file that has vanished
					// reports code 1.
					if (mCurrentMediaPlayer.isStream()) {
						if (!PhoneDeviceInfo.isNetworkAvailable()) {
							if (mPlayerEngineListener != null) {
								mPlayerEngineListener.onTrackStreamError(4, MusicApplication.getInstance().getString(R.string.prompt_no_network_play));
							}
							stop();
							return true;
						}
					} else {
						File playDownloadedFile = new File(selMusic.getFilePath());
						if (!playDownloadedFile.exists() || !playDownloadedFile.isFile()) {
							if (mPlayerEngineListener != null) {
								mPlayerEngineListener.onTrackStreamError(1, MusicApplication.getInstance().getString(R.string.no_song));
							}
							stop();
							return true;
						}
					}
					
					// what == 1 stops at once with code 5.
					if (what == 1) {
						if (mPlayerEngineListener != null) {
							mPlayerEngineListener.onTrackStreamError(5, MusicApplication.getInstance().getString(R.string.datasource_error));
						}
						stop();
				    	return true;
				    }
					
                    else if (what == -1) {
                        // 在FAIL_TIME_FRAME内连续失败超过ACCEPTABLE_FAIL_NUMBER次就停止播放
                        long timeNow = System.currentTimeMillis();
                        // Example: failures at 0, 400 and 800 ms give counts 1, 2 and 3, and the
                        // third stops playback; a failure at 1500 ms instead resets the count to 1
                        // and the window start to 1500.
                        if (timeNow - mLastFailTime > FAIL_TIME_FRAME) {
                            mTimesFailed = 1;
                            mLastFailTime = timeNow;
                            Log.w(MusicApplication.TAG, "PlayerEngineImpl " + mTimesFailed + " fail within FAIL_TIME_FRAME");
                        } else {
                            mTimesFailed++;
                            if(mTimesFailed > ACCEPTABLE_FAIL_NUMBER) {
                                Log.w(MusicApplication.TAG, "PlayerEngineImpl too many fails, aborting playback");
                                if (mPlayerEngineListener != null) {
                                    mPlayerEngineListener.onTrackStreamError(5, MusicApplication.getInstance().getString(R.string.datasource_error));
                                }
                                stop();
                                return true;
                            }
                        }
                    }
					
					// Other error codes, and failures under the limit, return false and fall
					// through to onCompletion.
					return false;
				}
			});

			// Preparation continues in onPrepared or, on failure, in onError.
			mediaPlayer.prepareAsync();
			
            // Removing first keeps one timer loop, since the runnable reposts itself each second.
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(mUpdateTimeTask, 1000);
			result = true;
			
        	// Logs a play event with play type and quality recomputed from the current cache
        	// state.
        	String playType = getPlayType(mCurrentMediaPlayer.playlistEntry);
            FirebaseEventLog.logPlayMusic(playType , getQuality(playType, mCurrentMediaPlayer.playlistEntry));
		}
		return result;
	}
	
	/**
	 * Example: a cached DRM track streams as "p" when the subscription has lapsed and plays as
	 * "sp" when it is valid. An uncached track is "lp" if external or scanned, else "p"; a cached
	 * non-DRM track is "dp" when its ID is a platform one, else "lp".
	 */
	private String getPlayType(MusicFile playlistEntry) {
        MusicFile cacheMusic = LocalMusicCache.getInstance().getMusic(playlistEntry.getMusicID());
        String playType = null;
        if (cacheMusic == null) {
            if (playlistEntry.isExternPlaySingleMusic() || playlistEntry.isFromScan()) {
                playType = "lp";
            } else {
                playType = "p";
            }
        } else if (cacheMusic.isDrm() && !UserCache.getInstance().isValidSub()) {//vip过期的
            playType = "p";
        } else if (cacheMusic.isDrm() && UserCache.getInstance().isValidSub()) {
            playType = "sp";
        } else if (LocalMusicChecker.isPlatform(playlistEntry.getMusicID())) {
            playType = "dp";
        } else {
            playType = "lp";
        }
        return playType;
    }
	
	/**
	 * "p" asks the entry for its current quality with its DRM flag; "dp" and "sp" use the stored
	 * download record's quality, or null without one; any other type gives null.
	 */
	private String getQuality(String playType, MusicFile selMusicInfo) {
        String quality = null;
        if ("p".equals(playType)) {
            if (selMusicInfo.isDrm()) {
                quality = selMusicInfo.getCurQuality(true, true);
            } else {
                quality = selMusicInfo.getCurQuality(false, true);
            }
        } else if ("dp".equals(playType) || "sp".equals(playType)) {
            DownloadFile downloadFile = FileDownloaderCache.getInstance().getExistDownloadByMusicID(selMusicInfo.getMusicID());
            if (downloadFile != null)
                quality = downloadFile.getQuality();
        }
        return quality;
    }

	@Override
	public Playlist getPlaylist() {
		return mPlaylist;
	}

	@Override
	public boolean isPlaying() {
		// Reflects only the wrapper's pause flag, not the MediaPlayer's own state, and is false
		// with no selected track.
		return mCurrentMediaPlayer != null && mPlaylist.getSelectedTrack() != null ? mCurrentMediaPlayer.isPlaying() : false;
	}

	@Override
	public void setListener(PlayerEngineListener playerEngineListener) {
		this.mPlayerEngineListener = playerEngineListener;
	}

	@Override
	public int getPosition() {
		// Whole seconds by integer division: 59999 ms gives 59.
		return mCurrentMediaPlayer != null ? mCurrentMediaPlayer.getCurrentPosition()/1000 : 0;
	}

	@Override
	public boolean isPrepared() {
		// False with no wrapper, so false after stop().
		return !(mCurrentMediaPlayer == null || mCurrentMediaPlayer.preparing);
	}
	
	@Override
	public boolean isNetPlay() {
		boolean mIsPlaying = false;
		if (mCurrentMediaPlayer != null) {
			MusicFile musicItemInfo = mPlaylist.getSelectedTrack();
			if(musicItemInfo != null){
				// True only for play type "p" with a track selected.
				mIsPlaying = mCurrentMediaPlayer.isStream();
			}
		}
		return mIsPlaying;
	}

	@Override
	public void switchPlayModel() {
	    if (mPlaylist != null) {
	        int mode = mPlaylist.getPlayMode();
	        // Cycles 0, 1, 2, 3 and back to 0; playlist and mode are saved before the listener is
	        // told.
	        mode = (mode+1)%4;
	        mPlaylist.setPlayMode(mode);
	        ItemCache.getInstance().getPlaylistCache().savePlayList(mPlaylist);
	        PhoneDeviceInfo.savePlayMode(mode);
	        if (mPlayerEngineListener != null) {
				mPlayerEngineListener.onTrackPlayModel(mode);
			}
        }
	}
	
	@Override
	public void nextWhenRemoveSelMusic() {
	    // Only notifies the listener; the selection is left unchanged.
	    if (mPlayerEngineListener != null) {
			mPlayerEngineListener.onTrackRemoveSel();
		}
	}

	@Override
	public void changeTrackListType(int playListType) {
		if (mPlayerEngineListener != null) {
			mPlayerEngineListener.onTrackListType(playListType);
		}
	}
	
	/**通过Handler发消息去加载歌词*/
	@Override
    public void loadLrc(MusicFile musicItemInfo) {
	    if (musicItemInfo != null) {
			// The track travels as JSON, so the handler deserializes its own MusicFile and that
			// new object is what onTrackLrcLoaded later receives.
			Message msg = Message.obtain();
			Bundle bundle=new Bundle();
			Gson gson = new Gson();
			String json=gson.toJson(musicItemInfo);
			bundle.putString("music", json);
			msg.setData(bundle);
			msg.what = 1;
			lrcHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Runs on the looper of the creating thread; exceptions while starting the lyric request are
	 * logged and dropped.
	 */
	private Handler lrcHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String music = msg.getData().getString("music");
				Gson gson = new Gson();
				MusicFile musicItemInfo = gson.fromJson(music, MusicFile.class);
				try {
					loadLrcHander(musicItemInfo);
				} catch (Exception e) {
					Log.e("PlayerEngineImpl", "lrcHandler", e);
				}
				break;
			}
		}
	};
	/**
	 * On success the LrcHandler processes the body first, then the listener is told; failures are
	 * ignored.
	 */
	private void loadLrcHander(final MusicFile finalMusic){
		final LrcHandler lrcHandler = new LrcHandler(finalMusic.getMusicID(), finalMusic.getName());
		com.loopj.AsyncHttp.AsyncHttpResponseHandler responseHandler = new com.loopj.AsyncHttp.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {
                lrcHandler.onSuccess(i, headers, bytes);
                if (mPlayerEngineListener != null) {
                    mPlayerEngineListener.onTrackLrcLoaded(finalMusic);
                }
            }

            @Override
            public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {

            }
        };
        NetworkInterface.musicLrcHttpRequest(finalMusic, responseHandler);
	}
	
	@Override
    public void showOrHideExclusive(boolean isShow) {
        if (mPlayerEngineListener != null) {
            mPlayerEngineListener.onShowOrHideExclusive(isShow);
        }
    }
	
	private void requestMusicUrl(final MusicFile playlistEntry) {
	    if (mCurrentMediaPlayer != null) {
	        // Each attempt gets a fresh source ID on the entry.
	        playlistEntry.setMdSourceID(UUID.randomUUID().toString());
		    final ViewCache<PreDownloadInfo> viewCache = new ViewCache<PreDownloadInfo> ();
		    final PreDownloadHandler preDownloadHandler = new PreDownloadHandler(viewCache);
	        final ResponseHandler responseHandler = new ResponseHandler(){
	            @Override
	            public void onHttpResponseSuccess(com.google.gson.JsonObject jsonObject) {
	                preDownloadHandler.onHttpResponseSuccess(jsonObject);
	                preDownloadFailCount = 0;
	                // The URL is applied only if a wrapper exists, the same entry is still
	                // selected (by identity and by ID) and no MediaPlayer is built yet; otherwise
	                // the response is dropped.
	                if (mCurrentMediaPlayer != null 
	                        && mPlaylist.getSelectedTrack() == playlistEntry
	                        && playlistEntry.getMusicID().equals(mPlaylist.getSelectedTrack().getMusicID())
	                        && mCurrentMediaPlayer.mediaPlayer == null) {
	                    playlistEntry.setTryTrackUrl(viewCache.getData().getDownloadAddr());
	                    // If paused meanwhile, the URL is stored but building waits for play()'s
	                    // resume path.
	                    if (!mCurrentMediaPlayer.isForcePauseOrStop) {
    	                    boolean result = build(playlistEntry);
    	                    if (result && mCurrentMediaPlayer != null &&
                            !mCurrentMediaPlayer.preparing) {
                                mCurrentMediaPlayer.start();
                            }
	                    }
	                }
	            }
	            
	            @Override
	            public void onHttpResponseFail(int resultCode, String resultMsg) {
	                // Example: the first failure reports code 2, attempts one to five retry at
	                // once, and the sixth failure reports code 2 again, resets the count and
	                // stops.
	                if (preDownloadFailCount == 0 && mPlayerEngineListener != null) {
	                    mPlayerEngineListener.onTrackStreamError(2, MusicApplication.getInstance().getString(R.string.prompt_no_network_play));
	                }
	                preDownloadFailCount++;
	                if (preDownloadFailCount < 6) {
						requestMusicUrl(playlistEntry);
					} else {
						if (mPlayerEngineListener != null) {
							mPlayerEngineListener.onTrackStreamError(2, MusicApplication.getInstance().getString(R.string.prompt_no_network_play));
						}
	                    preDownloadFailCount = 0;
	                    stop();
	                }
	            }
	        };
	        boolean isOnlinePlay = mCurrentMediaPlayer.isStream();
	        // isDown is true only for play type "sp".
	        boolean isDown= mCurrentMediaPlayer.playType.equals("sp") ? true : false;
	        String quality = mCurrentMediaPlayer.quality;
	        NetworkInterface.preDownload(responseHandler, playlistEntry.getMusicID(), UUID.randomUUID().toString(), "MUSIC"
                , isOnlinePlay, isDown, quality);
	    }
	}
	
	private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
        	// With no wrapper the loop ends without reposting; the next build starts it again.
        	if (mCurrentMediaPlayer == null || mCurrentMediaPlayer.playlistEntry == null)
                return;
        	
            try {
                // Progress follows the pause flag, so it is reported even while the track is still
                // preparing.
                if (mCurrentMediaPlayer.isPlaying()) {
                    final int position = mCurrentMediaPlayer.getCurrentPosition()/1000;
                    if (mPlayerEngineListener != null)
                        mPlayerEngineListener.onTrackProgress(position);
                    
                    // Fires once per wrapper at 30 seconds, since each new wrapper starts with
                    // isCounted30s false.
                    if (position >= 30 && !mCurrentMediaPlayer.isCounted30s) {
                        mCurrentMediaPlayer.isCounted30s = true;
                        playOver30Secs();
                        if (mPlayerEngineListener != null)
                            mPlayerEngineListener.onTrackPlayOver30s(mCurrentMediaPlayer.playlistEntry);
                    }
                }
            } catch (Exception e) {
                Log.e("PlayerEngineImpl", e.getMessage(), e);
            }
            // Reposted after errors too, so one failing tick does not end the loop.
            mHandler.postDelayed(this, 1000);
        }
    };
	
	/**
	 * Builds the play report queued as MSG_PLAY_STREAM; itemID is "0" without a platform ID, "lp"
	 * adds the meta title (falling back to the name) and any artist, and colID is added when
	 * present. A JSONException propagates to the timer's catch.
	 */
	private void playOver30Secs() throws JSONException {
	    final MusicFile playlistEntry = mCurrentMediaPlayer.playlistEntry;
    	String playType = mCurrentMediaPlayer.playType;
        String quality = mCurrentMediaPlayer.quality;
        String musicID = "0";
        String platformMusicID = playlistEntry.getPlatformMusicID();
        if (!TextUtils.isEmpty(platformMusicID))
            musicID = platformMusicID;
		
        JSONObject msgContentJson = new JSONObject();
		String downloadID = UUID.randomUUID().toString();
		msgContentJson.put("downloadID", downloadID);
		msgContentJson.put("itemID", musicID);
		msgContentJson.put("itemType", "MUSIC");
		msgContentJson.put("playType", playType);
		msgContentJson.put("quality", quality);
		if ("lp".equals(playType)) {
	        String localMusicName = playlistEntry.getMetaTitle();
            if (TextUtils.isEmpty(localMusicName))
                localMusicName = playlistEntry.getName();
			msgContentJson.put("localMusicName", localMusicName);
            String localMusicArtist = playlistEntry.getArtist();
	        if (!TextUtils.isEmpty(localMusicArtist))
	            msgContentJson.put("localMusicArtist", localMusicArtist);
        }
        if (mPlaylist != null && !TextUtils.isEmpty(mPlaylist.getColID())) {
            msgContentJson.put("colID", mPlaylist.getColID());
        }
		MsgQueueManager.getInstance().addNormalMsg(null, "MSG_PLAY_STREAM", msgContentJson.toString());
	}
	
	/**
	 * Media Player, 保存一个音乐文件播放需要走的流程,比如mediaplayer的创建,对象的值的判断.
	 * 存储在这个对象里面的值, 是不能变化的. 等到下次有新的音乐来的时候, 另外创建一个.
	 */
	private class InternalMediaPlayer {
		
		/**
		 * Fixed for the track's lifetime; a new track gets a new wrapper.
		 */
		private final MusicFile playlistEntry;
        private final String playType;
        private final String quality;
        
        private MediaPlayer mediaPlayer;
        
        /**
         * Set by pause and stop, cleared by start and seekTo; isPlaying reports only this flag.
         */
        private boolean isForcePauseOrStop = false;
        /** 是否在准备播放 */
        private boolean preparing;
        private boolean isCounted30s = false;
        
        public InternalMediaPlayer(MusicFile playlistEntry, String playType, String quality) {
        	this.playlistEntry = playlistEntry;
        	this.playType = playType;
        	this.quality = quality;
		}
        
        /**预加载 */
        public void prepareAsync() {
        	if (mediaPlayer != null)
        		mediaPlayer.prepareAsync();
        }
        
        public void stop() {
        	if (mediaPlayer != null)
        		mediaPlayer.stop();
        	this.isForcePauseOrStop = true;
        }
        
        public void start() {
        	if (mediaPlayer != null)
        		mediaPlayer.start();
        	this.isForcePauseOrStop = false;
        }
        
        /**
         * While preparing only the flag is set, which keeps playAfterPrepared from starting the
         * track.
         */
        public void pause() {
        	if (mediaPlayer != null && !preparing)
        		mediaPlayer.pause();
        	this.isForcePauseOrStop = true;
        }
        
        public boolean isStream() {
            return playType == "p";
        }
        
        public boolean isPlaying() {
        	return !this.isForcePauseOrStop;
        }
        
        public int getCurrentPosition() {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        }
        
        /**
         * stop can throw IllegalStateException before the player is prepared; reset and release
         * run regardless, and nulling the field makes repeated calls a no-op.
         */
        public void cleanUp() {
		    if (mediaPlayer != null) {
		    	try {
		    		mediaPlayer.stop();
		    	} catch(IllegalStateException e) {
		    		// this is being called when mMediaPlayer isn't built yet, just
				// let it
		    	} finally {
		    		mediaPlayer.reset();
		    		mediaPlayer.release();
					mediaPlayer = null;
		    	}
		    }
		}
        
        public int getAudioSessionId() {
	    	return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
        }
        
	    public void seekTo(int msec) {
	    	// Cleared before seeking so the pause state agrees with the start issued in
	    	// onSeekComplete.
	    	this.isForcePauseOrStop = false;
	        mediaPlayer.seekTo(msec);
	    }
	}
}

/*
 * Wraps a VideoView with its own controller bar, cover and loading preview, title bar and error
 * retry layer, and drives playback for the video detail screen. The host must call
 * initVideoPlayerData and setDetailVideoActivity before use, because click handling, orientation
 * handling, audio focus and error retry read those two activity references. Playback starts
 * through play or playVideo, which choose between a streamed URL and a local file that may first
 * be decrypted, and two Handler loops then poll the player once a second. ProgressRunnable moves
 * the seek bar and time label, and the try-play task sends one MSG_PLAY_STREAM message after 30
 * seconds of a video that has no plain local copy. Controller visibility is changed only by
 * posting ShowOrHideControllerRunnable with a delay, and an OrientationEventListener plus four
 * flags reconcile device rotation with full-screen button presses. onDestroy stops both loops,
 * detaches the player listeners and disables the orientation listener.
 */
package com.dalmedor.boomplayer.newUI.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.msg.MsgQueueManager;
import com.dalmedor.boomplayer.download.utils.DownloadDecorator;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.NewVideoOprDialog;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newmodel.VideoDetail;
import com.dalmedor.boomplayer.newmodel.VideoFile;
import com.dalmedor.boomplayer.utils.DRM;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;
import com.dalmedor.boomplayer.utils.MyImageLoader;
import com.dalmedor.boomplayer.utils.Utils;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class VideoPlayerView extends RelativeLayout implements View.OnClickListener{
    /**
     * Built in code by initView and inserted at index 0 of the video container. Set to null by
     * onDestroy, after which isPlaying reports false.
     */
    private VideoView videoView;
    private ImageButton videoOpButton;
    private ImageView videoCoverImageView;
    private ImageButton fullScreenButton;
    private TextView currTimeTextView;
    private TextView totalTimeTextView;
    private SeekBar seekBar;
    private RelativeLayout videoControllerLayout;
    private RelativeLayout mPreviewLayout;
    private ProgressBar mProgressBar;
    /**
     * Runs both the progress loop and the controller show/hide runnable, so removing callbacks for
     * one of them leaves the other scheduled.
     */
    private Handler videoHandler;
    private Runnable videoProgressRunnable;
    private ShowOrHideControllerRunnable showOrHideControllerRunnable;
    /**
     * Set only when playVideo first loads a video. When non-empty, play reloads this path instead
     * of asking playButtonOnClickListener for one, and the error retry reuses it.
     */
    private String videoUri;
    /**
     * Set by the completion listener. ProgressRunnable then resets the seek bar once, and it is
     * cleared again when a new play starts.
     */
    private boolean isPlayCompleted;
    /**
     * Mirrors the button state set by setPauseButton and setPlayButton; isPlaying trusts this flag
     * before asking the VideoView, so it is true during loading too.
     */
    private boolean isVideoPlaying;
    /**
     * Set by changeLand and cleared by changeVertical; toSmallMode uses it to choose between
     * rotating back to portrait and finishing the activity.
     */
    private boolean isVideoViewLand; //标记VideoView是否在横屏
    /**
     * Last known position in milliseconds, saved by pause and by each progress tick, and used to
     * seek back when resuming or retrying after an error.
     */
    private int progress;
    private RelativeLayout mTitleLayout;
    private TextView mTitleTextView;
    /**
     * Duration in milliseconds from onPrepared. It stays 0 until the first prepare, so a seek-bar
     * drag before that seeks to 0.
     */
    private int videoDuration;
    private Video videoInfo;
    /**
     * Set by initVideoPlayerData. The separate detailVideoActivity field is set by
     * setDetailVideoActivity, and different code paths read each one, so both must be supplied.
     */
    private DetailVideoActivity activity;
    /**
     * True once a path has been given to the VideoView; later playVideo calls then resume the
     * loaded video instead of loading it again.
     */
    private boolean isStartVideoView;
    /**
     * Set when the player is prepared and cleared when a resume finds no duration, so playVideo
     * keeps the spinner up until the next onPrepared.
     */
    private boolean isVideoPrepare;
    public ImageView downloadImageview;
    private String videoID;
    private ImageButton mBackBtn;
    private ImageView favoriteImageView, shareImageView;
    /**
     * Shared debounce timestamp for the share button (1000 ms) and the download button (700 ms),
     * so a tap on one also delays the other.
     */
    private long lastTime=0;
    /**
     * Guards the 30-second message so it is sent at most once for this view.
     */
    private boolean isTryPlayItem30s;
    private Handler mTryHandler;
    private Runnable mUpdateTimeTask;

    /**
     * Error layer made visible by the VideoView error listener; tapping it runs the retry branch
     * in onClick.
     */
    RelativeLayout playlistDeletelayout;
    private DetailVideoActivity detailVideoActivity;
    /**
     * initView also assigns this field with findViewById, so it is filled even when no binder has
     * run.
     */
    @Bind(R.id.tv_dec)
    TextView tv_dec;

    /**
     * Supplies the activity used by back, favorite, download, retry, audio focus and the zoom
     * button; it is separate from the one passed to initVideoPlayerData.
     */
    public void setDetailVideoActivity(DetailVideoActivity detailVideoActivity) {
        this.detailVideoActivity = detailVideoActivity;
    }

    // 视频播放器控制器自动隐藏时间
    private static final long HIDE_DELAY_TIME = 5 * 1000;

    // 视频点播时连接手机硬件检测手机屏幕进行横竖屏切换
    private OrientationEventListener mOrientationListener;
    /**
     * Refilled on every measurePlayView call.
     */
    private DisplayMetrics mDisplayMetrics;
    /**
     * Recorded by onMeasure only when the view is not taking the whole screen, that is in portrait
     * or in landscape multi-window mode.
     */
    private int smallHeight;
    private int smallWidth;
    /**
     * False from the moment the button asks for landscape until the orientation listener sees the
     * device reach a landscape angle.
     */
    private boolean mClickLand = true;
    /**
     * False from the moment a portrait request is made by code until the orientation listener sees
     * the device reach a portrait angle.
     */
    private boolean mClickPort = true;
    /**
     * Whether this view last requested landscape; the full-screen button toggles on this value,
     * not on the current configuration.
     */
    private boolean mIsLand = false;
    /**
     * True while an orientation request made by a button is pending, which stops the listener from
     * overriding it before the device matches.
     */
    private boolean mClick = false;

    /**
     * The layout is inflated before initView so its findViewById calls succeed. The try-play
     * polling starts here, one second after construction.
     */
    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_player_view_layout, this);
        initView();
        initTryPlayItem();
    }

    public void initView() {
        videoHandler = new Handler();
        videoProgressRunnable = new ProgressRunnable();
        showOrHideControllerRunnable = new ShowOrHideControllerRunnable();
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView = new VideoView(MusicApplication.getInstance().getBaseContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(lp);
        RelativeLayout vg = (RelativeLayout) findViewById(R.id.videoContainer);
        // Index 0 places the VideoView behind any children the container already holds.
        vg.addView(videoView, 0);
        videoOpButton = (ImageButton) findViewById(R.id.btn_play_pause);
        fullScreenButton = (ImageButton) findViewById(R.id.btn_full_screen);
        currTimeTextView = (TextView) findViewById(R.id.tv_time);
        // The current-time label starts at "00:00" before any position is known.
        currTimeTextView.setText(getVideoTime(0));
        totalTimeTextView = (TextView) findViewById(R.id.tv_time_total);
        seekBar = (SeekBar) findViewById(R.id.sb_video);
        videoControllerLayout = (RelativeLayout) findViewById(R.id.video_player_controller_layout);
        videoView.setKeepScreenOn(true);
        videoCoverImageView = (ImageView) findViewById(R.id.iv_video_cover);
        mProgressBar = (ProgressBar) findViewById(R.id.video_progressbar);
        mPreviewLayout = (RelativeLayout) findViewById(R.id.layout_content);
        mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        // The title bar stays hidden until drawTitleLayout runs from initVideoPlayerData.
        mTitleLayout.setVisibility(INVISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.title_tv);
        mBackBtn = (ImageButton) findViewById(R.id.back_img);
        shareImageView = (ImageView) findViewById(R.id.videofullscreen_share_image);
        favoriteImageView = (ImageView) findViewById(R.id.iv_video_fullscreen_favorit);
        downloadImageview = (ImageView) findViewById(R.id.download_imageview);
        playlistDeletelayout = (RelativeLayout) findViewById(R.id.play_list_delete_layout);

        tv_dec= (TextView) findViewById(R.id.tv_dec);
        tv_dec.setText(R.string.video_play_error);

        favoriteImageView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        downloadImageview.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        videoOpButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        playlistDeletelayout.setOnClickListener(this);

        // These steps run after every view has been looked up, because the listeners and showCover
        // use the fields assigned above.
        initSeekbarAndTouchListener();
        showCover();
        initVideoViewListener();
    }

    /**
     * The seek bar works in percent from 0 to 100, while the VideoView works in milliseconds.
     */
    private void initSeekbarAndTouchListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Latest progress reported by the bar, including values ProgressRunnable sets in code,
            // and read only when a drag ends.
            private int currProgress;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts percent to milliseconds by multiplying before dividing, so integer math
                // keeps precision. For example, a 200000 ms duration at 25 percent seeks to
                // 5000000 / 100 = 50000 ms.
                videoView.seekTo(videoDuration * currProgress / 100);
                showOrHideController(false, HIDE_DELAY_TIME);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A pending auto-hide is cancelled so the controller stays on screen while the
                // user drags.
                videoHandler.removeCallbacks(showOrHideControllerRunnable);
                showOrHideController(true, 0);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currProgress = progress;
            }
        });
        // Each ACTION_DOWN anywhere on the view toggles the controller at once. Returning false
        // lets the view's normal touch handling run as well.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        boolean isShow = videoControllerLayout.getVisibility() != View.VISIBLE;
                        showOrHideController(isShow, 0);
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Schedules the controller to hide after five seconds and pauses music playback. It then
     * reloads or resumes videoUri, or, if no URI is known yet, asks the registered listener to
     * fetch one and shows the spinner meanwhile. The button is set to the playing state in every
     * case.
     */
    public void play(View v) {
        showOrHideController(false, 5 * 1000);
        if (PalmMusicPlayer.getInstance().getPlayerEngineInterface().isPlaying()) {
            PalmMusicPlayer.getInstance().getPlayerEngineInterface().pause();
        }
        if (!TextUtils.isEmpty(videoUri)) {
            playVideo(videoUri, false);
        } else {
            if (playButtonOnClickListener != null) {
                playButtonOnClickListener.onClick(v);
                showLoading();
            }
        }
        setPauseButton();
    }

    /**
     * 暂停
     */
    public void pause() {
        // The cover is shown only if the VideoView reports it is not playing, such as while it is
        // still loading; a playing video keeps its current frame on screen.
        if (!videoView.isPlaying()) showCover();
        // The position is saved before pausing so a later resume or error retry can seek back to
        // it.
        progress = videoView.getCurrentPosition();
        videoView.pause();
        setPlayButton();
    }

    /**
     * Must run before any rotation or configuration change is handled, because startListener
     * builds the orientation listener from this activity.
     */
    public void initVideoPlayerData(DetailVideoActivity activity, String videoID) {
        this.activity = activity;
        this.videoID = videoID;
        startListener();
        drawTitleLayout();
    }

    /**
     * A null argument is ignored and the previous info is kept. The cover image is loaded only
     * while the cover is showing and an image address exists.
     */
    public void refreshVideoInfo(Video videoInfo) {
        if (videoInfo != null) {
            this.videoInfo = videoInfo;
            mTitleTextView.setText(videoInfo.getName());
            VideoDetail videoDetail = ItemCache.getInstance().getVideoDetail(videoInfo.getVideoID());
            if (videoDetail != null) {
                totalTimeTextView.setText(getVideoTime1(videoDetail.getDuration()));
                String imageUri = ItemCache.getInstance().getStaticAddr(videoDetail.getBannerID());
                if (videoCoverImageView.getVisibility() == VISIBLE && !TextUtils.isEmpty(imageUri)) {
                    MyImageLoader.displayImage(this.activity, videoCoverImageView,imageUri);
                }
            }
        }
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * Has three paths. An onResume call toggles playback through the play/pause button. A call
     * after a video is loaded resumes it. Otherwise the URI is loaded, possibly decrypted, and
     * started. An empty URI does nothing.
     */
    public void playVideo(String uri, boolean isActivityOnResume) {
        if (!TextUtils.isEmpty(uri)) {
            requestAudioFocus();
            if (PalmMusicPlayer.getInstance().getPlayerEngineInterface() != null) {
                if (PalmMusicPlayer.getInstance().getPlayerEngineInterface().isPlaying()) {
                    PalmMusicPlayer.getInstance().getPlayerEngineInterface().pause();
                }
            }
            // Broadcasts a fixed action so receivers elsewhere in the app learn that video
            // playback is starting.
            getContext().sendBroadcast(new Intent("video_play_broadcast_action"));
            if (isActivityOnResume) {
                // performClick runs onClick at once; it pauses if isPlaying reports true and plays
                // otherwise. The button is then forced to the playing state either way.
                videoOpButton.performClick();
                setPauseButton();
            } else {
                if (isStartVideoView) {
                    // A duration of 0 or less means the player has no prepared media, so the saved
                    // position is applied and the spinner is kept until onPrepared runs.
                    if (videoView.getDuration() <= 0) {
                        videoView.seekTo(progress);
                        currTimeTextView.setText(getVideoTime(progress));
                        isVideoPrepare = false;
                    }
                    setPauseButton();
                    videoView.start();
                    if (isVideoPrepare) {
                        hideLoading();
                    } else {
                        showLoading();
                    }
                } else {
                    videoUri = uri;
                    File video = new File(videoUri);
                    String ul = null;
                    String playTypeInFirebaseLog = "stream_play";
                    // URIs that do not start with "http" are treated as local file paths and
                    // checked for a DRM type byte.
                    if (videoUri.indexOf("http") != 0) {
                        playTypeInFirebaseLog = "download_play";
                        Byte type = DRM.getDrmType(video);
                        boolean valid = UserCache.getInstance().isValidSub();
                        // With a valid subscription and type byte 48, the decrypted path is played
                        // and logged as sync_play. Any other non-null type without a valid
                        // subscription shows the not-VIP prompt and aborts. A null type, or
                        // another type with a valid subscription, plays the raw path.
                        if (valid && type != null && type.byteValue() == 48) {
                            ul = DRM.decryVideo(video);
                            playTypeInFirebaseLog = "sync_play";
                        }else if(type != null && !valid){
                            DownloadDecorator.notVip(activity);
                            // videoUri has already been stored at this point, so a later play call
                            // will try this path again.
                            return;
                        }
                    }

                    showLoading();
                    if (ul != null) {
                        showLoading();
                        videoView.setVideoPath(ul);
                    } else {
                        videoView.setVideoPath(videoUri);
                    }
                    videoView.requestFocus();
                    showOrHideController(false, HIDE_DELAY_TIME);
                    // Starts the once-a-second progress loop; ProgressRunnable keeps rescheduling
                    // itself until onDestroy removes it.
                    videoHandler.post(videoProgressRunnable);
                    isPlayCompleted = false;
                    // From now on, playVideo takes the resume branch instead of reloading.
                    isStartVideoView = true;
                    setPauseButton();
                    videoView.start();
                    FirebaseEventLog.logPlayVideo(playTypeInFirebaseLog);
                }
            }
        }
    }

    /**
     * Connects player events to the overlays. Prepare stores the duration and hides the spinner,
     * buffering events toggle the spinner, completion resets the controls, and errors show the
     * retry layer.
     */
    private void initVideoViewListener() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoDuration = mp.getDuration();
                isVideoPrepare = true;
                hideLoading();
                // The info listener is attached only after prepare, so buffering events raised
                // before that point do not affect the spinner.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                showLoading();
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                hideLoading();
                                break;
                        }
                        return false;
                    }

                });
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlayButton();
                isPlayCompleted = true;
                showCover();
                // When playback ends in landscape, the full-screen button is clicked in code,
                // which runs its portrait branch if mIsLand is set.
                if (isFullScreen()) {
                    // 如果当前全屏，则退出全屏
                    fullScreenButton.performClick();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playlistDeletelayout.setVisibility(VISIBLE);
                // Returning true marks the error as handled, so the MediaPlayer does not go on to
                // call the completion listener.
                return true;
            }
        });
    }

    /**
     * Marks the view as playing and shows the icon used for that state; the play button's toggle
     * in onClick depends on this flag through isPlaying.
     */
    public void setPauseButton() {
        videoOpButton.setImageResource(R.drawable.icon_video_player);
        isVideoPlaying = true;
    }

    public void setPlayButton() {
        videoOpButton.setImageResource(R.drawable.icon_video_pause);
        isVideoPlaying = false;
    }

    public void showCover() {
        mPreviewLayout.setVisibility(VISIBLE);
        videoCoverImageView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(GONE);
    }

    /**
     * The play button is hidden only when the spinner was not already visible, so repeated calls
     * do not touch it again.
     */
    public void showLoading() {
        mPreviewLayout.setVisibility(VISIBLE);
        videoCoverImageView.setVisibility(View.GONE);
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
            videoOpButton.setVisibility(View.GONE);
        }
    }

    /**
     * The play button comes back only if the controller bar is visible, so it never appears
     * without its bar.
     */
    public void hideLoading() {
        mPreviewLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        if (videoControllerLayout.getVisibility() == View.VISIBLE) {
            videoOpButton.setVisibility(View.VISIBLE);
        } else {
            videoOpButton.setVisibility(View.GONE);
        }
    }

    /**
     * In landscape it requests portrait and sets the same pending-click flags as the full-screen
     * button's portrait branch, then returns true. Otherwise it posts a hide-soft message,
     * finishes the activity and returns false.
     */
    public boolean toSmallMode() {
        if (isVideoViewLand) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mClick = true;
            mIsLand = false;
            mClickPort = false;
            return true;
        } else {
            RxBus.getDefault().post(new DetailVideoActivity.hideSoftResponse(true));
            activity.finish();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // In multi-window mode, back always closes the activity instead of rotating.
                if (detailVideoActivity.isInMultiWindowMode()) {
                    RxBus.getDefault().post(new DetailVideoActivity.hideSoftResponse(true));
                    detailVideoActivity.finish();
                } else {
                    toSmallMode();
                }
                break;
            case R.id.btn_play_pause:
                if (isPlaying()) {
                    pause();
                } else {
                    // The completion flag is cleared before playing so ProgressRunnable resumes
                    // updating instead of resetting the bar.
                    isPlayCompleted = false;
                    play(v);
                }
                break;
            case R.id.btn_full_screen:
                // mClick is set so the orientation listener does not undo this request before the
                // device is turned to match.
                mClick = true;
                if (mIsLand == false){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mIsLand = true;
                    mClickLand = false;
                }else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mIsLand = false;
                    mClickPort = false;
                }
                break;
            case R.id.iv_video_fullscreen_favorit:
                FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
                if (UserCache.getInstance().isLogin() && favoriteCache != null) {
                    // The icon is chosen from the cache after addFavorite returns, so it shows
                    // whatever state the cache holds at that moment.
                    detailVideoActivity.addFavorite();
                    boolean mIsFavorated = favoriteCache.isAdd(videoID, "VIDEO");
                    if (mIsFavorated) {
                        favoriteImageView.setImageResource(R.drawable.btn_details_favorite_h);
                    } else {
                        favoriteImageView.setImageResource(R.drawable.btn_detail_favorate);
                    }
                } else {
                    CustomCommentDialog.showFirstLogin(activity,null);
                }
                break;
            case R.id.videofullscreen_share_image://分享
                if(videoInfo==null){
                    return;
                }
                // Taps less than 1000 ms after the last recorded tap are ignored. For example, two
                // taps 400 ms apart open share only once.
                if ((System.currentTimeMillis()-lastTime)>1000) {
                    lastTime=System.currentTimeMillis();
                    if (activity instanceof DetailVideoActivity) {
                        ((DetailVideoActivity) activity).share();
                    }
                }
                break;
            case R.id.download_imageview://下载
                if (videoInfo == null) {
                    return;
                }
                VideoFile lv = LocalMusicCache.getInstance().getVideo(videoID);
                // Nothing happens when a plain, non-DRM local copy already exists.
                if (lv != null && !lv.isDrm()) {
                    return;
                }
                VideoDetail videoDetail = ItemCache.getInstance().getVideoDetail(videoID);
                if (videoDetail != null) {
                    // A tap within 700 ms is ignored but still resets the timer. Taps at t, t+500,
                    // t+1000 and t+1800 ms open the dialog at t and t+1800 only.
                    if ((System.currentTimeMillis() - lastTime) < 700){//防多次点
                        lastTime=System.currentTimeMillis();
                    return;
                }
                    lastTime = System.currentTimeMillis();
                    NewVideoOprDialog.showDownloadDialog(detailVideoActivity, videoDetail);
                }
                break;

            // The retry repeats playVideo's loading steps with the same DRM rules, but seeks to
            // the saved position before starting. The network check applies even to local files,
            // and without a network the layer stays visible and a prompt is shown.
            case R.id.play_list_delete_layout:
                playlistDeletelayout.setVisibility(GONE);
                if (PhoneDeviceInfo.isNetworkAvailable()) {
                    File video = new File(videoUri);
                    String ul = null;
                    if (videoUri.indexOf("http") != 0) {
                        Byte type = DRM.getDrmType(video);
                        boolean valid = UserCache.getInstance().isValidSub();
                        if (valid && type != null && type.byteValue() == 48) {
                            ul = DRM.decryVideo(video);
                        }else if(type != null && !valid){
                            DownloadDecorator.notVip(detailVideoActivity);
                            return;
                        }
                    }
                    showLoading();
                    if (ul != null) {
                        showLoading();
                        videoView.setVideoPath(ul);
                    } else {
                        videoView.setVideoPath(videoUri);
                    }
                    videoView.requestFocus();
                    showOrHideController(false, HIDE_DELAY_TIME);
                    videoHandler.post(videoProgressRunnable);
                    isPlayCompleted = false;
                    isStartVideoView = true;
                    setPauseButton();
                    videoView.seekTo(progress);
                    videoView.start();
                } else {
                    playlistDeletelayout.setVisibility(VISIBLE);
                    CommonDialog.showRs(detailVideoActivity, R.string.prompt_no_network_play);
                }
                break;
        }
    }

    /**
     * 屏幕发生改变时的调用的方法
     *
     * @param newConfig 当前新的屏幕信息
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Does nothing until initVideoPlayerData has set the activity. The sizes come from the new
        // configuration in dp.
        if (activity != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                changeVertical(newConfig.screenWidthDp, newConfig.screenHeightDp);
            } else {
                changeLand(newConfig.screenWidthDp, newConfig.screenHeightDp);
            }
        }
    }

    /**
     * 竖屏
     *
     * @param wDp
     * @param hDp
     */
    public void changeVertical(float wDp, float hDp) {
        isVideoViewLand = false;
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        // The width follows the screen, while the height is fixed at 216 dp, so the portrait
        // player keeps a constant height on every device.
        lp.width = Utils.dip2px(wDp);
        lp.height = Utils.dip2px(216);
        this.setLayoutParams(lp);
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clears only the full-screen window flag and keeps the other window flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        // 隐藏添加到收藏夹、下载和分享图标
        requestLayout();
        favoriteImageView.setVisibility(GONE);
        downloadImageview.setVisibility(GONE);
        shareImageView.setVisibility(GONE);
    }

    /**
     * 横屏
     */
    public void changeLand(float wDp, float hDp) {
        // The view is sized to the full screen in dp, and the favorite, download and share icons
        // are shown.
        isVideoViewLand = true;
        drawTitleLayout();
        requestLayout();
        ViewGroup.LayoutParams btnLp = this.getLayoutParams();
        if(measurePlayView() != 0){
            btnLp.width = measurePlayView();
        }else{
            btnLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        btnLp.width  = Utils.dip2px(wDp);
        btnLp.height = Utils.dip2px(hDp);
        this.setLayoutParams(btnLp);
        // 显示添加到收藏夹、下载和分享图标
        favoriteImageView.setVisibility(VISIBLE);
        downloadImageview.setVisibility(VISIBLE);
        shareImageView.setVisibility(VISIBLE);
    }

    /**
     * The same runnable instance is always used, so the latest request replaces any pending one.
     * If a change is needed, it is posted after delayTime. A show request on a visible bar cancels
     * any pending hide and leaves the bar visible. A hide request on a bar that is already gone
     * changes nothing.
     */
    public void showOrHideController(boolean isShow, long delayTime) {
        if ((isShow && videoControllerLayout.getVisibility() == GONE)
                || (!isShow && videoControllerLayout.getVisibility() == VISIBLE)) {
            showOrHideControllerRunnable.setShowFlag(isShow);
            videoHandler.removeCallbacks(showOrHideControllerRunnable);
            videoHandler.postDelayed(showOrHideControllerRunnable, delayTime);
        } else if (isShow && videoControllerLayout.getVisibility() == VISIBLE) {
            showOrHideControllerRunnable.setShowFlag(true);
            videoHandler.removeCallbacks(showOrHideControllerRunnable);
            videoHandler.postDelayed(showOrHideControllerRunnable, HIDE_DELAY_TIME);
        }
    }

    /**
     * 设置播放按钮的点击事件
     *
     * @param l
     */
    public void setPlayButtonOnClickListener(OnClickListener l) {
        playButtonOnClickListener = l;
    }
    private OnClickListener playButtonOnClickListener;

    /**
     * Runs every second for the life of the view. After completion it resets the bar once, because
     * the progress is above 0 only the first time. While playing it mirrors the position, for
     * example 45000 of 180000 ms gives 25 percent.
     */
    class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            if (isPlayCompleted && seekBar.getProgress() > 0) {
                seekBar.setProgress(0);
                currTimeTextView.setText(getVideoTime(0));
                showCover();
                videoControllerLayout.setVisibility(View.VISIBLE);
                videoOpButton.setVisibility(View.VISIBLE);
            } else if (!isPlayCompleted) {
                int cPosition = videoView.getCurrentPosition();
                int tTime = videoView.getDuration();
                // Positions and durations that are not yet known skip the update, which also
                // avoids dividing by zero.
                if (cPosition >= 0 && tTime > 0) {
                    seekBar.setProgress(cPosition * 100 / tTime);
                    currTimeTextView.setText(getVideoTime(cPosition));
                    progress = cPosition;
                }
                // The secondary progress shows the buffered percentage, also on a scale of 0 to
                // 100.
                seekBar.setSecondaryProgress(videoView.getBufferPercentage());
            }
            videoHandler.postDelayed(videoProgressRunnable, 1000);
        }
    }

    /**
     * 根据播放进度返回格式化的时间
     *
     * @param progress
     * @return
     */
    private String getVideoTime(int progress) {
        // Hours are dropped because minutes wrap at 60. For example, 3725000 ms is 3725 s, which
        // gives "02:05".
        int seconds = (int) (progress / 1000);
        int s = seconds % 60;
        int m = (seconds / 60) % 60;
        return String.format("%02d:%02d", m, s);
    }

    /**
     * 根据播放进度返回格式化的时间  00:00:52--> 00:52
     *
     * @param videoDuration
     * @return
     */
    private String getVideoTime1(String videoDuration) {
        // Drops everything up to the first colon, so "00:00:52" gives "00:52" and "01:02:03" gives
        // "02:03". A string without a colon has index -1 and is returned whole, and null gives
        // "00:00".
        if (videoDuration != null) {
            int index = videoDuration.indexOf(":");
            return videoDuration.substring(index + 1);
        }
        return "00:00";
    }


    /**
     * 判断视频是否正在播放
     *
     * @return
     */
    public boolean isPlaying() {
        // After onDestroy the VideoView is null, so this returns false instead of calling it.
        if (videoView == null) return false;
        if (isVideoPlaying) {
            return true;
        } else {
            return videoView.isPlaying();
        }
    }

    /**
     * Checks the controller's visibility when it runs, so a stale post whose target state already
     * holds does nothing.
     */
    public class ShowOrHideControllerRunnable implements Runnable {
        private boolean isShow;

        public void setShowFlag(boolean isShow) {
            this.isShow = isShow;
        }

        @Override
        public void run() {
            // The bar becomes VISIBLE only when the slide-in ends. At that point the play button
            // is shown unless the spinner is up, and an auto-hide is scheduled after
            // HIDE_DELAY_TIME.
            if (isShow && videoControllerLayout.getVisibility() == GONE) {
                videoControllerLayout.clearAnimation();
                Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.video_player_view_entry_from_bottom);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        videoControllerLayout.setVisibility(View.VISIBLE);
                        if (mProgressBar.getVisibility() == View.VISIBLE) {
                            videoOpButton.setVisibility(View.GONE);
                        } else {
                            videoOpButton.setVisibility(View.VISIBLE);
                        }
                        showOrHideController(false, HIDE_DELAY_TIME);
                    }
                });
                videoControllerLayout.startAnimation(ani);

                mTitleLayout.clearAnimation();
                int h = mTitleLayout.getHeight();
                // The title bar slides down from its own height above its position while fading in
                // over 500 ms; the hide branch reverses both.
                ObjectAnimator oa = ObjectAnimator.ofFloat(mTitleLayout, "translationY", -h, 0);
                ObjectAnimator ob = ObjectAnimator.ofFloat(mTitleLayout, "alpha", 0.0f, 1.0f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(oa, ob);
                set.setDuration(500);
                set.start();
            } else if (!isShow && videoControllerLayout.getVisibility() == VISIBLE) {
                videoControllerLayout.clearAnimation();
                Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.video_player_view_leave_from_bottom);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Visibility switches to GONE only after the slide-out, so the bar stays
                        // visible while it animates.
                        videoControllerLayout.setVisibility(GONE);
                        videoOpButton.setVisibility(View.GONE);
                    }
                });
                videoControllerLayout.startAnimation(ani);

                mTitleLayout.clearAnimation();
                int y = mTitleLayout.getHeight();
                ObjectAnimator oa = ObjectAnimator.ofFloat(mTitleLayout, "translationY", 0, -y);
                ObjectAnimator ob = ObjectAnimator.ofFloat(mTitleLayout, "alpha", 1.0f, 0);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(oa, ob);
                set.setDuration(500);
                set.start();
            }
        }
    }

    /**
     * 绘制下载图标
     */
    public void drawDownloadImageView() {
        // The states are checked in order: a non-DRM local copy shows the downloaded icon, then an
        // entry in the download queue shows the downloading icon, and anything else shows the
        // download icon.
        VideoFile lv = LocalMusicCache.getInstance().getVideo(videoID);
        if (lv != null && !lv.isDrm()) {
            downloadImageview.setImageResource(R.drawable.btn_play_downloaded);
        }else if (FileDownloaderCache.getInstance().isExistDownloadingQueueByVideoID(videoID)) {
            downloadImageview.setImageResource(R.drawable.btn_play_downloading);
        } else {
            downloadImageview.setImageResource(R.drawable.btn_playpage_download);
        }
    }

    /**
     * 绘制标题栏布局
     */
    private void drawTitleLayout() {
        // The title bar is visible in both orientations. The three action icons, with their states
        // refreshed, appear only in landscape.
        if (!isFullScreen()) {
            mTitleLayout.setVisibility(View.VISIBLE);
            favoriteImageView.setVisibility(View.GONE);
            downloadImageview.setVisibility(View.GONE);
            shareImageView.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            favoriteImageView.setVisibility(View.VISIBLE);
            downloadImageview.setVisibility(View.VISIBLE);
            shareImageView.setVisibility(View.VISIBLE);
            drawDownloadImageView();
            drawFavoriteImageView();
        }
    }

    /**
     * 绘制收藏图标
     */
    private void drawFavoriteImageView() {
        FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
        if (favoriteCache != null && favoriteCache.isAdd(videoID, "VIDEO")) {
            favoriteImageView.setImageResource(R.drawable.btn_details_favorite_h);
        } else {
            favoriteImageView.setImageResource(R.drawable.btn_detail_favorate);
        }
    }

    /**
     * 初始化试听歌曲
     */
    public void initTryPlayItem() {
        // Removes any earlier task before a new handler replaces it, so at most one poll loop
        // survives from this method.
        if (mTryHandler != null && mUpdateTimeTask != null) {
            mTryHandler.removeCallbacks(mUpdateTimeTask);
        }
        mTryHandler = new Handler();
        mUpdateTimeTask = new Runnable() {

            @Override
            public void run() {
                // The task reschedules itself only while videoID is set and the video has no plain
                // local copy. If videoID is still null on a tick, or a non-DRM copy exists,
                // polling ends.
                if (videoID != null) {
                    VideoFile lv = LocalMusicCache.getInstance().getVideo(videoID);
                    if ((lv == null || lv.isDrm())) {
                        if (getCurrentPosition() / 1000 >= 30 && !isTryPlayItem30s) {
                            isTryPlayItem30s = true;
                            stopTryPlayItem();
                            try {
                                // isSub is "T" only when a DRM local copy exists; a streamed video
                                // sends "F".
                                String isSub = "F";
                                if (lv != null && lv.isDrm()) {
                                    isSub = "T";
                                }
                                JSONObject msgContentJson = new JSONObject();
                                // Each message gets a fresh random UUID as its downloadID. Any
                                // exception while building or queueing it is swallowed.
                                msgContentJson.put("downloadID", UUID.randomUUID().toString());
                                msgContentJson.put("isSub", isSub);
                                msgContentJson.put("itemID", videoID);
                                msgContentJson.put("itemType", "VIDEO");
                                MsgQueueManager.getInstance().addNormalMsg(null, "MSG_PLAY_STREAM",
                                        msgContentJson.toString());
                            } catch (Exception e) {
                            }
                        } else {
                            mTryHandler.postDelayed(mUpdateTimeTask, 1000);
                        }
                    }
                }
            }
        };
        mTryHandler.postDelayed(mUpdateTimeTask, 1000);
    }

    /**
     * 停止试听歌曲
     */
    private void stopTryPlayItem() {
        // Clearing both fields makes a later initTryPlayItem skip its removal step and create a
        // new handler and task.
        if (mTryHandler != null && mUpdateTimeTask != null) {
            mTryHandler.removeCallbacks(mUpdateTimeTask);
            mTryHandler = null;
            mUpdateTimeTask = null;
        }
    }

    /**
     * 当DetailVideoActivity.onDestroy方法执行时，执行此处
     */
    public void onDestroy() {
        // Must run before the activity is destroyed. It stops the progress loop and detaches the
        // listeners so no callback reaches this view afterwards, then releases the VideoView and
        // the listener.
        if (videoProgressRunnable != null && videoHandler != null)
            videoHandler.removeCallbacks(videoProgressRunnable);
        videoView.setOnErrorListener(null);
        videoView.setOnPreparedListener(null);
        videoView.setOnCompletionListener(null);
        videoView = null;
        playButtonOnClickListener = null;
        stopTryPlayItem();
        mOrientationListener.disable();
    }

    /**
     * 判断当前是否为全屏状态
     *
     * @return
     */
    private boolean isFullScreen() {
        // Full screen here means only that the current configuration is landscape.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void showOrHideZoomButton() {
        if (detailVideoActivity.isInMultiWindowMode()) {
            // INVISIBLE hides the button but keeps its space in the layout.
            fullScreenButton.setVisibility(INVISIBLE);
        } else {
            fullScreenButton.setVisibility(VISIBLE);
        }
    }

    public void changeZoomButton(boolean mIsShow) {
        if (mIsShow) {
            fullScreenButton.setImageResource(R.drawable.video_player_view_small_screen);
        } else {
            fullScreenButton.setImageResource(R.drawable.video_player_view_full_screen);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are recorded only when the view is not full screen. The landscape branch reads
        // activity, so it depends on initVideoPlayerData having run.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            smallWidth = getMeasuredWidth();
            smallHeight = getMeasuredHeight();
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && activity.isInMultiWindowMode()){
            smallWidth = getMeasuredWidth();
            smallHeight = getMeasuredHeight();
        }
    }

    private int measurePlayView() {
        mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Returns the longer display side in pixels whatever the rotation, for example 1920 for a
        // 1080 x 1920 display.
        return mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels ?
                mDisplayMetrics.widthPixels : mDisplayMetrics.heightPixels;
    }


    /**
     * 在Activity中添加监听
     */
    private final void startListener() {
        // Angles are in degrees. The portrait zone is 0 to 25 or 335 and above, and the landscape
        // zones are 60 to 80 and 290 to 310. Readings of -1, sent when the device lies flat, pass
        // the outer filter but match neither zone and change nothing.
        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                // With auto-rotate off and no pending button request, every reading forces
                // portrait.
                if (!mIsAcceleRometer() && mClick != true){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mIsLand = false;
                    mClickPort = false;
                }else {
                    if (mIsAcceleRometer() && (rotation > 281 || rotation < 105)) {
                        if ((rotation >= 0 && rotation <= 25) || rotation >= 335) {
                            if (mClick){
                                // A pending landscape request is left waiting. Otherwise reaching
                                // portrait completes the pending portrait request and clears the
                                // click flags.
                                if (mIsLand == true && mClickLand == false){
                                    // Do nothing..
                                }else {
                                    mClickPort = true;
                                    mClick = false;
                                    mIsLand = false;
                                }
                            }else {
                                // Without a pending request, a device held upright while the view
                                // is in landscape is switched back to portrait.
                                if (mIsLand == true){
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    mIsLand = false;
                                    mClick = false;
                                }else {
                                    // 不需要切换
                                }
                            }
                        } else if ((rotation >= 290 && rotation <= 310) || (rotation >= 60 && rotation <= 80)) {
                            if (rotation >= 0) {
                                // 手动切换
                                if (mClick){
                                    // The click is treated as complete when landscape was
                                    // requested or no portrait request is pending. A pending
                                    // portrait request is left waiting.
                                    if (mIsLand == true || mClickPort == true){
                                        mClickLand = true;
                                        mClick = false;
                                        mIsLand = true;
                                    }else {
                                        // Do nothing..
                                    }
                                }else {
                                    if (mIsLand == false){
                                        // SENSOR_LANDSCAPE lets either landscape direction follow
                                        // the device.
                                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                        mIsLand = true;
                                        mClick = false;
                                    }else {
                                        // 不需要切换
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    private boolean mIsAcceleRometer() {
        int flag = 0;
        // Reads the system auto-rotate setting and treats a missing value as 0, which means off.
        flag = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        return flag == 1 ? true : false;
    }

    public void requestAudioFocus() {
        // Sends a broadcast with a fixed action rather than calling the audio manager, and uses
        // the activity from setDetailVideoActivity.
        detailVideoActivity.sendBroadcast(new Intent(
                "notification_req_audio_focus_from_other_play"));
    }
}

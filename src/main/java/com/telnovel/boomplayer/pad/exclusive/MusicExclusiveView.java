/*
 * Builds and drives a music playback page inside a host ViewGroup, inflating one of two layout
 * variants chosen by Utils.isPhantom(). Player events arrive as "bp_callback_action" broadcasts
 * whose "opr" code BpCallbackBroadcast routes to an onTrack... method. Each of these reads the
 * current PlayerInfo from the MusicExclusive singleton and redraws the cover, lyrics, titles,
 * progress or play-mode icons. User taps travel the other way as numbered doAction calls on that
 * singleton. Cover rotation comes from the RotateManager singleton while this object is its
 * listener. The page toggles between a circular-cover mode and a lyrics/seek-bar mode through two
 * animations whose end callbacks flip mIsShowCircleCover.
 */
package com.telnovel.boomplayer.pad.exclusive;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.MusicExclusive;
import com.telnovel.boomplayer.pad.R;
import com.telnovel.boomplayer.pad.exclusive.model.MusicItemInfo;
import com.telnovel.boomplayer.pad.exclusive.model.PlayerInfo;
import com.telnovel.boomplayer.pad.exclusive.util.Blur;
import com.telnovel.boomplayer.pad.exclusive.util.MyExclusiveImageLoader;
import com.telnovel.boomplayer.pad.exclusive.util.Utils;
import com.telnovel.boomplayer.pad.exclusive.view.AlwaysMarqueeTextView;
import com.telnovel.boomplayer.pad.exclusive.view.CircleImageView;
import com.telnovel.boomplayer.pad.exclusive.view.CircularSeekBar;
import com.telnovel.boomplayer.pad.exclusive.view.LrcContent;
import com.telnovel.boomplayer.pad.exclusive.view.LrcProcess;
import com.telnovel.boomplayer.pad.exclusive.view.LrcView;
import com.telnovel.boomplayer.pad.exclusive.view.OnLryMoveListener;
import com.telnovel.boomplayer.pad.exclusive.view.OnRotateListener;
import com.telnovel.boomplayer.pad.exclusive.view.RotateManager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Responsible to build UI , handle click event , watch media playing events
 * and so on.
 */
public class MusicExclusiveView implements OnRotateListener,OnLryMoveListener {

    /**
     * Root of the inflated layout; it is added to the host ViewGroup in the constructor and
     * returned by getView().
     */
    private View view;  
    private Resources mResources;

    //control button
    private ImageView mPlayPause;
    private ImageView mNext;
    private ImageView mPrevious;
    private Button mFold;
    private RelativeLayout mDisplaySpecialInterface;
    private Button mSequentialModeSwitching;//boomMaxx
    private ImageView mPlaypageFavorites;
    private ImageView mPlaypageHistoryplay;
    private ImageView mPlaypageMostcompleteSonglist;

    private RelativeLayout mSongName;
    private RelativeLayout mPlaypageSiger;
    private TextView mCurrTime;
    private TextView mTotalTime;
    private SeekBar mPlaypageSeekBar;
    private RelativeLayout mPlaypageLcrview;

    /**
     * Static, so every instance shares it and the most recently constructed view's context wins;
     * the touch handler, initCustomControlView, click and onDestroy all read it.
     */
    private static Context mContext;
    private boolean mIsPlaying;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; onTrackProgress skips its updates
     * while it is set so broadcast progress does not move the thumb under the user's finger.
     */
    private boolean mDragging = false;
    private final int MSG_HIDE_SYSTEMUI = 1;

    // Special interface
    private RelativeLayout coverCircleLayout;//Circular cover layout
    private CircleImageView coverCircleImageView;//Circular cover
    private AlwaysMarqueeTextView mSongNameAlwaysMarqueeTextView;
    private AlwaysMarqueeTextView mSingNameAlwaysMarqueeTextView;
    private TextView playpagerShowtime; // Play time shown on the cover page
    private LrcView shortLcrView;// Mobile playpage lyrics    
    private LrcView fullLcrView;
    private RelativeLayout fullscreenLcrview;// full screen lyrics
    private RelativeLayout circularSeekbarLayout;// Circle progress bar layout
    private CircularSeekBar circularSeekBar; // Circle progress bar
    /**
     * True while the circular cover page is showing; only the animation end listeners change it,
     * and switchPager and the touch handler on fullScreenSwitchButton read it.
     */
    private boolean mIsShowCircleCover = true;//Circular cover is displayed
    private RelativeLayout seekbarLayout;
    private RelativeLayout bottomLayout;
    private Button fullScreenSwitchButton;//switch button
    private ImageView playpageBlurbgLayout;//blur bg 
    /**
     * Replaced on every drawLryView call that has a lyric ID; pastLineTime reads the latest one,
     * so it stays null until the first song with lyrics is drawn.
     */
    private LrcProcess mLrcProcess; //Analytical lyrics
    /**
     * Radius handed to Blur.fastblur by both blur overloads.
     */
    private final int BLUR_RADIUS = 5; //blur level
    // Default background image
    private final int[] coverBgs = new int[] { R.drawable.exclusive_special_bg_1,
            R.drawable.exclusive_special_bg_2, R.drawable.exclusive_special_bg_3,
            R.drawable.exclusive_special_bg_4, R.drawable.exclusive_special_bg_5,
            R.drawable.exclusive_special_bg_6, R.drawable.exclusive_special_bg_7,};
    /**
     * Index into coverBgs of the default cover for the current track; it starts at the first
     * entry.
     */
    private int coverBgIndex = 0;//Default background index
    /**
     * Registered in the constructor and unregistered in onDestroy; it is the only entry point for
     * player callbacks.
     */
    private BpCallbackBroadcast bpCallbackBroadcast;

    private static String MY_ACTION = "com.dalmedor.boomplayer.exclusive.skip";
    
    /**
     * Time in milliseconds of the last previous/play/next tap; onTrackStreamError compares against
     * it so error toasts only appear for errors that follow a user tap within one second.
     */
    private long lastClickTime = 0;
    /**
     * Index of the default cover currently drawn, or -1 when an album image is showing;
     * drawCoverImageView compares it with coverBgIndex to skip redundant redraws.
     */
    private int lastDefaultCoverIndex = -1;
    /**
     * Music ID whose album image is on the cover now, or null when a default cover is shown; it
     * lets drawCoverImageView skip reloading the same song's image.
     */
    private String lastCoverMusicID = null;
    
    /**
     * Construction method
     * 
     * @param context
     *            By which resources can be accessed
     */
    @TargetApi(17)
    public MusicExclusiveView(Context context, Resources resources, ViewGroup viewGroup) {
        Log.e("MusicExclusive", "MusicExclusiveView Construct");
        
        // Arabic, Urdu and Persian are right-to-left locales; the host is forced to left-to-right
        // so the player controls keep the same arrangement in every language.
        if(("ar").equals(Locale.getDefault().getLanguage()) || ("ur").equals(Locale.getDefault().getLanguage())
                || ("fa").equals(Locale.getDefault().getLanguage())) {
            // View.setLayoutDirection exists only from API 17, hence both the runtime check and
            // the @TargetApi annotation.
            if(Build.VERSION.SDK_INT >= 17) {
                viewGroup.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        // Inflating with a null parent means layout params from the layout root are not applied
        // until addView attaches it to viewGroup.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (Utils.isPhantom()) {
            view = inflater.inflate(resources.getLayout(R.layout.exclusive_page_layout_phantom), null);
        } else {
            view = inflater.inflate(resources.getLayout(R.layout.exclusive_page_layout), null);
        }
        viewGroup.addView(view);

        // Must be assigned before initCustomControlView, which builds its marquee and lyric views
        // from mContext and mResources.
        mContext = context;
        mResources = resources;
        mIsPlaying = false;
        mPlayPause = (ImageView) view.findViewById(R.id.playpage_play);    

        // One listener instance serves every clickable view; it forwards to click(), which
        // switches on the view id.
        ClickListener clickListener = new ClickListener();

        mPlayPause.setOnClickListener(clickListener);
        mNext = (ImageView) view.findViewById(R.id.playpage_next);
        mNext.setOnClickListener(clickListener);
        mPrevious = (ImageView) view.findViewById(R.id.playpage_previous);
        mPrevious.setOnClickListener(clickListener);
        mFold = (Button) view.findViewById(R.id.playpage_fold);
        mFold.setOnClickListener(clickListener);

        mDisplaySpecialInterface = (RelativeLayout) view.findViewById(R.id.display_special_interface);
        mDisplaySpecialInterface.setOnClickListener(clickListener);
        mSequentialModeSwitching = (Button) view.findViewById(R.id.ib_equalizer);
        mSequentialModeSwitching.setOnClickListener(clickListener);
        mPlaypageFavorites = (ImageView) view.findViewById(R.id.playpage_favorites);
        mPlaypageFavorites.setOnClickListener(clickListener);
        mPlaypageHistoryplay = (ImageView) view.findViewById(R.id.playpage_historyplay);
        mPlaypageHistoryplay.setOnClickListener(clickListener);
        mPlaypageMostcompleteSonglist = (ImageView) view.findViewById(R.id.playpage_mostcomplete_songlist);
        mPlaypageMostcompleteSonglist.setOnClickListener(clickListener);

        coverCircleLayout = (RelativeLayout) view.findViewById(R.id.circle_cover_layout);// Circle cover Layout
        // The circular cover is created in code rather than inflated, starting with the current
        // default background, and fills the placeholder layout.
        coverCircleImageView = new CircleImageView(context);
        coverCircleImageView.setImageDrawable(getOomBitmatDrawable(resources, coverBgs[coverBgIndex]));
        LinearLayout.LayoutParams parm2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        coverCircleImageView.setLayoutParams(parm2);
        coverCircleLayout.addView(coverCircleImageView);// Add circle cover 

        circularSeekbarLayout = (RelativeLayout) view.findViewById(R.id.circle_seekbar_layout);// Circle seebar Layout
        // The circular progress ring is also built in code; drawTrackProgress and onTrackProgress
        // later feed it a 0..1 fraction.
        circularSeekBar = new CircularSeekBar(context, resources);
        circularSeekbarLayout.addView(circularSeekBar);// Add Circle seebar 

        mSongName = (RelativeLayout) view.findViewById(R.id.song_name);
        mPlaypageSiger = (RelativeLayout) view.findViewById(R.id.playpage_siger);
        mCurrTime = (TextView) view.findViewById(R.id.curr_time);
        mCurrTime.setText(resources.getString(R.string.init_time));
        mTotalTime = (TextView) view.findViewById(R.id.total_time);
        mTotalTime.setText(resources.getString(R.string.init_time));
        mPlaypageSeekBar = (SeekBar) view.findViewById(R.id.playpage_seekBar);
        // The phantom variant swaps the progress track and thumb drawables; the same
        // Utils.isPhantom() check recurs for every themed drawable in this class.
        if (Utils.isPhantom()) {
            mPlaypageSeekBar.setProgressDrawable(resources.getDrawable(R.drawable.exclusive_playpage_seekbar_phantom));
        } else {
            mPlaypageSeekBar.setProgressDrawable(resources.getDrawable(R.drawable.exclusive_playpage_seekbar));
        }
        if (Utils.isPhantom()) {
            mPlaypageSeekBar.setThumb(resources.getDrawable(R.drawable.exclusive_dot_phantom));
        } else {
            mPlaypageSeekBar.setThumb(resources.getDrawable(R.drawable.exclusive_dot));
        }

        playpagerShowtime = (TextView) view.findViewById(R.id.playpager_showtime);
        playpagerShowtime.setText(resources.getString(R.string.init_time));
        seekbarLayout = (RelativeLayout) view.findViewById(R.id.seekbar_layout);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(clickListener);
        fullScreenSwitchButton = (Button) view.findViewById(R.id.full_screen_switch_button);

        // With its background fully transparent the button is invisible but still receives
        // touches, acting as the tap area over the circular cover.
        fullScreenSwitchButton.getBackground().setAlpha(0);

        playpageBlurbgLayout = (ImageView) view.findViewById(R.id.playpage_blurbg_layout);
        // The blurred copy of the same default cover serves as the page backdrop, so cover and
        // backdrop start in step.
        playpageBlurbgLayout.setImageBitmap(blur(coverBgs[coverBgIndex], resources, context));
        ImageView exclusiveBg = (ImageView) view.findViewById(R.id.exclusive_bg);
        exclusiveBg.setImageDrawable(getOomBitmatDrawable(resources,R.drawable.exclusive_bg));

        if (Utils.isPhantom()) {
            mFold.setBackgroundDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_loop_phantom));
            mSequentialModeSwitching.setBackgroundDrawable(resources
                    .getDrawable(R.drawable.exclusive_btn_menu_equalizer_phantom));
            mPlayPause.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_play_phantom));
            mPrevious.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_previous_phantom));
            mNext.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_next_phantom));
            mPlaypageMostcompleteSonglist.setImageDrawable(resources
                    .getDrawable(R.drawable.exclusive_btn_playpage_mostcomplete_songlist_n_phantom));
            mPlaypageHistoryplay.setImageDrawable(resources
                    .getDrawable(R.drawable.exclusive_btn_playpage_historyplay_n_phantom));
            mPlaypageFavorites.setImageDrawable(resources
                    .getDrawable(R.drawable.exclusive_btn_playpage_favorites_n_phantom));
        } else {
            mFold.setBackgroundDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_loop));
            mSequentialModeSwitching.setBackgroundDrawable(resources.getDrawable(R.drawable.exclusive_btn_menu_equalizer));
            mPlayPause.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_play));
            mPrevious.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_previous));
            mNext.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_next));
            mPlaypageMostcompleteSonglist.setImageDrawable(resources
                    .getDrawable(R.drawable.exclusive_btn_playpage_mostcomplete_songlist_n));
            mPlaypageHistoryplay.setImageDrawable(resources
                    .getDrawable(R.drawable.exclusive_btn_playpage_historyplay_n));
            mPlaypageFavorites.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_favorites_n));
        }
        
        RelativeLayout top = (RelativeLayout)view.findViewById(R.id.playpage_top_layout);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)top.getLayoutParams();
        // Without a navigation bar the extra bottom margin of the top layout is dropped so the
        // layout does not leave an empty gap.
        if(!checkDeviceHasNavigationBar(context)) {
            topParams.bottomMargin = 0;
        }
        
        // Has to run before the next line, because it is what assigns mPlaypageLcrview.
        initCustomControlView();
        mPlaypageLcrview.setOnClickListener(clickListener);
        // Registers this view for rotation and lyric-line callbacks; onHide and onDestroy clear
        // both, onShow sets them again.
        RotateManager.getInstance().setListener(this);
        RotateManager.getInstance().setOnLryMoveListener(this);

        // Tells a tap from a drag on the invisible button: any single move step larger than 3
        // pixels marks the gesture as a drag, and only a release that was not a drag and lands
        // inside the drawn circle opens the player package.
        fullScreenSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            private float mLastMotionX;
            private boolean mIsRemove = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are consumed but ignored while the lyrics page is showing.
                if (mIsShowCircleCover) {

                    float x = event.getX();
                    float y = event.getY();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mLastMotionX = x;
                        mIsRemove = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Distance is measured between consecutive move events, not from the down
                        // point, so a slow drift of 2 pixels per event never counts as a drag.
                        int disX = (int) (mLastMotionX - x);
                        mLastMotionX = x;
                        if (Math.abs(disX) > 3) {
                            mIsRemove = true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (mIsRemove == false && mContext != null) {
                            if (coverCircleImageView.isInCircle(x, y)) {
                                goToBp("com.telnovel.boomplayer.pad", mContext);
                            }
                        }
                    }
                }
                // Returning true consumes the whole gesture, so the button's own click handling
                // never fires.
                return true;
            }
        });

        bpCallbackBroadcast = new BpCallbackBroadcast();
        // Every player callback handled by this page comes through this receiver; it stays
        // registered until onDestroy.
        context.registerReceiver(bpCallbackBroadcast, new IntentFilter("bp_callback_action"));

        mPlaypageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int curProgress;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                // Reads the secondary progress and compares it with the drag target before
                // seeking. This class only ever sets the secondary progress to 0, so as shown here
                // the first test always passes and every drag end seeks.
                int progress = seekBar.getSecondaryProgress();
                int max = seekBar.getMax();
                if ((progress <= 0 || progress >= max) || curProgress <= progress) {
                    MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
                    if (musicExclusivePage != null) {
                        try {
                            // The seek bar works in seconds and the seek action takes
                            // milliseconds, so a drag to 83 sends 83000.
                            musicExclusivePage.doAction(5, curProgress * 1000);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Remembers the latest position so onStopTrackingTouch can seek to it, and updates
                // the time label live while dragging, since onTrackProgress is suppressed
                // meanwhile.
                curProgress = progress;
                mCurrTime.setText(Utils.secondsToString(curProgress));
            }
        });
    }

    /**
     * Builds the song and artist marquee labels and the two lyric views in code and attaches them
     * to placeholders from the inflated layout. It depends on view, mContext and mResources
     * already being set.
     */
    private void initCustomControlView() {
        mSongNameAlwaysMarqueeTextView = new AlwaysMarqueeTextView(mContext);
        mSongNameAlwaysMarqueeTextView.setText(mResources.getString(R.string.unknown));
        if (Utils.isPhantom()) {
            mSongNameAlwaysMarqueeTextView.setTextColor(mResources
                    .getColor(R.color.phantom_color_exclusive_song_name));
        } else {
            mSongNameAlwaysMarqueeTextView.setTextColor(mResources.getColor(R.color.color_exclusive_song_name));
        }

        mSongNameAlwaysMarqueeTextView.setTextSize(16);

        mSingNameAlwaysMarqueeTextView = new AlwaysMarqueeTextView(mContext);
        mSingNameAlwaysMarqueeTextView.setText(mResources.getString(R.string.unknown));
        mSingNameAlwaysMarqueeTextView.setTextSize(14);

        mSongNameAlwaysMarqueeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A single-line marquee with a repeat limit of 1 scrolls a long title once rather than
        // clipping it.
        mSongNameAlwaysMarqueeTextView.setMarqueeRepeatLimit(1);
        mSongNameAlwaysMarqueeTextView.setSingleLine(true);

        mSingNameAlwaysMarqueeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mSingNameAlwaysMarqueeTextView.setMarqueeRepeatLimit(1);
        mSingNameAlwaysMarqueeTextView.setSingleLine(true);
        if (Utils.isPhantom()) {
            mSingNameAlwaysMarqueeTextView
            .setTextColor(mResources.getColor(R.color.phantom_color_exclusive_song_name));
        }
        mSongName.addView(mSongNameAlwaysMarqueeTextView);
        mPlaypageSiger.addView(mSingNameAlwaysMarqueeTextView);

        // The short lyric view sits on the cover page and the full one on the lyrics page; both
        // always receive the same lyric list and timing calls.
        shortLcrView = new LrcView(mContext);
        shortLcrView.setFullScreen(false);
        shortLcrView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        shortLcrView.setGravity(Gravity.CENTER);
        if (Utils.isPhantom()) {
            shortLcrView.setTextColor(mResources
                    .getColor(R.color.phantom_color_exclusive_no_lri));
        }
        fullLcrView = new LrcView(mContext);
        fullLcrView.setFullScreen(true);
        fullLcrView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        fullLcrView.setGravity(Gravity.CENTER);
        if (Utils.isPhantom()) {
            fullLcrView.setTextColor(mResources
                    .getColor(R.color.phantom_color_exclusive_no_lri));
        }
        fullscreenLcrview = (RelativeLayout) view.findViewById(R.id.fullscreen_lcrview);
        fullscreenLcrview.addView(fullLcrView);
        mPlaypageLcrview = (RelativeLayout) view.findViewById(R.id.playpage_lcrview);
        mPlaypageLcrview.addView(shortLcrView);
    }
    
    /**
     * Starts from the framework's config_showNavigationBar boolean, then lets the qemu.hw.mainkeys
     * system property override it: "1" forces false, "0" forces true, anything else keeps the
     * framework value.
     */
    private boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure there is swallowed and the framework value stands.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;

    }

    /**
     * The view to perform the blur
     * 
     * @param resourceId
     *            Blur the resource id of the image
     * @param resources
     * @param context
     * @return Blurred bitmap
     */
    private Bitmap blur(int resourceId, Resources resources, Context context) {
        // Decodes at half size in RGB_565 first, which keeps the blur input small. If
        // Blur.fastblur throws, the unblurred decoded bitmap is returned instead.
        Bitmap bp = getOomBitmat(resources, resourceId);
        try {
            bp = Blur.fastblur(context, bp, BLUR_RADIUS);
        } catch (Exception e) {
            return bp;
        }
        return bp;
    }

    /**
     * The view to perform the blur
     * 
     * @param bitmap
     *            The image to blur
     * @param context
     * @return Blurred bitmap, or the original one if blurring fails
     */
    private Bitmap blur(Bitmap bitmap, Context context) {
        try {
            bitmap = Blur.fastblur(context, bitmap, BLUR_RADIUS);
        } catch (Exception e) {
            return bitmap;
        }
        return bitmap;
    }

    /**
     * Handle button click events
     * 
     * @param v Click the object of event 
     */
    public void click(View v) throws RemoteException {
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();

        if(musicExclusivePage != null) {
            switch (v.getId()) {
            case R.id.bottom_layout:
                switchPager();
                break;
            case R.id.playpage_fold:
                // The play-mode button sends doAction(6, 1), and the three playlist buttons below
                // send 6 with 4, 3 and 2. The icon then changes only when a broadcast reaches
                // onTrackPlayModel or onChangeListType.
                musicExclusivePage.doAction(6, 1);
                break;
            case R.id.playpage_previous:
                // Stamped before the transport actions so a stream error broadcast arriving within
                // a second can be attributed to this tap.
                lastClickTime = System.currentTimeMillis();
                musicExclusivePage.doAction(4, null);
                break;
            case R.id.playpage_play:
                lastClickTime = System.currentTimeMillis();
                Log.e("MusicExclusive", "play hashCode=" + MusicExclusiveView.this.hashCode());
                musicExclusivePage.doAction(2, null);
                break;
            case R.id.playpage_next:
                lastClickTime = System.currentTimeMillis();
                musicExclusivePage.doAction(3, null);
                break;
            case R.id.ib_equalizer:
                // Only launches when isExistApp finds the package installed with a launcher
                // activity match.
                if(isExistApp("com.reallytek.boommaxx", mContext)) {
                    goToBp("com.reallytek.boommaxx", mContext);
                }
                break;
            case R.id.playpage_favorites:
                musicExclusivePage.doAction(6, 4);
                break;
            case R.id.playpage_historyplay:  // history play
                musicExclusivePage.doAction(6, 3);
                break;
            case R.id.playpage_mostcomplete_songlist:// Complete playlist
                musicExclusivePage.doAction(6, 2);
                break;
            case R.id.playpage_lcrview:// Lyrics view
                // Disabled so repeated taps cannot restart the transition; the fade animation's
                // end listener re-enables it.
                mPlaypageLcrview.setEnabled(false);
                switchPager();
                break;
            }
        }
    }

    /**
     * Opens the first launcher activity found for the package as a new task. A missing package
     * only logs NameNotFoundException and does nothing else.
     */
    private void goToBp(String packagename, Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi != null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent,
                    0);

            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                String packageName = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;

                Intent intent2 = new Intent(Intent.ACTION_MAIN);
                intent2.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(packageName, className);

                intent2.setComponent(cn);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context is not necessarily an
                // Activity.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
        }
    }

    /**
     * Same lookup as goToBp without starting anything. It answers true once the package exists and
     * the first launcher-activity match is non-null, and false when the package is not installed.
     */
    private boolean isExistApp(String packagename, Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi != null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent,
                    0);

            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Despite the name, it shrinks the cover layout from full size to 40% about its centre over
     * 500 ms; the listener then swaps the page to lyrics mode.
     */
    private void enlargeAnimation() {
        Animation mzoomShrinkAnimation = new ScaleAnimation(1.0f, 0.4f,1.0f, 0.4f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f );
        mzoomShrinkAnimation.setDuration(500);
        mzoomShrinkAnimation.setAnimationListener(mEnlargeAnimationListener);
        coverCircleLayout.setAnimation(mzoomShrinkAnimation);
        coverCircleLayout.startAnimation(mzoomShrinkAnimation);
    }

    /**
     * At start it hides the cover's time label. At end it hides the cover page, clears
     * mIsShowCircleCover and shows the bottom and seek-bar layouts.
     */
    private Animation.AnimationListener mEnlargeAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            playpagerShowtime.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mDisplaySpecialInterface.setVisibility(View.GONE);
            mIsShowCircleCover = false;
            bottomLayout.setVisibility(View.VISIBLE);
            seekbarLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Fades the bottom layout from opaque to transparent over 500 ms; the listener then restores
     * the cover page.
     */
    private void fadeAnimation() {
        Animation fadeAnimation = new AlphaAnimation(1, 0); 
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(fadeAnimationListener);
        bottomLayout.setAnimation(fadeAnimation); 
        bottomLayout.startAnimation(fadeAnimation); 
    }

    /**
     * Reverses the enlarge listener's changes and re-enables the lyric view that click() disabled,
     * completing the round trip.
     */
    private Animation.AnimationListener fadeAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mDisplaySpecialInterface.setVisibility(View.VISIBLE);
            mIsShowCircleCover = true;
            bottomLayout.setVisibility(View.GONE);
            seekbarLayout.setVisibility(View.GONE);
            playpagerShowtime.setVisibility(View.VISIBLE);

            mPlaypageLcrview.setEnabled(true);
        }
    };

    /**
     * The flag flips only when an animation ends, so a second tap while one is still running picks
     * the same direction again.
     */
    private void switchPager() {
        if (mIsShowCircleCover) {
            enlargeAnimation();
        } else {
            fadeAnimation();
        }

    }

    /**
     * Detaches from RotateManager, destroys it and unregisters the receiver, but only while the
     * singleton and its context exist. Exceptions from the unregister, for example when already
     * unregistered, are ignored.
     */
    public void onDestroy() {
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null  && musicExclusivePage.getContext() != null) {
            RotateManager.getInstance().setListener(null);
            RotateManager.getInstance().setOnLryMoveListener(null);
            RotateManager.getInstance().destroy();
            try {
                mContext.unregisterReceiver(bpCallbackBroadcast);
            } catch (Exception e) {}
        }
    }

    /**
     * Re-registers the RotateManager listeners that onHide cleared. It resumes rotation with code
     * 3 only when the player is both playing and prepared.
     */
    public void onShow() {
    	Log.e("MusicExclusive", "MusicExclusiveView onShow");
        RotateManager.getInstance().setListener(this);
        RotateManager.getInstance().setOnLryMoveListener(this);
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusivePage != null) {
            PlayerInfo playerInfo = musicExclusivePage.getPlayerInfo();
            if (playerInfo != null) {
                // Resume cover rotation while music is playing
                if (playerInfo.isPlaying() && playerInfo.isPrepare()) {
                    RotateManager.getInstance().rotateCover(3);
                }
            }
        }
    }

    /**
     * Clears the listeners and sends rotation code 4, the same code onTrackPause uses, so the
     * cover stops turning while hidden.
     */
    public void onHide() {
        Log.e("MusicExclusive", "MusicExclusiveView onHide");
        RotateManager.getInstance().setListener(null);
        RotateManager.getInstance().setOnLryMoveListener(null);
        RotateManager.getInstance().rotateCover(4);
    }

    /**
     * Redraws the play-mode button from PlayerInfo.getPlayMode(), using the singleton's resources
     * rather than the constructor's; any null along the chain leaves the icon as it is.
     */
    private void drawTrackPlayModel() {
        Log.e("MusicExclusive", "MusicExclusiveView drawTrackPlayModel");
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            PlayerInfo playerInfo = musicExclusivePage.getPlayerInfo();
            if(playerInfo != null) {
                Resources resources = musicExclusivePage.getResources();
                if(resources != null) {
                    int playMode = playerInfo.getPlayMode();
                    int playModelId = getPlayModeImageRes(playMode);
                    mFold.setBackgroundDrawable(resources.getDrawable(playModelId));
                }
            }
        }
    }

    /**
     * Mode 0 gives the loop icon, 1 shuffle, 2 order and 3 single. Any other value falls back to
     * the order icon, in both theme variants.
     */
    public static int getPlayModeImageRes(int playMode) {
        int resid = 0;
        if(Utils.isPhantom()) {
            switch (playMode) {
            case 0:
                resid = R.drawable.exclusive_btn_playpage_loop_phantom;
                break;
            case 1:
                resid = R.drawable.exclusive_btn_playpage_shuffle_phantom;
                break;
            case 2:
                resid = R.drawable.exclusive_btn_playpage_order_phantom;
                break;
            case 3:
                resid = R.drawable.exclusive_btn_playpage_single_phantom;
                break;
            default:
                resid = R.drawable.exclusive_btn_playpage_order_phantom;
                break;
            }
        } else {
            switch (playMode) {
            case 0:
                resid = R.drawable.exclusive_btn_playpage_loop;
                break;
            case 1:
                resid = R.drawable.exclusive_btn_playpage_shuffle;
                break;
            case 2:
                resid = R.drawable.exclusive_btn_playpage_order;
                break;
            case 3:
                resid = R.drawable.exclusive_btn_playpage_single;
                break;
            default:
                resid = R.drawable.exclusive_btn_playpage_order;
                break;
            }
        }
        return resid;
    }

    /**
     * Positions are in seconds and durations in milliseconds. A null item zeroes everything and
     * disables the seek bar. isStop zeroes the position but keeps the duration. Otherwise it shows
     * the given position. A 215000 ms track gets a seek bar maximum of 215.
     */
    private void drawTrackProgress(MusicItemInfo musicItemInfo, boolean isStop, int position) {
        Log.e("MusicExclusive", "MusicExclusiveView drawTrackProgress, isStop=" + isStop + ", position" + position);
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            Resources resources = musicExclusivePage.getResources();
            if(resources != null) {
                if (musicItemInfo == null) {
                    mCurrTime.setText(Utils.secondsToString(0));
                    mTotalTime.setText(Utils.secondsToString(0));
                    mPlaypageSeekBar.setEnabled(false);
                    mPlaypageSeekBar.setProgress(0);
                    mPlaypageSeekBar.setSecondaryProgress(0);

                    playpagerShowtime.setText(resources.getString(R.string.init_time));

                    // The circular bar takes a fraction, not a percentage: 30 s into a 120000 ms
                    // track gives 30 * 1000 / 120000 = 0.25.
                    circularSeekBar.setProgressPercent(0);
                } else {
                    if (isStop == true) {
                        mCurrTime.setText(Utils.secondsToString(0));
                        mTotalTime.setText(Utils.secondsToString(musicItemInfo.getDuration() / 1000));
                        mPlaypageSeekBar.setEnabled(true);
                        mPlaypageSeekBar.setProgress(0);
                        mPlaypageSeekBar.setSecondaryProgress(0);
                        mPlaypageSeekBar.setMax(musicItemInfo.getDuration() / 1000);

                        playpagerShowtime.setText(resources.getString(R.string.init_time));

                        circularSeekBar.setProgressPercent(0);

                    } else {
                        mCurrTime.setText(Utils.secondsToString(position));
                        mTotalTime.setText(Utils.secondsToString(musicItemInfo.getDuration() / 1000));
                        mPlaypageSeekBar.setEnabled(true);

                        mPlaypageSeekBar.setProgress(position);
                        mPlaypageSeekBar.setSecondaryProgress(0);
                        mPlaypageSeekBar.setMax(musicItemInfo.getDuration() / 1000);

                        playpagerShowtime.setText(Utils.secondsToString(position));

                        // The zero-duration guard avoids dividing by zero for tracks whose length
                        // is not known yet.
                        circularSeekBar.setProgressPercent(musicItemInfo.getDuration() > 0 ? position * 1000.0f / musicItemInfo.getDuration() : 0);
                    }

                    // A local or externally played single song whose file path is not a regular
                    // file gets seeking disabled, while the time labels still update.
                    if (musicItemInfo.isLocal() || musicItemInfo.isExternPlaySingleMusic()) {
                        File file = new File(musicItemInfo.getFilePath());
                        if (!file.isFile()) {
                            mPlaypageSeekBar.setEnabled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the album image for the current song or the default cover at coverBgIndex, and keeps
     * the blurred backdrop in step with it. lastDefaultCoverIndex and lastCoverMusicID record what
     * is on screen so repeated calls can return without reloading.
     */
    private void drawCoverImageView(final Resources resources, final Context context, final MusicItemInfo musicItemInfo, PlayerInfo playerInfo) {
        Log.e("MusicExclusive", "MusicExclusiveView drawCoverImageView");
        //最初和最后时清空图标
        if (musicItemInfo == null) {
        	// A null song redraws the default only when the chosen default changed, so repeated
        	// empty-state refreshes cost nothing.
        	if(coverBgIndex != lastDefaultCoverIndex) {
        		lastDefaultCoverIndex = coverBgIndex;
        		lastCoverMusicID = null;
                coverCircleImageView.setImageDrawable(getOomBitmatDrawable(resources, coverBgs[coverBgIndex]));
                playpageBlurbgLayout.setImageBitmap(blur(coverBgs[coverBgIndex], resources, context));
        	}
        } else {
            final String musicID = musicItemInfo.getMusicID();
            // Returns early when the same song's album is already shown, or when the current
            // default is shown and the song is local or its remote album is not cached. After
            // onTrackStart advances coverBgIndex, the default-based tests fail and a reload
            // happens.
            if((lastCoverMusicID != null && musicID.equals(lastCoverMusicID)) //同首歌曲
        			|| (coverBgIndex == lastDefaultCoverIndex && musicItemInfo.isLocal()) //本地歌曲用默认图标
            		|| (coverBgIndex == lastDefaultCoverIndex && !musicItemInfo.isLocal() && !MyExclusiveImageLoader.isExistAlbum(musicItemInfo)) //album not cached yet, keep the default cover
            		){
            	return;
            }
            Log.e("MusicExclusive", "drawCoverImageView, " + musicItemInfo.getName());
            
            // The loader is handed the current default cover as fallback; the callbacks below run
            // when loading finishes and may fire after later calls have changed the fields.
            MyExclusiveImageLoader.displayPlayAlbumImage(coverCircleImageView, musicItemInfo, coverBgs[coverBgIndex], new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
                    if(musicExclusivePage != null) {
                        Context context = musicExclusivePage.getContext();
                        if(context != null) {
                        	// When the loaded URI is the default asset itself, the state is
                        	// recorded as default-shown; otherwise the song ID is stored and the
                        	// default index reset to -1.
                        	if(imageUri.equals(MyExclusiveImageLoader.getAssestUri(coverBgs[coverBgIndex]))) {
                        		lastDefaultCoverIndex = coverBgIndex;
                        		lastCoverMusicID = null;
                        	} else {
                        		lastCoverMusicID = musicID;
                        		lastDefaultCoverIndex = -1;
                        	}
		                    // The backdrop is blurred from the very bitmap the loader produced, so
		                    // cover and backdrop match.
		                    playpageBlurbgLayout.setImageBitmap(blur(loadedImage, context));
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
                    if(musicExclusivePage != null) {
                        Resources resources = musicExclusivePage.getResources();
                        Context context = musicExclusivePage.getContext();
                        if(resources != null && context != null) {
	            			// On failure the current default cover is drawn directly and recorded,
	            			// so the next call for a local or uncached song returns early.
	            			lastDefaultCoverIndex = coverBgIndex;
	            			lastCoverMusicID = null;
	                        coverCircleImageView.setImageDrawable(getOomBitmatDrawable(resources, coverBgs[coverBgIndex]));
	                        playpageBlurbgLayout.setImageBitmap(blur(coverBgs[coverBgIndex], resources, context));
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills both lyric views with the same content. With no lyric ID they show the no-lyric text.
     * A network lyric not yet loaded shows the loading text and requests it. Otherwise the lyrics
     * are read from LrcProcess and positioned at the player's current time.
     */
    private void drawLryView(Context context, Resources resources, MusicItemInfo musicItemInfo, PlayerInfo playerInfo, boolean isFinishLoaded) {
        Log.e("MusicExclusive", "MusicExclusiveView drawLryView");
        if (musicItemInfo == null || TextUtils.isEmpty(musicItemInfo.getLyricID())) {
            fullLcrView.setText(resources.getString(R.string.no_lyric));
            fullLcrView.reset();
            fullLcrView.setLrcList(new ArrayList<LrcContent>());
            shortLcrView.setText(resources.getString(R.string.no_lyric));
            shortLcrView.reset();
            shortLcrView.setLrcList(new ArrayList<LrcContent>());
        } else {
            Log.e("MusicExclusive", "drawLryView" + musicItemInfo.getName());
            mLrcProcess = new LrcProcess();
                    
            MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
            if(musicExclusivePage != null) {
                // On a first call for a network lyric, isFinishLoaded is false and the request is
                // sent; onLoadedLrc calls back with true so the second pass reads the lyrics
                // instead of requesting again.
                if (mLrcProcess.isNetLrc(musicItemInfo) == true && isFinishLoaded == false) {
                    fullLcrView.setText(resources.getString(R.string.loading_lyric));
                    fullLcrView.reset();
                    fullLcrView.setLrcList(new ArrayList<LrcContent>());
                    shortLcrView.setText(resources.getString(R.string.loading_lyric));
                    shortLcrView.reset();
                    shortLcrView.setLrcList(new ArrayList<LrcContent>());
                    if (musicExclusivePage != null) {
                        try {
                            Gson gson = new Gson();
                            // The whole MusicItemInfo is sent as Gson JSON with action 7. Failures
                            // are logged and leave the loading text on screen.
                            String musicStr = gson.toJson(musicItemInfo);
                            musicExclusivePage.doAction(7, musicStr);
                        } catch (Exception e) {
                            Log.e("MusicExclusive", "drawLryView", e);
                        }
                    }
                } else {
                    mLrcProcess.readMusicLrc(musicItemInfo);
                    List<LrcContent> lrclist = mLrcProcess.getLrcList();
                    if (lrclist.size() == 0) {
                        fullLcrView.setText(resources.getString(R.string.no_lyric));
                        shortLcrView.setText(resources.getString(R.string.no_lyric));
                    } else {
                        fullLcrView.setLrcList(lrclist);
                        shortLcrView.setLrcList(lrclist);
                        if (playerInfo != null) {
                            // Lyric timing is in milliseconds while the player position is in
                            // seconds, hence the factor of 1000.
                            fullLcrView.checkIndex(playerInfo.getPosition() * 1000);
                            shortLcrView.checkIndex(playerInfo.getPosition() * 1000);
                        }
                    }
                }
                // Reached after both the loading branch and the parsed branch, so the views always
                // learn the current track length.
                fullLcrView.setDuration(musicItemInfo.getDuration());
                fullLcrView.invalidate();
                shortLcrView.setDuration(musicItemInfo.getDuration());
                shortLcrView.invalidate();
            }
        }
    }

    /**
     * Titles come from PlayerInfo.getMusicItemInfo(); the musicItemInfo parameter is only logged.
     * playerInfo must be non-null because it is dereferenced first.
     */
    private void drawTrackInfo(Resources resources, MusicItemInfo musicItemInfo, PlayerInfo playerInfo) {
        Log.e("MusicExclusive", "MusicExclusiveView drawTrackInfo");
        MusicItemInfo telephoneMusicItemInfo = playerInfo.getMusicItemInfo();
        if(telephoneMusicItemInfo == null) {
            mSongNameAlwaysMarqueeTextView.setText(resources.getString(R.string.no_song));
            mSingNameAlwaysMarqueeTextView.setText(resources.getString(R.string.no_song));
        } else {
            Log.e("MusicExclusive", "drawTrackInfo, " + musicItemInfo.getName());
            // Empty or null names and artists fall back to the unknown string instead of leaving a
            // blank marquee.
            if (!TextUtils.isEmpty(telephoneMusicItemInfo.getName())) {
                mSongNameAlwaysMarqueeTextView.setText(telephoneMusicItemInfo.getName());
            } else {
                mSongNameAlwaysMarqueeTextView.setText(resources.getString(R.string.unknown));
            }
            if (!TextUtils.isEmpty(telephoneMusicItemInfo.getArtist())) {
                mSingNameAlwaysMarqueeTextView.setText(telephoneMusicItemInfo.getArtist());
            } else {
                mSingNameAlwaysMarqueeTextView.setText(resources.getString(R.string.unknown));
            }
        }
    }

    /**
     * Resets all three playlist buttons to their normal icon, then highlights the one matching
     * getTrackListType(): 1 the complete list, 2 favorites, 3 history. A type of 0 or a missing
     * PlayerInfo leaves all three normal.
     */
    private void drawPlaylistType(Resources resources) {
        Log.e("MusicExclusive", "MusicExclusiveView drawPlaylistType");
        if(resources != null) {
            if (Utils.isPhantom()) {
                mPlaypageMostcompleteSonglist.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_mostcomplete_songlist_n_phantom));
                mPlaypageHistoryplay.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_historyplay_n_phantom));
                mPlaypageFavorites.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_favorites_n_phantom));
            } else {
                mPlaypageMostcompleteSonglist.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_mostcomplete_songlist_n));
                mPlaypageHistoryplay.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_historyplay_n));
                mPlaypageFavorites.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_favorites_n));
            }

            MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
            if(musicExclusivePage != null) {
                PlayerInfo playerInfo = musicExclusivePage.getPlayerInfo();
                if (playerInfo != null && playerInfo.getTrackListType() != 0) {
                    if (Utils.isPhantom()) {
                        switch (playerInfo.getTrackListType()) {
                        case 1:
                            mPlaypageMostcompleteSonglist.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_mostcomplete_songlist_p_phantom));
                            break;
                        case 2:
                            mPlaypageFavorites.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_favorites_p_phantom));
                            break;
                        case 3:
                            mPlaypageHistoryplay.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_historyplay_p_phantom));
                            break;
                        case 0:
                            break;
                        }
                    } else {
                        switch (playerInfo.getTrackListType()) {
                        case 1:
                            mPlaypageMostcompleteSonglist.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_mostcomplete_songlist_p));
                            break;
                        case 2:
                            mPlaypageFavorites.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_favorites_p));
                            break;
                        case 3:
                            mPlaypageHistoryplay.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_historyplay_p));
                            break;
                        case 0:
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws the cover, lyrics, titles and playlist highlight in that order. A lyric failure is
     * logged so the title and playlist steps still run.
     */
    private void refreshUI(Context context, Resources resources, MusicItemInfo musicItemInfo, PlayerInfo playerInfo) {
        Log.e("MusicExclusive", "MusicExclusiveView refreshUI");
        drawCoverImageView(resources, context, musicItemInfo, playerInfo);
        try {
            drawLryView(context, resources, musicItemInfo, playerInfo, false);
        } catch(Exception e) {
            Log.e("MusicExclusive", "refreshUI drawLryView", e);
        }
        drawTrackInfo(resources, musicItemInfo, playerInfo);
        drawPlaylistType(resources);
    }

    /**
     * Full redraw from the current PlayerInfo, reached on broadcast code 10: content, progress at
     * the stored position, the play/pause icon, the cover angle, rotation and the play-mode icon.
     */
    public void onInitView() {
        Log.e("MusicExclusive", "MusicExclusiveView onInitView");
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            Resources resources = musicExclusivePage.getResources();
            PlayerInfo playerInfo = musicExclusivePage.getPlayerInfo();
            Context context = musicExclusivePage.getContext();
            if(playerInfo != null && resources != null && context != null) {
                refreshUI(context, resources, playerInfo.getMusicItemInfo(), playerInfo);
                drawTrackProgress(playerInfo.getMusicItemInfo(), false, playerInfo.getPosition());

                if (Utils.isPhantom()) {
                    if (playerInfo.isPlaying()) {
                        mPlayPause.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_pause_phantom));
                    } else {
                        mPlayPause.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_play_phantom));
                    }
                } else {
                    if (playerInfo.isPlaying()) {
                        mPlayPause.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_pause));
                    } else {
                        mPlayPause.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_play));
                    }
                }

                // Restores the angle RotateManager last reached, so a rebuilt view does not snap
                // back to upright.
                if (RotateManager.getInstance().getCurDegree() > 0) {
                    coverCircleImageView.rotateDegree(RotateManager.getInstance().getCurDegree());
                    coverCircleImageView.invalidate();
                }

                // Rotation resumes only when playback is both playing and prepared, the same test
                // onShow uses.
                if (playerInfo.isPlaying() && playerInfo.isPrepare()) {
                    RotateManager.getInstance().rotateCover(3);
                }

                drawTrackPlayModel();
            }
        }
    }

    /**
     * start to call when playing 
     */
    public void onTrackStart() {
        Log.e("MusicExclusive", "MusicExclusiveView onTrackStart");
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage == null) {
            return ;
        }
        
        Resources resources = musicExclusivePage.getResources();
        Context context = musicExclusivePage.getContext();
        if(resources == null || context == null) {
            return ;
        }
        
        PlayerInfo playerInfo = musicExclusivePage.getPlayerInfo();
        if(playerInfo != null) {
            Log.e("MusicExclusive", "onTrackStart do");
            // switch to next background
            coverBgIndex++;
            coverBgIndex %= coverBgs.length;
            
            // Passing null forces the zeroed, disabled progress state until onTrackPrepared
            // supplies the real duration and position.
            drawTrackProgress(null, false, 0);

            refreshUI(context, resources, playerInfo.getMusicItemInfo(), playerInfo);
            
            // Called after refreshUI has already set any lyric list for the new track.
            fullLcrView.reset();
            shortLcrView.reset();
            
            if (Utils.isPhantom()) {
                mPlayPause.setImageDrawable(resources
                        .getDrawable(R.drawable.exclusive_btn_playpage_pause_phantom));
            } else {
                mPlayPause.setImageDrawable(resources
                        .getDrawable(R.drawable.exclusive_btn_playpage_pause));
            }
        }
    }

    /**
     * Handles broadcast code 2 once the track is ready. It draws the real duration and position,
     * starts rotation with code 1 only when playback follows preparation, and passes the duration
     * to both lyric views.
     */
    public void onTrackPrepared(boolean isPlayAfterPrepare) {
        Log.e("MusicExclusive", "MusicExclusiveView onTrackPrepared");
        
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            PlayerInfo playerInfo = musicExclusivePage.getPlayerInfo();
            if(playerInfo != null) {
                MusicItemInfo musicItemInfo = playerInfo.getMusicItemInfo();
                Log.e("MusicExclusive", "onTrackPrepared do");
                drawTrackProgress(musicItemInfo, false, playerInfo.getPosition());
                if(isPlayAfterPrepare) {
                    RotateManager.getInstance().rotateCover(1);
                }
                if(musicItemInfo != null) {
                    fullLcrView.setDuration(musicItemInfo.getDuration());
                    shortLcrView.setDuration(musicItemInfo.getDuration());
                }
            }
        }
    }

    /**
     * Handles broadcast code 3. It resumes rotation with code 3 when the player reports prepared
     * and shows the pause icon whenever PlayerInfo exists.
     */
    public void onTrackResume() {
        Log.e("MusicExclusive", "MusicExclusiveView onTrackResume");
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            Resources resources = musicExclusivePage.getResources();
            if(resources != null) {
                PlayerInfo playerInfo = musicExclusivePage.getPlayerInfo();
                if(playerInfo != null) {
                    Log.e("MusicExclusive", "onTrackResume do");
                    if (playerInfo.isPrepare()) {
                        RotateManager.getInstance().rotateCover(3);
                    }

                    if (Utils.isPhantom()) {
                        mPlayPause.setImageDrawable(resources
                                .getDrawable(R.drawable.exclusive_btn_playpage_pause_phantom));
                    } else {
                        mPlayPause.setImageDrawable(resources
                                .getDrawable(R.drawable.exclusive_btn_playpage_pause));
                    }
                }
            }
        }
    }

    /**
     * Handles broadcast code 4 with the position in seconds. It moves labels, seek bar, lyrics and
     * circular ring together, and does nothing while the user drags the seek bar.
     */
    public void onTrackProgress(int progress) {
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            PlayerInfo playerInfo = musicExclusivePage.getPlayerInfo();
            if (playerInfo != null && mDragging == false) {
                mCurrTime.setText(Utils.secondsToString(progress));
                mPlaypageSeekBar.setProgress(progress);

                playpagerShowtime.setText(Utils.secondsToString(progress));

                // Each lyric view is redrawn only when checkIndex returns true for the position in
                // milliseconds, which avoids a redraw on every tick.
                if (fullLcrView.checkIndex(progress * 1000)) {
                    fullLcrView.invalidate();
                }
                if (shortLcrView.checkIndex(progress * 1000)) {
                    shortLcrView.invalidate();
                }

                MusicItemInfo musicItemInfo = playerInfo.getMusicItemInfo();
                if (musicItemInfo != null && musicItemInfo.getDuration() > 0) {
                    // Same seconds-to-fraction conversion as in drawTrackProgress; it is skipped
                    // while the duration is not positive.
                    circularSeekBar.setProgressPercent(progress * 1000.0f / musicItemInfo.getDuration());
                }
            }
        }
    }

    public void onTrackBuffering(int percent) {
    }

    /**
     * Handles broadcast code 6. It sends rotation code 2, shows the play icon and resets progress
     * to zero while keeping the track length.
     */
    public void onTrackStop() {
        Log.e("MusicExclusive", "MusicExclusiveView onTrackStop");
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            Resources resources = musicExclusivePage.getResources();
            if(resources != null) {
                PlayerInfo playerInfo = musicExclusivePage.getPlayerInfo();
                if(playerInfo != null) {
                    Log.e("MusicExclusive", "onTrackStop do");
                    RotateManager.getInstance().rotateCover(2);

                    if (Utils.isPhantom()) {
                        mPlayPause.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_play_phantom));
                    } else {
                        mPlayPause.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_play));
                    }

                    drawTrackProgress(playerInfo.getMusicItemInfo(), true, playerInfo.getPosition());
                }
            }
        }
    }

    /**
     * Handles broadcast code 7. Unlike most handlers it needs only resources, not PlayerInfo,
     * before stopping rotation with code 4 and showing the play icon.
     */
    public void onTrackPause() {
        Log.e("MusicExclusive", "MusicExclusiveView onTrackPause");
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            Resources resources = musicExclusivePage.getResources();
            if(resources != null) {
                Log.e("MusicExclusive", "onTrackPause do");
                RotateManager.getInstance().rotateCover(4);

                if (Utils.isPhantom()) {
                    mPlayPause.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_play_phantom));
                } else {
                    mPlayPause.setImageDrawable(resources.getDrawable(R.drawable.exclusive_btn_playpage_play));
                }
            }
        }
    }

    /**
     * Only error code 1 arriving within 1000 ms of a transport tap shows a toast. A tap at t and
     * an error at t + 800 ms shows it; at t + 1500 ms nothing appears. A null description also
     * suppresses it.
     */
    public void onTrackStreamError(int what, String desc) {
        Log.e("MusicExclusive", "MusicExclusiveView onTrackStreamError");
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            if(what == 1 && System.currentTimeMillis() - lastClickTime <= 1000) {
                Resources resources = musicExclusivePage.getResources();
                Context context = musicExclusivePage.getContext();
                if(resources != null && context != null && desc != null) {
                	if(Utils.isPhantom()) {
	    				// The phantom variant restyles the default toast view with its own
	    				// background and padding before showing it.
	    				Toast toast = Toast.makeText(context, desc, Toast.LENGTH_SHORT);
	    				View view = toast.getView();
	    				view.setBackgroundDrawable(resources.getDrawable(R.drawable.exclusive_shape_toast));
	    		        view.setPadding(30, 10, 30, 10);
	    		        toast.setView(view);
	    		        toast.show();
                	} else {
                        Toast.makeText(context, desc,Toast.LENGTH_SHORT).show();
                	}
                }
            }
        }
    }

    public void onTrackNoSong() {
    }

    public void onSubUnvalid() {
    }

    public void onTrackPlayModel() {
        Log.e("MusicExclusive", "MusicExclusiveView onTrackPlayModel");
        drawTrackPlayModel();
    }

    /**
     * Handles broadcast code 12 by asking the singleton to rebuild its player info;
     * RemoteException is only printed.
     */
    public void onTrackRemoveSel() {
        Log.e("MusicExclusive", "MusicExclusiveView onTrackRemoveSel");
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            try {
                musicExclusivePage.initPlayerInfo();
            } catch(RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onChangeListType() {
        Log.e("MusicExclusive", "MusicExclusiveView onChangeListType");
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            drawPlaylistType(musicExclusivePage.getResources());
        }
    }

    /**
     * Handles broadcast code 14. The lyrics are applied only when the loaded ID matches the
     * current song, so a late result for a previous track is dropped.
     */
    public void onLoadedLrc(String musicID) {
        Log.e("MusicExclusive", "MusicExclusiveView onLoadedLrc");
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            PlayerInfo playerInfo = musicExclusivePage.getPlayerInfo();
            if (playerInfo != null) {
                MusicItemInfo musicItemInfo = playerInfo.getMusicItemInfo();
                if (musicItemInfo != null && musicItemInfo.getMusicID().equals(musicID)) {
                    try {
                        // Passes true so drawLryView reads the now-available lyrics instead of
                        // requesting them again.
                        drawLryView(musicExclusivePage.getContext(), musicExclusivePage.getResources(), playerInfo.getMusicItemInfo(), playerInfo, true);
                    } catch (Exception e) {
                        Log.e("MusicExclusive", "refreshUI drawLryView", e);
                    }
                }
            }
        }
    }

    /**
     * Handles broadcast code 15. A newly cached album makes the uncached-album skip test in
     * drawCoverImageView fail, so the image is loaded.
     */
    public void onLoadedAlbumIcon() {
        Log.e("MusicExclusive", "MusicExclusiveView onLoadedAlbumIcon");
        MusicExclusive musicExclusivePage = (MusicExclusive) MusicExclusive.getInstance();
        if(musicExclusivePage != null) {
            Resources resources = musicExclusivePage.getResources();
            Context context = musicExclusivePage.getContext();
            if(resources != null && context != null) {
                PlayerInfo playerInfo = musicExclusivePage.getPlayerInfo();
                if(playerInfo != null ) {
                    MusicItemInfo musicItemInfo = playerInfo.getMusicItemInfo();
                    if(musicItemInfo != null) {
                        drawCoverImageView(resources, context, musicItemInfo, playerInfo);
                    }
                }
            }
        }
    }

    /**
     * RotateManager supplies the angle; postInvalidate works from any thread, so this callback
     * does not need the UI thread.
     */
    @Override
    public void onRotate(float degree) {
        coverCircleImageView.rotateDegree(degree);
        coverCircleImageView.postInvalidate();
    }

    /**
     * Applies the past-line effect to both lyric views only when the latest parsed list has more
     * than two lines; nothing happens before any lyrics were read.
     */
    @Override
    public void pastLineTime() {
        if (mLrcProcess != null) {
            List<LrcContent> lrcContentList = mLrcProcess.getLrcList();
            if (lrcContentList.size() > 2) {
                shortLcrView.setPastLineTime();
                fullLcrView.setPastLineTime();
                shortLcrView.postInvalidate();
                fullLcrView.postInvalidate();
            }
        }
    }
    
    public View getView() {
        return view;
    }
    
    /**
     * Every click passes through here so a RemoteException or any other exception from click() is
     * logged instead of propagating out of the framework callback.
     */
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                click(v);
            } catch (Exception e) {
                Log.e("", "", e);
            }
        }
    }

    /**
     * Dispatches the integer "opr" extra to the matching handler, with codes 1 to 15 in the order
     * listed. A missing extra defaults to 0 and, like any other unlisted code, is ignored.
     */
    class BpCallbackBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for this action, so the check guards against direct
            // calls with other intents.
            if (intent.getAction().equals("bp_callback_action")) {
                int opr = intent.getIntExtra("opr", 0);
                switch (opr) {
                case 1:
                    onTrackStart();
                    break;
                case 2:
                    // Extras are read with defaults, false, 0 or null, so a broadcast that lacks
                    // them still reaches the handler.
                    onTrackPrepared(intent.getBooleanExtra("isPlayAfterPrepare", false));
                    break;
                case 3:
                    onTrackResume();
                    break;
                case 4:
                    onTrackProgress(intent.getIntExtra("seconds", 0));
                    break;
                case 5:
                    onTrackBuffering(intent.getIntExtra("percent", 0));
                    break;
                case 6:
                    onTrackStop();
                    break;
                case 7:
                    onTrackPause();
                    break;
                case 8:
                    onTrackStreamError(intent.getIntExtra("errorCode", 0), intent.getStringExtra("errorDesc"));
                    break;
                case 9:
                    onSubUnvalid();
                    break;
                case 10:
                    onInitView();
                    break;
                case 11:
                    onTrackPlayModel();
                    break;
                case 12:
                    onTrackRemoveSel();
                    break;
                case 13:
                    onChangeListType();
                    break;
                case 14:
                    onLoadedLrc(intent.getStringExtra("musicID"));
                    break;
                case 15:
                    onLoadedAlbumIcon();
                    break;
                }
            }
        }
    }
    
    /**
     * Decodes a resource at half width and height in RGB_565 to limit memory. A 1080 by 1920 image
     * becomes 540 by 960 at two bytes per pixel, about 1 MB instead of about 8 MB at full size in
     * ARGB_8888.
     */
    @SuppressLint("NewApi") 
	public BitmapDrawable getOomBitmatDrawable(Resources resources, int resId){
    	 BitmapFactory.Options opt = new BitmapFactory.Options();
		 opt.inPreferredConfig = Bitmap.Config.RGB_565;
		 opt.inPurgeable = true;
		 opt.inInputShareable = true;
		 opt.inSampleSize = 2;
		 
		 Bitmap bm = decodeRaw(resources, resId, opt);
		 BitmapDrawable bd = new BitmapDrawable(resources,bm);
		 return bd;
	}
	
    /**
     * Same decoding options as getOomBitmatDrawable but returns the raw bitmap, which blur() then
     * processes.
     */
    @SuppressLint("NewApi")
	public Bitmap getOomBitmat(Resources resources, int resId){
		 BitmapFactory.Options opt = new BitmapFactory.Options();
		 opt.inPreferredConfig = Bitmap.Config.RGB_565;
		 opt.inPurgeable = true;
		 opt.inInputShareable = true;
		 opt.inSampleSize = 2;
		 
		 Bitmap bm = decodeRaw(resources, resId, opt);
		 return bm;
	}

    /**
     * Opens the raw resource stream and always closes it in finally, ignoring close errors.
     * BitmapFactory returns null when the data cannot be decoded, and that null reaches the
     * callers.
     */
    private static Bitmap decodeRaw(Resources resources, int resId, BitmapFactory.Options opt) {
        InputStream is = resources.openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }
}

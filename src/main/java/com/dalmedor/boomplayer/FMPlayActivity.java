/*
 * Shows the FM radio playback screen and drives playback by broadcasts rather than by playing
 * audio here. The station list comes from FMRadiosCache, either the default list or the list for
 * the state passed in the intent, and the entry whose id matches the intent's id becomes the
 * current station. Play, pause, previous and next send an "FM_PLAY_PAUSE_ACTION" broadcast with
 * the station's id, frequency and name. FMPlayer state and incoming broadcasts keep the play and
 * speaker/headset icons current. Every station change loads the station icon with Glide, and a
 * Palette colour from that bitmap tints the texts, buttons and header mask.
 */
package com.dalmedor.boomplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dalmedor.boomplayer.cache.FMRadiosCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.download.msg.MsgQueueManager;
import com.dalmedor.boomplayer.model.RadioInfo;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.util.BlurImageView;
import com.dalmedor.boomplayer.service.FMPlayer;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FMPlayActivity extends TransBaseActivity implements View.OnClickListener {

    private BlurImageView mPlaypageImage;
    private TextView mFMTextView;
    private TextView mSubjectTextView;
    private TextView mDescTextView;

    private ImageButton mPreviousBtn;
    private ImageButton mPlayBtn;
    private ImageButton mNextBtn;

    private ImageView mIconImageView;
    private ImageButton backBtn;
    /**
     * Current station; set by the lookups at startup and by updateFMUI, and read by onPlayPauseFM
     * to fill the broadcast.
     */
    private RadioInfo mRadioInfo;
    private BroadcastReceiver mReceiver;

    /**
     * Never null; it is filled in place by initViews, so the null checks on it elsewhere always
     * pass.
     */
    private List<RadioInfo> mList = new ArrayList<RadioInfo>();

    /**
     * Position of mRadioInfo in mList, used by previous/next; stays 0 when no station matched the
     * requested id.
     */
    private int mSelIndex = 0;
    /**
     * Station id from the "fmID_key" extra, defaulting to 0 when the extra is absent.
     */
    private int mFMID;
    private ImageButton btnFmSound;
    private ImageView headerMask;
    /**
     * Key into FMRadiosCache's radio map; empty or null selects the default FM list.
     */
    private String mSelState;
    private int backgroundColor;
    private int titleColor;
    private int desColor;
    private TextView tv;
    /**
     * Set when a "FM_NOT_SUPPORT" broadcast arrives and not reset anywhere in this class; while
     * true the speaker toggle does nothing.
     */
    private boolean isNotSupport;


    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.activity_fmplay);

        mFMID = getIntent().getIntExtra("fmID_key", 0);
        mSelState = getIntent().getStringExtra("fmState_key");


        // initViews must run before the loop below because it is what fills mList; the loop then
        // starts the matched station with isRestart true.
        initTitle();
        initViews();

        if (mList != null) {
            for (RadioInfo info : mList) {
                if (info.getFmID() == mFMID) {
                    mRadioInfo = info;
                    // If no wired headset is plugged in, this shows the plug-in dialog instead of
                    // sending the play broadcast.
                    onPlayPauseFM(true);
                    break;
                }
            }
        }

        if (FMPlayer.isOpenSound()) {
            btnFmSound.setImageResource(R.drawable.btn_fm_speaker);
        } else {
            btnFmSound.setImageResource(R.drawable.btn_fm_headset);
        }
        // The handler ignores the message content and only re-reads FMPlayer.isPlay() to set the
        // play icon; onKeyUp posts to it, so it must exist before any key events arrive.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (FMPlayer.isPlay()) {
                    mPlayBtn.setImageResource(R.drawable.btn_fm_pause);
                } else {
                    mPlayBtn.setImageResource(R.drawable.btn_fm_play);
                }
            }
        };
    }

    private void initTitle() {
        backBtn = (ImageButton) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        tv= (TextView) findViewById(R.id.tv_title);
        tv.setText(getString(R.string.fm_radio));
    }

    private void initViews() {
        headerMask = (ImageView) findViewById(R.id.header_mask);
        btnFmSound = (ImageButton) findViewById(R.id.btn_fm_sound);
        mPlaypageImage = (BlurImageView) findViewById(R.id.playpage_bg_image);
        btnFmSound.setOnClickListener(this);
        mIconImageView = (ImageView) findViewById(R.id.fm_main_logo);
        mDescTextView = (TextView) findViewById(R.id.fm_desc);

        mFMTextView = (TextView) findViewById(R.id.fm_fm);
        mSubjectTextView = (TextView) findViewById(R.id.fm_subject);

        mPreviousBtn = (ImageButton) findViewById(R.id.fm_previous);
        mPlayBtn = (ImageButton) findViewById(R.id.fm_playpause);
        mNextBtn = (ImageButton) findViewById(R.id.fm_next);

        mPreviousBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        List<RadioInfo> list = null;
        // Picks the source list. Empty state uses the default list. Otherwise the map entry is
        // used, falling back to the default list when the state has no entry. If the map itself is
        // null, list stays null and mList is left unchanged.
        if (TextUtils.isEmpty(mSelState)) {
            list = FMRadiosCache.getInstance().getFMList();//默认fm电台列表
        } else {
            Map<String, List<RadioInfo>> map = FMRadiosCache.getInstance().getRadioMap();
            if (map != null) {
                list = map.get(mSelState);//选中选项对应的电台列表
                if (list == null) {
                    list = FMRadiosCache.getInstance().getFMList();
                }
            }
        }
        // An empty or missing cache list leaves mList as it was, which is empty on first creation.
        if (null != list && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
        }
        if (mList != null && mList.size() > 0) {
            // Finds the requested station and remembers its position. Example: ids [5, 7, 9] with
            // mFMID 7 gives mSelIndex 1; with no match mRadioInfo stays null and the UI is not
            // filled.
            for (int i = 0, size = mList.size(); i < size; i++) {
                RadioInfo item = mList.get(i);
                if ((item != null) && (item.getFmID() == mFMID)) {
                    mRadioInfo = item;
                    mSelIndex = i;
                    break;
                }
            }
        }
        if (mRadioInfo != null)
            updateFMUI(mRadioInfo);
    }

    /**
     * Builds a fresh receiver and registers it; it is called from onStart and unregistered in
     * onStop, so each visible period has exactly one registration.
     */
    private void initBroadCast() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                String action = intent.getAction();
                // Unplugging the headset shows the plug-in tip and forces the play icon, since
                // playback stops without it.
                if (action.equals("FM_ON_EAR_PHONE_PLUGIN_OUT_ACTION")) {
                    showPlugEarphoneTip();
                    mPlayBtn.setImageResource(R.drawable.btn_fm_play);
                } else if (action.equals("FM_ON_PLAY_ACTION")) {
                    mPlayBtn.setImageResource(R.drawable.btn_fm_pause);
                    JSONObject gsonObj = new JSONObject();
                    try {
                        gsonObj.put("fmID", FMPlayer.getFmid() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    MsgQueueManager.getInstance().addNormalMsg(null, "MSG_PLAY_FM", gsonObj.toString());
                } else if (action.equals("FM_ON_PAUSE_ACTION")) {
                    mPlayBtn.setImageResource(R.drawable.btn_fm_play);
                } else if (action.equals("FM_ON_EAR_PHONE_PLUGIN_IN_ACTION")) {
                    // Plugging the headset back in restarts the current station.
                    onPlayPauseFM(true);
                } else if (action.equals("FM_NOT_SUPPORT")) {
                    isNotSupport = true;//标记当前电台不支持
                    mPlayBtn.setImageResource(R.drawable.btn_fm_play);
                    Toast.makeText(FMPlayActivity.this, R.string.not_support_fm, Toast.LENGTH_SHORT).show();
                } else if (action.equals("ACTION_FM_AUDIO_CHANGE") || action.equals("ACTION_FM_POWER_DOWN")
                        || action.equals("ACTION_FM_POWER_UP")) {
                    Log.d("FMPlayActivity", action);
                    if (FMPlayer.isOpenSound()) {
                        btnFmSound.setImageResource(R.drawable.btn_fm_speaker);
                    } else {
                        btnFmSound.setImageResource(R.drawable.btn_fm_headset);
                    }

                    if (FMPlayer.isPlay()) {
                        mPlayBtn.setImageResource(R.drawable.btn_fm_pause);
                    } else {
                        mPlayBtn.setImageResource(R.drawable.btn_fm_play);
                    }
                }
            }

        };

        // Every action handled in onReceive is listed here; an action added to onReceive but not
        // to the filter would never arrive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("FM_ON_EAR_PHONE_PLUGIN_IN_ACTION");
        filter.addAction("FM_ON_PLAY_ACTION");
        filter.addAction("FM_ON_PAUSE_ACTION");
        filter.addAction("FM_ON_EAR_PHONE_PLUGIN_OUT_ACTION");
        filter.addAction("FM_NOT_SUPPORT");
        filter.addAction("ACTION_FM_POWER_DOWN");
        filter.addAction("ACTION_FM_POWER_UP");
        filter.addAction("ACTION_FM_AUDIO_CHANGE");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Broadcasts are not received while stopped, so the icons are re-read from FMPlayer each
        // time the screen resumes.
        if (FMPlayer.isPlay()) {// 开始播放时显示暂停按钮
            mPlayBtn.setImageResource(R.drawable.btn_fm_pause);
        } else {// 暂停播放时显示播放按钮
            mPlayBtn.setImageResource(R.drawable.btn_fm_play);
        }

        if (FMPlayer.isOpenSound()) {
            btnFmSound.setImageResource(R.drawable.btn_fm_speaker);
        } else {
            btnFmSound.setImageResource(R.drawable.btn_fm_headset);
        }

    }

    /**
     * 刷新当前电台的显示信息
     */
    private void updateFMUI(RadioInfo item) {
        // Sets mRadioInfo but not mSelIndex; callers that change station keep the index in step
        // themselves.
        RadioInfo radioInfo = item;
        if (radioInfo != null) {
            mRadioInfo = radioInfo;
            String imgUrl = radioInfo.getIcon();
            // The raw icon value is resolved through ItemCache.getStaticAddr before loading, and
            // the result also drives the palette colours.
            imgUrl = ItemCache.getInstance().getStaticAddr(imgUrl);
            glideWithUrl(imgUrl);
            mSubjectTextView.setText(radioInfo.getStation());
            mFMTextView.setText(getString(R.string.fm) + " " + radioInfo.getFM());
            mDescTextView.setText(radioInfo.getDescr());
        }
    }

    /**
     * fm 播放和暂停的切换
     *
     * @param isRestart 是否重新开始播放当前电台
     */
    public void onPlayPauseFM(boolean isRestart) {
        // isRestart is true when changing or resuming a station and false from the play/pause
        // button, so the receiver of "FM_PLAY_PAUSE_ACTION" can tell a toggle from a fresh start.
        if (!isEarphonePlugIn()) {
            showPlugEarphoneTip();
        } else if (mRadioInfo != null) {
            Intent intent = new Intent("FM_PLAY_PAUSE_ACTION");
            intent.putExtra("fmid", mRadioInfo.getFmID());
            intent.putExtra("fm", mRadioInfo.getFM());
            intent.putExtra("fmName", mRadioInfo.getStation());
            intent.putExtra("isRestart", isRestart);
            sendBroadcast(intent);
        }
    }

    public void onPreviousFM() {
        if (!isEarphonePlugIn()) {
            showPlugEarphoneTip();
        } else if (mList != null && mList.size()!=0) {
            // Wraps backwards. Example: 3 stations at index 0 gives -1, which becomes 2.
            mSelIndex--;
            if (mSelIndex < 0) {
                mSelIndex = mList.size() - 1;
            }
            RadioInfo item = mList.get(mSelIndex);
            if (item != null) {
                updateFMUI(item);
                onPlayPauseFM(true);
            }
        }
    }

    public void onNextFM() {
        if (!isEarphonePlugIn()) {
            showPlugEarphoneTip();
        } else if (mList != null && mList.size()!=0) {
            // Wraps forwards. Example: 3 stations at index 2 gives 3, which becomes 0.
            mSelIndex++;
            if (mSelIndex > mList.size() - 1) {
                mSelIndex = 0;
            }
            RadioInfo item = mList.get(mSelIndex);
            if (item != null) {
                updateFMUI(item);
                onPlayPauseFM(true);
            }
        }
    }

    /**
     * Only a wired headset counts; this check gates previous, next and play/pause.
     */
    public boolean isEarphonePlugIn() {
        AudioManager am =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        boolean isHeadSetOn = am.isWiredHeadsetOn();
        return isHeadSetOn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initBroadCast();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // mReceiver is non-null after the first onStart, so the first guard only matters if onStop
        // runs without a prior onStart.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    public void showPlugEarphoneTip() {
        CommonDialog.showOkDialog(this, getResources().getString(R.string.pop_plug_headphones));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Debounces media and headset-hook keys. Each press cancels any pending message and
        // schedules a new one 1000 ms later, so a burst of presses yields a single icon refresh
        // one second after the last. The KEY_CODE data is not read by the handler. Returning false
        // leaves the key unconsumed.
        if (KeyEvent.KEYCODE_MEDIA_PLAY == keyCode || KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode
                || KeyEvent.KEYCODE_MEDIA_STOP == keyCode || KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putInt("KEY_CODE", keyCode);
            msg.setData(data);
            msg.what = 1;
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendMessageDelayed(msg, 1000);
        }
        return false;
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event of a key press (repeat count 0) leaves the screen; false is
        // returned for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            super.onBackPressed();
        }

        return false;
    }
    Handler mHandler=null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_fm_sound:
                // The speaker route may be toggled only with a headset present, while FMPlayer is
                // playing and the station has not been marked unsupported. The icon is set to the
                // new route before FMPlayer is told.
                if (!FMPlayer.isEarphonePlugIn(FMPlayActivity.this)) {
                    showPlugEarphoneTip();
                } else if (!isNotSupport && FMPlayer.isPlay()) {
                    if (FMPlayer.isOpenSound()) {
                        btnFmSound.setImageResource(R.drawable.btn_fm_headset);
                        FMPlayer.setOpenSond(false);
                    } else {
                        btnFmSound.setImageResource(R.drawable.btn_fm_speaker);
                        FMPlayer.setOpenSond(true);
                    }
                }
                break;
            case R.id.fm_previous:
                onPreviousFM();
                break;
            case R.id.fm_playpause:
                // False so the receiver toggles the current state instead of restarting the
                // station.
                onPlayPauseFM(false);
                break;
            case R.id.fm_next:
                onNextFM();
                break;
            default:
                break;

        }
    }

    private void glideWithUrl(String bitmapUrl) {

        // On success the bitmap feeds three things: the palette, the background view at half
        // opacity, and the icon view via MyImageLoader.displaycicleImage.
        Glide.with(this).load(bitmapUrl).asBitmap().into(new BitmapImageViewTarget(mPlaypageImage) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                getPalette(resource);
                mPlaypageImage.setAlpha(0.5f);
                mPlaypageImage.setImageBitmap(resource, true);
                MyImageLoader.displaycicleImage(FMPlayActivity.this, mIconImageView, resource);
            }

            @Override
            public void onLoadFailed(Exception e,Drawable errorDrawable ) {
                super.onLoadFailed(e,errorDrawable);
                // On failure the bundled small_album_icon stands in for both the palette source
                // and the background, so colours are always recomputed.
                Bitmap bitmap=BitmapFactory.decodeResource(FMPlayActivity.this.getResources(),R.drawable.small_album_icon);
                getPalette(bitmap);
                mPlaypageImage.setAlpha(0.5f);
                mPlaypageImage.setImageBitmap(bitmap, true);
                MyImageLoader.displaycicleImage(FMPlayActivity.this, mIconImageView, null, R.drawable.small_album_icon);
            }
        });
    }

    /**
     * 取色接口v7包
     */
    private void getPalette(Bitmap resource) {
        // With at most one colour requested, the first swatch, when present, is the one used.
        // generate is asynchronous and the listener then updates views.
        Palette.Builder builder = new Palette.Builder(resource);
        builder.maximumColorCount(1);
        builder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                List<Palette.Swatch> swatches = palette.getSwatches();
                // With no swatch, fixed defaults apply: white title, light grey body text,
                // near-black background.
                if (swatches == null || swatches.size() == 0) {
                    titleColor = Color.parseColor("#ffffff");
                    desColor= Color.parseColor("#c5c5c5");
                    backgroundColor = Color.parseColor("#101010");
                    changeHeaderMask(backgroundColor);
                    setTextColor(titleColor, desColor);
                    return;
                } else {
                    paletteColor(swatches.get(0));
                }

            }

            /**
             * 从取到的色样中取色
             *
             */
            private void paletteColor(Palette.Swatch swatch) {
                // The swatch's RGB colours the header mask, and its title and body text colours
                // are passed on for the labels.
                backgroundColor = swatch.getRgb();
                titleColor = swatch.getTitleTextColor();
                desColor = swatch.getBodyTextColor();
                changeHeaderMask(backgroundColor);
                setTextColor(titleColor, desColor);
            }

            /**
             * 获取到颜色后，统一设置这些值
             *
             */
            private void setTextColor(int titleColor, int desColor) {


                // Every label and button tint uses desColor, the body colour; the titleColor
                // argument is not applied in this method.
                mFMTextView.setTextColor(desColor);
                mSubjectTextView.setTextColor(desColor);
                tv.setTextColor(desColor);
                mDescTextView.setTextColor(desColor);

                // SRC_ATOP paints the colour only where the icon has pixels, keeping each icon's
                // shape and transparency.
                mPreviousBtn.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                mNextBtn.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                mPlayBtn.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                backBtn.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                btnFmSound.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
            }



            public void changeHeaderMask(int changecolor) {
                // Decodes the raw mask image at a reduced size (sample size 10), which keeps the
                // per-pixel loop below short.
                InputStream is = getResources().openRawResource(R.raw.cols_detail_mark);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = 10;
                Bitmap mBitmap = BitmapFactory.decodeStream(is,null,options);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                int mBitmapWidth=mBitmap.getWidth();
                int mBitmapHeight=mBitmap.getHeight();
                int []newColors=new int[mBitmapWidth*mBitmapHeight];
                int count=0;
                int newColor=0x00000000;
                // Rebuilds the mask pixel by pixel, keeping each pixel's alpha and replacing its
                // RGB with changecolor. Example: a pixel of alpha 0x80 with changecolor 0xFF336699
                // becomes 0x80336699. The row-major order matches what createBitmap expects.
                for(int i=0;i<mBitmapHeight;i++){
                    for(int j=0;j<mBitmapWidth;j++){
                        int color=mBitmap.getPixel(j, i);
                        int alpha=Color.alpha(color);
                        newColor=Color.argb(alpha,Color.red(changecolor),
                                Color.green(changecolor),Color.blue(changecolor));
                        newColors[count]=newColor;
                        count++;
                    }
                }
                // The decoded source is no longer needed once its alpha values are copied into
                // newColors.
                mBitmap.recycle();
                // ARGB_4444 keeps only 4 bits per channel, so the mask's alpha gradient and tint
                // are reduced to 16 levels each.
                Bitmap newBitmap=Bitmap.createBitmap(newColors, mBitmapWidth, mBitmapHeight,Bitmap.Config.ARGB_4444);
                headerMask.setImageBitmap(newBitmap);
            }
        });
    }

}

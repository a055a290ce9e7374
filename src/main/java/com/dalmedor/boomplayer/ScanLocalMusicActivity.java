/*
 * Runs a one-shot media scan of external storage and reports how many local tracks were found.
 * Tapping start swaps the start button for the scanning layout, spins an icon and requests a scan.
 * On KitKat and later it uses MediaUtil.scanLocalPath with a completion listener; on older
 * versions it sends a MEDIA_MOUNTED broadcast. Completion can arrive through mHandler message 100
 * or through ScanSdReceiver, and mIsFinished lets only the first of them call scanFinishToUpdate.
 * That method rescans the local music cache and shows the count. Cancel stops the spin and leaves.
 */
package com.dalmedor.boomplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;
import com.dalmedor.boomplayer.download.utils.LocalMusicObserver;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MediaUtil;

public class ScanLocalMusicActivity extends TransBaseActivity{
    private ImageView mRotateImageView;
    private RelativeLayout mStartScanBtn;
    private RelativeLayout mCancelScanBtn;
    private LinearLayout mScanningLayout;
    private TextView mScanFinishTV;
    private TextView mScanHintTV;
    private Animation mRotateAnimation;
    private Handler mHandler;
    /**
     * Never reset once set. The start button hides itself on tap, so each screen runs one scan and
     * any later completion signal is dropped.
     */
    private boolean mIsFinished;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    private ScanSdReceiver mScanSdReceiver;
    private TextView cancelScanTx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_local_music);

        mRotateImageView = (ImageView) findViewById(R.id.iv_scan_rotate);
        mStartScanBtn = (RelativeLayout) findViewById(R.id.btn_start_scan);
        mCancelScanBtn = (RelativeLayout) findViewById(R.id.btn_cancel_scan);
        mScanningLayout = (LinearLayout) findViewById(R.id.has_scan_layout);
        mScanFinishTV = (TextView) findViewById(R.id.tv_scan_finish_prompt);
        mScanHintTV = (TextView) findViewById(R.id.tv_draw_hint);
        cancelScanTx = (TextView) findViewById(R.id.cancel_scan_tx);

        // Only the start button shows until a scan begins.
        mScanningLayout.setVisibility(View.GONE);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //点击开始扫描按钮
        mStartScanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mStartScanBtn.setVisibility(View.GONE);
                mScanningLayout.setVisibility(View.VISIBLE);
                mScanHintTV.setVisibility(View.VISIBLE);
                mScanFinishTV.setVisibility(View.GONE);

                // A large angle over a long duration gives steady spinning without repeat
                // settings: 180000 degrees in 500000 ms is 0.36 degrees per ms, one turn per
                // second, for 500 turns.
                mRotateAnimation = new RotateAnimation(0,180000, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                mRotateAnimation.setDuration(500000);
                mRotateAnimation.setFillAfter(true);
                mRotateAnimation.setInterpolator(ScanLocalMusicActivity.this, android.R.anim.linear_interpolator);
                mRotateImageView.startAnimation(mRotateAnimation);

                // On KitKat and later the completion comes from the listener; older versions rely
                // on the scanner's broadcasts reaching ScanSdReceiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    MediaUtil.scanLocalPath(ScanLocalMusicActivity.this,
                            Environment.getExternalStorageDirectory().getAbsolutePath(),
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    // Posting to mHandler moves the UI update onto the main thread
                                    // where the handler was created, whichever thread calls this
                                    // listener.
                                    mHandler.sendEmptyMessage(100);
                                    try {
                                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_FINISHED"));
                                    } catch (SecurityException e) {
                                        // Only the system may send this action; the handler message above reports the finish.
                                    }
                                }
                            });
                } else {
                    // Announces the storage root as newly mounted with a file URI, which prompts a
                    // media scan whose start and finish broadcasts the receiver listens for.
                    sendBroadcast(new Intent( "android.intent.action.MEDIA_MOUNTED",
                            Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
                }
            }
        });

        //取消扫描
        mCancelScanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null when cancel is tapped before a scan was started.
                if (mRotateAnimation != null) {
                    mRotateAnimation.cancel();
                }
                onBackPressed();
            }
        });

        // Created with no looper argument inside onCreate, so it handles messages on the main
        // thread. It is assigned after the click listeners, which only read it once a scan runs.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (100 == msg.what && !mIsFinished) {
                    mIsFinished = true;
                    scanFinishToUpdate();
                }
            }
        };

        cancelScanTx.setText(R.string.cancel);
        // The file data scheme is needed because these broadcasts carry a file URI, and a filter
        // with no scheme would not match them.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addDataScheme("file");
        mScanSdReceiver = new ScanSdReceiver();
        registerReceiver(mScanSdReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mScanSdReceiver);
    }

    /**
     * Refreshes the local music cache, counts all known tracks and swaps the hint for a result
     * message. It is called at most once, from the handler or the receiver, both on the main
     * thread.
     */
    private void scanFinishToUpdate(){
        LocalMusicObserver.setScaning(true);
        LocalMusicCache.getInstance().scanLocalMusic();
        mScanHintTV.setVisibility(View.GONE);
        int size = LocalMusicController.getInstance().getAllMusicList().size();

        String resultStr = "";
        // Above one the wording is plural: 3 tracks use scan_complete_tips with the placeholder
        // replaced by "3", while 0 or 1 use the single form.
        if (size > 1) {
            resultStr = ConstantUtil.replace("{$targetNumber}",size+"",getString(R.string.scan_complete_tips));
        } else {
            resultStr = ConstantUtil.replace("{$targetNumber}",size+"",getString(R.string.scan_complete_tips_single));
        }

        mScanFinishTV.setVisibility(View.VISIBLE);
        mScanFinishTV.setText(resultStr);
        // The cancel button now reads back; its click still cancels the animation and leaves.
        cancelScanTx.setText(R.string.back);
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
        }
        LocalMusicObserver.setScaning(false);
    }

    public class ScanSdReceiver extends  BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A scanner start is ignored; only a finish completes the screen.
            if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
            } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                if (!mIsFinished) {
                    mIsFinished = true;
                    scanFinishToUpdate();
                }
            }
        }
    }

}

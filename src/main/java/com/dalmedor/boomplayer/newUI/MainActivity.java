/*
 * Hosts the main screen: a drawer, a player control bar and a stack of CommonFragment screens
 * tracked in mFragmentList alongside the fragment back stack. onCreate shows a progress bar, then
 * 100 ms later installs the control bar and the root MainFragment, subscribes to a close event on
 * RxBus and routes the launch intent. Routing sends an intent to deep-link handling, to external
 * file playback, or through the "toActivity" extra to a named secondary screen; onNewIntent
 * repeats this routing for later intents. Back presses close the drawer, pop the top screen, or
 * move the task to the background once only the root is left.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.dalmedor.boomplayer.MessageActivity;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.home.MediaButtonReceiver;
import com.dalmedor.boomplayer.home.PremiumActivity;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.newUI.AdCustom.ImageCycleView;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.baseFragment.BaseBackFragment;
import com.dalmedor.boomplayer.newUI.customview.BottomView.PlayCtrlBarFragment;
import com.dalmedor.boomplayer.newUI.fragment.MainFragment;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.play.MusicPlayerActivity;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MainActivity extends TransBaseActivity implements BaseBackFragment.OnAddFragmentListener,NewFragmentHanlderInterface {
    /**
     * Screens in display order, with index 0 the root MainFragment. fragmentReplace appends and
     * back removes from the end. The list stays null until initFragment runs in the delayed setup.
     */
    private List<CommonFragment> mFragmentList;
    /**
     * Set in the normal onCreate path. onDestroy clears it only while it still points at this
     * object, so a newer instance's reference is not wiped.
     */
    public static MainActivity instance = null;
    private ProgressBar loadbar;
    /**
     * Runs the delayed setup. onDestroy removes its pending callbacks so that setup cannot run
     * after the activity is gone.
     */
    private final Handler mInitHandler = new Handler();
    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * The "fromNotify" extra from the launch or latest intent, 0 when absent. It is forwarded to
     * the download and message screens.
     */
    private int startFrom = -1;
    /**
     * The "toActivity" extra naming a screen for processExtra to open; null or empty means no
     * screen.
     */
    private String mainActivityToType;
    /**
     * True when recreated from saved state. onCreate then skips all setup and finishes, since
     * BaseActivity has already started the app over, and onNewIntent ignores new intents.
     */
    boolean isRestart = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A restored instance takes this path and skips everything in the else branch. It has no
        // layout or fragment list, so it closes at once instead of showing a blank screen.
        if (savedInstanceState != null) {
            isRestart = true;
            finish();
        } else {
            // Any exception from ad SDK setup is caught and ignored, so the screen still starts.
            try {
                MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
            }
            catch(Exception ex){

            }
            startFrom = getIntent().getIntExtra("fromNotify", 0);
            mainActivityToType = getIntent().getStringExtra("toActivity");
            setContentView(R.layout.activity_main);
            ButterKnife.bind(this);
            instance = this;

            loadbar = (ProgressBar) findViewById(R.id.loadding_progressbar);
            loadbar.setVisibility(View.VISIBLE);

            // Fragment setup, the RxBus subscription and intent routing run 100 ms after onCreate
            // instead of inside it. initFragment must come before anything that calls back() or
            // fragmentReplace, because both read mFragmentList.
            mInitHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // commitAllowingStateLoss keeps the commit from throwing if the activity state
                    // was already saved by the time this delayed task runs.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_play_ctrl_bar, PlayCtrlBarFragment.instance()).commitAllowingStateLoss();
                    initFragment();
                    initRxBus();
                    handlerIntent(MainActivity.this.getIntent());
                    processExtra();
                }
            }, 100);
            super.createShareManager();
            ConstantUtil.MAIN_ACTIVITY_IS_ALIVE = true;
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    /**
     * loadbar is null on a restored instance, which never reaches findViewById.
     */
    public void hideLoading() {
        if (loadbar != null)
            loadbar.setVisibility(View.GONE);
    }

    /**
     * When at least one screen is tracked, the top screen gets onHideFragment and is hidden rather
     * than removed, so it keeps its state. The new fragment is added over it and appended to the
     * list, e.g. [Main] becomes [Main, F] with Main hidden. Otherwise the container is simply
     * replaced and the list is left alone. Both paths add a back-stack entry, which back() later
     * pops.
     */
    @Override
    public void fragmentReplace(CommonFragment fragment) {
        Log.i("绝园的界界", " fragmentReplace，mFragmentList.size()：" + mFragmentList.size());
        if (fragment != null && mFragmentList.size() >= 1) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mFragmentList.get(mFragmentList.size() - 1).onHideFragment();
            transaction.hide(mFragmentList.get(mFragmentList.size() - 1)).add(R.id.activity_fragment_layout, fragment);
            mFragmentList.add(fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.activity_fragment_layout, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }


    /**
     * First posts whether the drawer should be usable, judged by the size before popping: false
     * with more than two screens, true otherwise. For example, [Main, A, B] posts false and then
     * pops to [Main, A]. An open left drawer is closed instead of popping anything.
     */
    private void back() {
        Log.i("绝园的界界", " mFragmentList.size()：" + mFragmentList.size() );
        Log.i("绝园的界界", " mFragmentList.get(mFragmentList.size() - 1)"+mFragmentList.get(mFragmentList.size() - 1).toString() );
        if (mFragmentList.size() > 2) {
            RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
        } else {
            RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(true));
        }
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else {
            if (mFragmentList.size() == 1) {
                // With only the root left, the task moves to the background rather than finishing,
                // so the activity and its fragments stay alive.
                moveTaskToBack(true);
            }else if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawers();
            }  else {
                // Notifies the top screen, pops its back-stack entry and drops it from the list,
                // keeping the list and back stack in step.
                CommonFragment fragment = mFragmentList.get(mFragmentList.size() - 1);
                fragment.onBackPressed();
                getSupportFragmentManager().popBackStack();
                mFragmentList.remove(mFragmentList.size() - 1);
                // The newly exposed screen is told it is shown only when it is not the root. For
                // example, [Main, A, B] pops to [Main, A] and A gets onShowFragment, while [Main,
                // A] pops to [Main] and nothing is called.
                if (mFragmentList.size() > 1) {
                    mFragmentList.get(mFragmentList.size() - 1).onShowFragment();
                }

            }
        }
    }

    @Override
    public synchronized void onBackPressed() {
        back();
    }


    /**
     * Forwards every key release, with the constant 2, to MediaButtonReceiver. Returning false
     * leaves the event unconsumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        MediaButtonReceiver.receiveMediaButton(keyCode, event, 2);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down runs back(). Repeats from a held key, with a repeat count
        // above 0, are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
        }
        return false;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    /**
     * Cancels any pending delayed setup and clears the alive flag. It also clears the queue of the
     * static handler shared by ImageCycleView. The close-event subscription is null when setup
     * never ran, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInitHandler.removeCallbacksAndMessages(null);
        ConstantUtil.MAIN_ACTIVITY_IS_ALIVE = false;
        if (instance == this)
            instance = null;
        ImageCycleView.mHandler.removeCallbacksAndMessages(null);
        if (rxExitMaintResponse != null)
            rxExitMaintResponse.unsubscribe();
    }

    @Override
    public void onAddFragment(Fragment fragment) {

    }

    /**
     * Rebuilds the list with MainFragment as the single root and replaces the container content
     * with it. No back-stack entry is added here, so the root is never popped.
     */
    public void initFragment() {
        mFragmentList = null;
        mFragmentList = new ArrayList<CommonFragment>();
        MainFragment mainFragment = MainFragment.newInstance(this);
        mFragmentList.add(mainFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_fragment_layout, mainFragment);

        transaction.commitAllowingStateLoss();

    }

    private Subscription rxExitMaintResponse;

    /**
     * Finishes this activity when an event whose fragmentType is exactly "close
     * ChangeCoverActivity" arrives on RxBus; errors are ignored. The subscription is kept so
     * onDestroy can end it.
     */
    private void initRxBus() {
        rxExitMaintResponse = RxBus.getDefault().toObserverable(closeChangeCoverResponse.class)
                .subscribe(new Action1<closeChangeCoverResponse>() {
                    @Override
                    public void call(closeChangeCoverResponse userEvent) {
                        if (userEvent.fragmentType.equals("close ChangeCoverActivity")) {
                            finish();
         Log.i("绝园的界界", "关闭的存在，，，");

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

   /**
    * Marks the intent with "isHandle" before acting, so the same intent object passed in again
    * does nothing. "isFromScheme" is checked before "isUri", so an intent carrying both is treated
    * as a deep link.
    */
   public void handlerIntent(Intent intent){
        if (intent == null)return;

        if(intent.getBooleanExtra("isHandle",false)) return;

        intent.putExtra("isHandle",true);

        if(intent.hasExtra("isFromScheme")){
            deeplink(intent);
        }else if(intent.hasExtra("isUri")){
            playExternalMusic(intent);
        }
   }

    /**播放外部音乐*/
    public void  playExternalMusic(Intent intent){
        // Plays the "path" extra at once, passing the "isUri" flag through. The player screen
        // opens 1.5 s later on a Handler of the calling thread.
        if(intent.hasExtra("isUri")){
            String path=intent.getStringExtra("path");
            PalmMusicPlayer.getInstance().playSingleMusic(path,intent.getBooleanExtra("isUri",false));

            Handler mHandler = new Handler();
            Runnable mUpdateTimeTask = new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(MainActivity.this, MusicPlayerActivity.class);
                    startActivity(intent);
                }
            };
            mHandler.postDelayed(mUpdateTimeTask, 1500);
        }
    }

    /**
     * 深度链接
     * @param mainIntent
     */
    private void deeplink(Intent mainIntent) {
        // Routes on "itemType". COL opens artist detail for colType 2, collection detail for any
        // other non-zero type, and nothing for 0. MUSIC parses the "music" JSON into a one-item
        // list, starts playback at index 0 and opens the player. VIDEO opens the video screen with
        // autoplay on. EXCLUSIVE opens the web view. A missing or unknown type does nothing.
        String itemType = mainIntent.getStringExtra("itemType");
        if(itemType != null){
            if(itemType.equals("COL")){
                String colID = mainIntent.getStringExtra("colID");
                int colType = mainIntent.getIntExtra("colType",0); //默认0表示非专辑也非歌手
                if(colType != 0){
                    Intent intent;
                    if(colType == 2){
                        //artist id
                        intent= new Intent(MainActivity.this,ArtistsDetailActivity.class);
                    }else {
                        intent= new Intent(MainActivity.this,DetailColActivity.class);
                    }
                    intent.putExtra("colID",colID);
                    startActivity(intent);
                }
            }else if(itemType.equals("MUSIC")){
                String jsonObjStr = mainIntent.getStringExtra("music");
                Music music = new Gson().fromJson(jsonObjStr,Music.class);
                MusicFile musicFile = MusicFile.newMusicFile(music);
                List<MusicFile> musicList = new ArrayList<MusicFile>();
                musicList.add(musicFile);
                PalmMusicPlayer.getInstance().playMusicList(musicList, musicFile, 0, null);

                Intent playActivity = new Intent(MainActivity.this, MusicPlayerActivity.class);
                startActivity(playActivity);

            }else if(itemType.equals("VIDEO")){
                String videoID = getIntent().getStringExtra("videoID");

                Intent intent = new Intent(MainActivity.this,DetailVideoActivity.class);
                intent.putExtra("videoID",videoID);
                intent.putExtra("isAutoPlaying",true);
                startActivity(intent);
            }else if(itemType.equals("EXCLUSIVE")){
                String blogId = getIntent().getStringExtra("blogID");
                Intent intent = new Intent(MainActivity.this,WebViewActivity.class);
                // A blogID that is missing or not a number is logged, and the web view still
                // opens, just without a "blogId" extra.
                try{
                    intent.putExtra("blogId",Integer.valueOf(blogId));
                }catch (Exception e){
                    Log.e("BP-MainActivity","Schema",e);
                }
                startActivity(intent);
            }

        }
    }

    /**
     * Opens the download detail screen through the application context and forwards startFrom as
     * "fromNotify".
     */
    public void processExtraToDownload(){
        Intent intent = new Intent(MusicApplication
                .getInstance(), DownloadDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.putExtra("fromNotify",startFrom);
        startActivity(intent);
    }
    /**
     * Same pattern as processExtraToDownload, but opens the message screen.
     */
    public void processExtraToMsg(){
        Intent intent = new Intent(MusicApplication.getInstance(), MessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.putExtra("fromNotify",startFrom);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the "toActivity" value to exactly one screen and ignores unknown values. The detail,
     * web view, video and artist screens copy their ids from the current intent, with colType and
     * blogId defaulting to 0. The video screen opens without autoplay here, unlike the VIDEO deep
     * link.
     */
    private void processExtra() {
        if(!TextUtils.isEmpty(mainActivityToType)){
            if(mainActivityToType.equals("message_activity")){
                processExtraToMsg();
            }
            else if(mainActivityToType.equals("download_activity")){
                processExtraToDownload();
            }
            else if(mainActivityToType.equals("premium_activity")){
                Intent intent=new Intent(this, PremiumActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                startActivity(intent);
            }
            else if(mainActivityToType.equals("detailcol_activity")){
                Intent intent=new Intent(this,DetailColActivity.class);
                intent.putExtra("colID",getIntent().getStringExtra("colID"));
                intent.putExtra("colType",getIntent().getIntExtra("colType",0));
                startActivity(intent);
            }
            else if(mainActivityToType.equals("webview_activity")){
                Intent intent=new Intent(this,WebViewActivity.class);
                intent.putExtra("blogId",getIntent().getIntExtra("blogId",0));
                startActivity(intent);
            }
            else if(mainActivityToType.equals("video_activity")){
                Intent intent=new Intent(this,DetailVideoActivity.class);
                intent.putExtra("videoID",getIntent().getStringExtra("videoID"));
                intent.putExtra("isAutoPlaying",false);
                startActivity(intent);
            }
            else if(mainActivityToType.equals("artist_detail_activity")){
                Intent intent=new Intent(this,ArtistsDetailActivity.class);
                intent.putExtra("colID",getIntent().getStringExtra("colID"));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(!isRestart){
            // setIntent has to come first, because handlerIntent, startFrom and mainActivityToType
            // all read getIntent().
            setIntent(intent);
            handlerIntent(MainActivity.this.getIntent());
            startFrom = getIntent().getIntExtra("fromNotify", 0);
            mainActivityToType = getIntent().getStringExtra("toActivity");
            Log.i("绝园的界界", "Main监听到的存在：" + startFrom);
            // The drawer is unlocked for every new intent handled here.
            if(drawerLayout!=null)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            processExtra();
        }

    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Event type posted on RxBus. Only a fragmentType of "close ChangeCoverActivity" makes this
     * activity finish.
     */
    public static class closeChangeCoverResponse {
        public String fragmentType;

        public closeChangeCoverResponse(String fragmentType) {
            this.fragmentType = fragmentType;
        }
    }

    /**
     * Writes the timer settings to the "palmmusic" preferences. The selection is set to the
     * localized "off" string and the opened flag ends up false, because the later putBoolean on
     * the same key replaces the first. commit writes synchronously.
     */
    private void saveButtonState(boolean isChecked){
        SharedPreferences sp = getSharedPreferences("palmmusic", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("preferences_key_timer_opened", isChecked);
        editor.putString("preferences_key_timer_selected", getString(R.string.off));
        editor.putBoolean("preferences_key_timer_opened", false);
        editor.commit();
    }

}

/*
 * Drives the bottom playback bar: a swipeable pager of the current playlist's tracks, a play/pause
 * button with a loading spinner, a thin progress bar, a playlist button and a one-time tutorial
 * overlay. onReset rebuilds the pager from a copy of the engine's playlist and registers
 * mPlayerEngineListener with the shared player, whose callbacks then redraw the button and
 * progress bars. onReset runs on every resume and whenever the broadcast for a changed playing
 * track arrives. When a swipe settles on a new page, the bar calls skipTo on the engine. The pager
 * has an extra page at each end, so swiping past the last track reaches the first.
 */
package com.dalmedor.boomplayer.newUI.customview.BottomView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.media.PlayerEngineListener;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog.BottomMusicPlaylistOprDialog;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.play.OnRotateListener;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.util.ArrayList;
import java.util.List;

public class PlayCtrlBarFragment extends Fragment implements OnRotateListener, View.OnClickListener {
    PlayCtrlBarPagerAdapter mAdapter;
    BroadcastReceiver broadcastReceiver;
    BottomMusicPlaylistOprDialog bottomMusicPlaylistOprDialog;

    Button mPlayBtn,mPlayList;
    ProgressBar mSeekBar,mPlayPbar;
    RelativeLayout teachLayer;
    private Context mContext;
    BottomPlayBarViewPager mViewPager;
    /**
     * Preference keys for the tutorial overlay: the click flag is set once any track starts and
     * the complete flag once the user swipes the pager by hand, so the overlay shows only between
     * those two events.
     */
    final String IS_COMMPLET_TEACH="is_commplete_teach";
    final String IS_CLICK_PLAY_BTN="is_click_play_btn";
    /**
     * Returns a fragment with an empty argument bundle; nothing in this class reads its arguments.
     */
    public static PlayCtrlBarFragment instance() {
        Bundle args = new Bundle();
        PlayCtrlBarFragment instance = new PlayCtrlBarFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_play_ctrl_bar, container, false);
        return root;
    }
    private void addBtnListener(){
        mPlayBtn.setOnClickListener(this);
        mPlayList.setOnClickListener(this);
    }
    /**
     * INVISIBLE rather than GONE keeps the overlay's space in the layout in both cases.
     */
    private void checkTeachLayerShow(){
        if (isCanShowTeachLayer()){
            teachLayer.setVisibility(View.VISIBLE);
        }else {
            teachLayer.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isShowTeachLayer(){
        return teachLayer.getVisibility()==View.VISIBLE;
    }
    /**
     * True only when the playlist has at least one track, the tutorial is not yet marked complete
     * and a track has started at some point; for example, a first launch with a filled playlist
     * but nothing played yet gives false.
     */
    private boolean isCanShowTeachLayer(){
        boolean isCanShow=false;
        Playlist playlist = getPlayerEngine().getPlaylist();
        if (playlist!=null&&playlist.size()!=0){
            if (!SharedPreferencesUitls.getBoolean(IS_COMMPLET_TEACH,false)){
                isCanShow=SharedPreferencesUitls.getBoolean(IS_CLICK_PLAY_BTN,false);
            }
        }
        return isCanShow;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager=(BottomPlayBarViewPager) ButterKnife.findById(view, R.id.bottom_viewpager);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        mPlayBtn = (Button) ButterKnife.findById(view, R.id.bottom_play_button);
        mPlayList = (Button) ButterKnife.findById(view, R.id.play_btn_list);
        mSeekBar = (ProgressBar) ButterKnife.findById(view,R.id.play_progressbar);
        mPlayPbar = (ProgressBar) ButterKnife.findById(view,R.id.playBarLoadingBtn);
        teachLayer= (RelativeLayout) ButterKnife.findById(view,R.id.teaching_layer);
        addBtnListener();

        // onViewCreated can run again for the same fragment when its view is recreated, so any
        // receiver left from the earlier view is removed before the field is replaced.
        if (broadcastReceiver != null) {
            mContext.unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On the track-changed broadcast the pager and bars are rebuilt, and if the
                // playlist dialog has been opened at least once its contents are refreshed too.
                if (intent.getAction().equals("playing.music.changed.action")) {
                    onReset();
                    if (bottomMusicPlaylistOprDialog!=null){
                        bottomMusicPlaylistOprDialog.refreshDialog(getActivity());
                    }
                }
            }
        };
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("playing.music.changed.action");
        getActivity().registerReceiver(broadcastReceiver,intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the pager and bars from the engine's current state, then redraws
        // the play button, which onReset itself leaves untouched.
        onReset();
        drawPlayBtnView();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (broadcastReceiver !=null){
            // The receiver is registered in onViewCreated, which first removes any earlier one,
            // and the last one is removed here, through the context kept from onAttach.
            mContext.unregisterReceiver(broadcastReceiver);
        }
        if(mViewPager!=null){
            mViewPager.reset();
        }
        // refreshPlayView hands the player this bar's listener on every reset; it is let go here,
        // unless another page has set its own since.
        if (PalmMusicPlayer.getInstance().fetchPlayerEngineListener() == mPlayerEngineListener) {
            PalmMusicPlayer.getInstance().setPlayerEngineListener(null);
        }
        super.onDestroy();
    }


    private PlayerEngine getPlayerEngine() {
        return PalmMusicPlayer.getInstance().getPlayerEngineInterface();
    }

    /**
     * Rebuilds the pager from scratch: a new adapter over a copy of the playlist's tracks, or over
     * an empty list when there is no playlist, is set on the pager before the current page is
     * chosen.
     */
    public void onReset(){
        mAdapter=null;
        Playlist playlist = null;
        List<MusicFile> musicFiles = null;
        int selectIndex=0;
        playlist= getPlayerEngine().getPlaylist();
        if (playlist==null){
            musicFiles=new ArrayList<>();
        }else{
            // A new list, so later changes to the engine's list do not reach the adapter's data
            // until the next reset.
            musicFiles=new ArrayList<>(playlist.getMusicList());
            MusicFile playingMusic = getPlayerEngine().getPlaylist().getSelectedTrack();
            if(playingMusic!=null){
                // indexOf gives -1 when the selected track is not in the copy, and then no page is
                // selected below.
                selectIndex = musicFiles.indexOf(playingMusic);
            }
        }
        mAdapter=new PlayCtrlBarPagerAdapter(mContext,musicFiles);
        mViewPager.setAdapter(mAdapter);
        mAdapter.setViewPager(mViewPager);
        if (playlist!=null){
            if(selectIndex>=0){
                // Page numbers are the track index plus one because page 0 is the wrap-around
                // copy; for example, index 2 is page 3. Storing it as lastPagerPosition keeps the
                // next idle scroll state on that page from calling skipTo again.
                lastPagerPosition=selectIndex+1;
                mViewPager.setCurrentItem(selectIndex+1);
            }
        }
        mViewPager.reset();
        if(mSeekBar!=null) {
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
        }
        refreshPlayView();
        checkTeachLayerShow();
    }
    /**
     * Registers this bar's listener with the player and brings the progress bar in line with the
     * engine; the maximum becomes the track duration divided by 1000, matching the values
     * onTrackProgress passes.
     */
    private void refreshPlayView(){
        PalmMusicPlayer.getInstance().setPlayerEngineListener(mPlayerEngineListener);
        PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        if (playerEngine!=null&&playerEngine.getPlaylist()!=null&&!playerEngine.getPlaylist().isEmpty()){
            MusicFile curTrack = playerEngine.getPlaylist().getSelectedTrack();
            if (curTrack ==null){
                if(mSeekBar!=null) {
                    mSeekBar.setProgress(0);
                    mSeekBar.setSecondaryProgress(0);
                }
            } else{
                if(mSeekBar!=null) {
                    int seekBarProgress = mSeekBar.getProgress();
                    int seekBarMax = mSeekBar.getMax();
                    if (seekBarMax != curTrack.getDuration()/1000) {
                        mSeekBar.setMax(curTrack.getDuration()/1000);
                    }
                    // Progress is overwritten only when it is more than 1 away from the engine
                    // position in either direction; for example, a bar at 10 with the engine at 12
                    // is set to 12, but with the engine at 11 it stays at 10.
                    if (playerEngine.getPosition() - seekBarProgress > 1 || seekBarProgress - playerEngine.getPosition() > 1) {
                        mSeekBar.setProgress(playerEngine.getPosition());
                    }
                }
            }
        }
    }
    /**
     * Three states: playing and prepared shows the pause image; playing but not yet prepared shows
     * the loading pause image with the spinner; anything else shows the play image.
     */
    private void drawPlayBtnView(){
        if(getPlayerEngine().isPlaying()){
            //播放
            if(getPlayerEngine().isPrepared()){
                mPlayBtn.setBackgroundResource(R.drawable.btn_playbar_pause);
                mPlayPbar.setVisibility(View.INVISIBLE);
            }else{
                mPlayBtn.setBackgroundResource(R.drawable.btn_playbar_pause_n_loading);
                mPlayPbar.setVisibility(View.VISIBLE);
            }

        }else{
            //暂停
            mPlayBtn.setBackgroundResource(R.drawable.btn_playbar_play);
            mPlayPbar.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onRotate(float degree) {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bottom_play_button:
                // Toggles between play and pause; with no playlist the tap does nothing.
                PlayerEngine playerEngine =PalmMusicPlayer.getInstance().getPlayerEngineInterface();
                if (playerEngine.getPlaylist()!=null){
                    if(playerEngine.isPlaying()){
                        playerEngine.pause();
                    }else{
                        playerEngine.play(false);
                    }
                }
                break;
            case R.id.play_btn_list:
                // With no playlist or no tracks, a message is shown instead of the dialog. The
                // dialog is created on first use and kept, so the track-changed receiver can
                // refresh it.
                Playlist playList = PalmMusicPlayer.getInstance().getPlaylist();
                if (playList==null||playList.getMusicList().size()==0){
                    CommonDialog.showRs(mContext,mContext.getString(R.string.playlist_no_song));
                }else{
                    if (bottomMusicPlaylistOprDialog==null){
                        bottomMusicPlaylistOprDialog=new BottomMusicPlaylistOprDialog();
                    }
                    bottomMusicPlaylistOprDialog.showMainPlaylistOperationDialog(getActivity());
                }
                break;
        }
    }
//////////BottomPlayBar Pager/////////begin
    int curPagerPosition=0,lastPagerPosition=-1;

    /**
     * onPageSelected only records the newest page; the skip happens once scrolling becomes idle.
     */
    ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.e("onPageScroll","position="+position);
            curPagerPosition=position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // pages 0 and size+1 are wrap-around copies of the last and first track
            Log.e("onPageScroll","state="+state);
            // State 0 is ViewPager.SCROLL_STATE_IDLE, and nothing happens if the pager settled on
            // the page already recorded as last.
            if(state==0){
                if (lastPagerPosition!=curPagerPosition){
                    Playlist playlist = getPlayerEngine().getPlaylist();
                    if (playlist!=null&&playlist.size()!=0){
                        // setIsLock(true) is undone by a Handler task posted to run 1000 ms later
                        // on the thread that runs this callback.
                        mViewPager.setIsLock(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mViewPager.setIsLock(false);

                            }
                        }, 1000);
                        int size = getPlayerEngine().getPlaylist().getMusicList().size();
                        int position=0;
                        // Worked example with 3 tracks (pages 0 to 4): settling on page 0 plays
                        // index 2 and jumps without animation to page 3; settling on page 4 plays
                        // index 0 and jumps to page 1; settling on page 2 plays index 1.
                        if (curPagerPosition ==0){
                            position=size-1;
                            mViewPager.setCurrentItem(size,false);//切无动画
                        }else if (curPagerPosition ==size+1){
                            position=0;
                            mViewPager.setCurrentItem(1,false);//切无动画
                        }else{
                            position= curPagerPosition -1;
                        }
                        // lastPagerPosition takes the real page of the chosen track, so settling
                        // on that page again does not skip to the same track a second time.
                        lastPagerPosition=position+1;
                        // Clamping keeps skipTo within 0 to size-1 even if the page count and the
                        // playlist size disagree.
                        position=position<0?0:position;
                        position=position>=size?size-1:position;
                        getPlayerEngine().skipTo(position);
                        // Only a swipe the pager flags as made by hand marks the tutorial
                        // complete, and the flag is cleared after use.
                        if (mViewPager.isHandSwip()){
                            SharedPreferencesUitls.putBoolean(IS_COMMPLET_TEACH,true);
                            checkTeachLayerShow();
                            mViewPager.setIsHandSwip(false);

                        }

                    }

                }
            }
        }
    };
//////////BottomPlayBar Pager/////////end

//////////PlayEngineListener/////////begin
    public PlayerEngineListener	mPlayerEngineListener = new PlayerEngineListener() {
        // Network playback shows the loading image and spinner until the track is prepared, while
        // local playback goes straight to the pause image. Any started track also sets the play
        // flag, which lets the tutorial overlay appear.
        @Override
        public boolean onTrackStart(final MusicFile entry) {
        if(PalmMusicPlayer.getInstance().getPlayerEngineInterface().isNetPlay()) {
            mPlayBtn.setBackgroundResource(R.drawable.btn_playbar_pause_n_loading);
            mPlayPbar.setVisibility(View.VISIBLE);
        }else{
            mPlayPbar.setVisibility(View.INVISIBLE);
            mPlayBtn.setBackgroundResource(R.drawable.btn_playbar_pause);
        }
        SharedPreferencesUitls.putBoolean(IS_CLICK_PLAY_BTN,true);
        checkTeachLayerShow();
        return true;
    }

        @Override
        public void onTrackNoSong() {
            //无歌曲

        }

        @Override
        public void onTrackPrepared(boolean isPlayAfterPrepare) {

            // With a playlist present, the selected track's duration sets the bar maximum,
            // progress and buffering restart at 0, and the pause image is shown only if playback
            // follows preparation.
            Playlist playlist =PalmMusicPlayer.getInstance().getPlaylist();
            if (playlist!=null){
                MusicFile curTrack = PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack();
                mSeekBar.setProgress(0);
                mSeekBar.setSecondaryProgress(0);
                mSeekBar.setMax(curTrack.getDuration() / 1000);
                mPlayPbar.setVisibility(View.INVISIBLE);
                if(isPlayAfterPrepare){

                    mPlayBtn.setBackgroundResource(R.drawable.btn_playbar_pause);
                }

            }

        }

        @Override
        public void onTrackStreamError(int err_id, String err_tip) {
            CommonDialog.showRs(mContext,err_tip==null?"":err_tip);
        }
        @Override
        public void onTrackResume() {
            // Makes the same choice as the playing branch of drawPlayBtnView.
            if(getPlayerEngine().isPrepared()){
                mPlayBtn.setBackgroundResource(R.drawable.btn_playbar_pause);
                mPlayPbar.setVisibility(View.INVISIBLE);
            }else{
                mPlayBtn.setBackgroundResource(R.drawable.btn_playbar_pause_n_loading);
                mPlayPbar.setVisibility(View.VISIBLE);
            }

        }
        public void onTrackProgress(int seconds){
            mSeekBar.setProgress(seconds);
        }
        public void onTrackBuffering(int percent){
            // Buffering arrives as a percentage and is scaled to the bar's maximum; for example,
            // 50 percent of a maximum of 240 gives 120.
            int sec = (int) (percent / 100f* mSeekBar.getMax());
            mSeekBar.setSecondaryProgress(sec);
        }
        public void onTrackStop(){
            // Stopping shows the play image, resets both progress values and hides the spinner.
            mPlayBtn.setBackgroundResource(R.drawable.btn_playbar_play);
            if(mSeekBar!=null) {
                mSeekBar.setProgress(0);
                mSeekBar.setSecondaryProgress(0);
            }
            PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
            if(playerEngine.getPlaylist()!=null) {
                if (playerEngine.getPlaylist() != null && playerEngine.getPlaylist().isEmpty()) {

                }
            }
            mPlayPbar.setVisibility(View.INVISIBLE);


        }
        public void onTrackPause(){
            mPlayBtn.setBackgroundResource(R.drawable.btn_playbar_play);
            mPlayPbar.setVisibility(View.INVISIBLE);

        }
        public void onTrackPlayOver30s(final MusicFile entry){

        }

        @Override
        public void onSubUnvalid() {
            // Delegates to the adapter built by the latest onReset.
            mAdapter.showSubUnValidDialog();
        }

        //no use
        public void onTrackPlayModel(int mode){

        }


        // After the selected track is removed, the progress bar follows the engine's new
        // selection: it is zeroed when nothing is selected and left as it is when the playlist is
        // now empty.
        public void onTrackRemoveSel(){
            refreshPlayView();
        }
        public void onTrackListType(int type){

        }

        public void onTrackLrcLoaded(MusicFile entry){
        }

        @Override
        public void onTrackPlayAlbumLoaded() {

        }

        @Override
        public void onShowOrHideExclusive(boolean isVisible) {

        }


    };
//////////PlayEngineListener/////////end


}

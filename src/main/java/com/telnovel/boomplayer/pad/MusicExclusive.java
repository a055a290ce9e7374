/*
 * Keeps one process-wide page object that owns a view and a bound connection to a remote player
 * service reached over AIDL. Commands enter through doAction: with no connection it starts a bind
 * and carries that first action into onServiceConnected, while the bind is pending further actions
 * wait in pendingActions, and once connected they go straight to onDoAction. On connect the
 * callback is registered and player state is fetched as JSON, parsed with Gson into PlayerInfo,
 * before any queued action runs. View updates are signalled by broadcasts on BP_CALLBACK_ACTION
 * carrying an "opr" extra. hide, rebind, a service disconnect, failures and onDestroy all end in
 * unbindConnection, which resets the connection state so the next command binds afresh.
 */
package com.telnovel.boomplayer.pad;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.boomplayer.pad.aidl.IBoomPlayerService;
import com.telnovel.boomplayer.pad.exclusive.BoomPlayerCallback;
import com.telnovel.boomplayer.pad.exclusive.MusicExclusiveView;
import com.telnovel.boomplayer.pad.exclusive.model.MusicItemInfo;
import com.telnovel.boomplayer.pad.exclusive.model.PlayerInfo;
import com.telnovel.boomplayer.pad.exclusive.util.MyExclusiveImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MusicExclusive implements MusicExclusivePage {
    public static final String BP_CALLBACK_ACTION = "bp_callback_action";
    /**
     * Values carried in the "opr" extra of BP_CALLBACK_ACTION broadcasts; this class itself sends
     * INIT_VIEW after loading player info and CALLBACK_STOP on disconnect.
     */
    public static final int CALLBACK_BUFFER = 5;
    public static final int CALLBACK_LIST_TYPE = 13;
    public static final int CALLBACK_LOADED_ALBUM_ICON = 15;
    public static final int CALLBACK_LOADED_LRC = 14;
    public static final int CALLBACK_PAUSE = 7;
    public static final int CALLBACK_PLAY_MODEL = 11;
    public static final int CALLBACK_PREPARED = 2;
    public static final int CALLBACK_PROGRESS = 4;
    public static final int CALLBACK_REMOVE_SEL = 12;
    public static final int CALLBACK_RESUME = 3;
    public static final int CALLBACK_START = 1;
    public static final int CALLBACK_STOP = 6;
    public static final int CALLBACK_STREAMERROR = 8;
    public static final int CALLBACK_SUB_UNVALID = 9;
    public static final int INIT_VIEW = 10;
    public static final int OPR_PLAY_FACORITE = 4;
    public static final int OPR_PLAY_LAST_PLAY = 3;
    public static final int OPR_PLAY_MODEL = 1;
    public static final int OPR_PLAY_MY_MUSIC = 2;
    /**
     * Play modes run from 0 to 3, so PLAY_MODE_MAX is one past the last mode.
     */
    public static final int PLAY_MODE_LOOP = 0;
    public static final int PLAY_MODE_MAX = 4;
    public static final int PLAY_MODE_ORDER = 2;
    public static final int PLAY_MODE_SHUFFLE = 1;
    public static final int PLAY_MODE_SINGLE = 3;
    /**
     * Shared instance created by getInstance and cleared by onDestroy, after which the next
     * getInstance builds a new one.
     */
    private static MusicExclusive musicExclusive;
    private BoomPlayerCallback boomPlayerCallback;
    /**
     * Null until onServiceConnected and reset by unbindConnection; conn set while this is null is
     * the state in which doAction queues actions instead of running them.
     */
    private IBoomPlayerService boomPlayerService;
    private Context context;
    /**
     * Set by show and cleared by hide; onServiceConnected reads it so a bind that completes while
     * the page is shown also sends the show command.
     */
    private boolean isShow;
    private MusicExclusiveView musicExclusiveView;
    private PlayerInfo playerInfo;
    private Resources resources;
    private ViewGroup viewGroup;
    private static final String TAG = MusicExclusive.class.getSimpleName();
    /**
     * Non-null from the moment a bind is requested until unbindConnection, so it marks a bind in
     * progress or established, not a live service.
     */
    private ServiceConnection conn = null;
    /**
     * Each entry is {Integer action, Object obj}, replayed in insertion order once the service
     * connects; cleared on unbind so actions meant for a dropped connection never run.
     */
    private final List<Object[]> pendingActions = new ArrayList<Object[]>();
    /**
     * Random per instance and sent both as a bind extra and to registerCallback, so the service
     * sees the same identifier through both paths.
     */
    private final String exclusiveID = UUID.randomUUID().toString();
    /**
     * True only for the first successful registration of this instance; unbindConnection does not
     * reset it, so later rebinds register with false.
     */
    private boolean isInitConnect = true;

    /**
     * Codes for doAction; ACTION_INIT has no case in onDoAction, so it only triggers the bind and
     * the player info load.
     */
    public static final int ACTION_INIT = 1;
    public static final int ACTION_PLAY = 2;
    public static final int ACTION_NEXT = 3;
    public static final int ACTION_PREV = 4;
    public static final int ACTION_SEEK = 5;
    public static final int ACTION_OPR = 6;
    public static final int ACTION_LOAD_LRC = 7;
    public static final int ACTION_SHOW_EXCLUSIVE = 8;
    public static final int ACTION_HIDE_EXCLUSIVE = 9;

    public static final int TRACKS_LIST_OTHER = 0;
    public static final int TRACKS_LIST_TRACKS = 1;
    public static final int TRACKS_LIST_FAVORITE = 2;
    public static final int TRACKS_LIST_HISTORY = 3;

    /**
     * Guards creation of the shared instance in getInstance.
     */
    private static Object locker = new Object();

    public MusicExclusive() {
    }

    public MusicExclusive(Context context, Resources resources, ViewGroup viewGroup) {
        this.context = context;
        this.resources = resources;
        this.viewGroup = viewGroup;
    }

    /**
     * Double-checked creation: the arguments are used only when no instance exists, later calls
     * return the existing one and ignore them, and a null context returns null without creating
     * anything. Being an interface method, it needs some instance to be called on, such as one
     * made with the empty constructor.
     */
    @Override
    public MusicExclusivePage getInstance(Context context, Resources resources, ViewGroup viewGroup) {
        if (context==null) return null;
        Log.e(TAG, "getInstance");
        if (musicExclusive == null) {
            synchronized (locker){
                if (musicExclusive == null){
                    Log.e(TAG, "new MusicExclusive");
                    musicExclusive = new MusicExclusive(context, resources, viewGroup);
                    musicExclusive.init();
                }
            }
        }
        return musicExclusive;
    }

    /**
     * Returns null before the first creation and after onDestroy.
     */
    public static MusicExclusivePage getInstance(){
        return musicExclusive;
    }

    /**
     * Runs once per created instance, from getInstance, so the view and image loader are set up
     * before any caller receives the instance.
     */
    private void init(){
        Log.e(TAG, "init");
        musicExclusiveView = new MusicExclusiveView(context, resources, viewGroup);
        MyExclusiveImageLoader.initImageLoader();
    }

    /**
     * Guarded by conn, so repeated calls do nothing; each step has its own try so a failed
     * unregister still unbinds. Clearing service, playerInfo and the queue makes the next doAction
     * start a fresh bind and reload player info.
     */
    private void unbindConnection(){
        if (conn != null) {
            Log.e(TAG, "unbindConnection");
            if (boomPlayerCallback != null) {
                try {
                    boomPlayerService.unregisterCallback(boomPlayerCallback);
                } catch (Exception e) {
                    Log.e(TAG, "unregisterCallback", e);
                }
            }
            try {
                getContext().unbindService(conn);
            } catch (Exception e) {
                Log.e(TAG, "unbindService", e);
            }
            conn = null;
            playerInfo = null;
            boomPlayerService = null;
            pendingActions.clear();
        }
    }

    /**
     * Tears down any binding first, so the ACTION_INIT that follows always finds conn null and
     * starts a new bind.
     */
    @Override
    public void rebind() {
        if (context==null) return;
        Log.e(TAG, "rebind");
        unbindConnection();
        try {
            doAction(ACTION_INIT, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "", e);
        }
    }

    /**
     * Does nothing if a bind already exists; action and obj are captured by the anonymous
     * connection and run only after registration succeeds.
     */
    private void bindConnection(final int action, final Object obj){
        Log.e(TAG, "invoke bindConnection");
        if (conn == null) {
            Log.e(TAG, "bindConnection");
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.e(TAG, "onServiceConnected invoke");
                    // Order matters here: the callback is registered and player info loaded before
                    // the show command and any action, so every command runs against a registered,
                    // initialised client.
                    boomPlayerService = IBoomPlayerService.Stub.asInterface(service);
                    try {
                        boomPlayerCallback = new BoomPlayerCallback();
                        boomPlayerService.registerCallback(boomPlayerCallback, exclusiveID, isInitConnect);
                        initPlayerInfo();
                        if (isShow){
                            onDoAction(ACTION_SHOW_EXCLUSIVE, null);
                        }
                        isInitConnect = false;
                    } catch (RemoteException e) {
                        Log.e(TAG, "registerCallback RemoteException", e);
                        unbindConnection();
                        return;
                    } catch (Exception e) {
                        Log.e(TAG, "registerCallback Exception", e);
                        unbindConnection();
                        return;
                    }
                    try {
                        // The captured action runs first, then queued ones oldest first through
                        // remove(0); actions added by doAction during this loop are also drained.
                        onDoAction(action, obj);
                        while (!pendingActions.isEmpty()) {
                            Object[] pending = pendingActions.remove(0);
                            onDoAction((Integer) pending[0], pending[1]);
                        }
                    } catch (RemoteException e) {
                        Log.e("onServiceConnected", "onDoAction RemoteException", e);
                        unbindConnection();
                    } catch (Exception e) {
                        Log.e(TAG, "onDoAction Exception", e);
                        unbindConnection();
                    }
                    Log.e(TAG, "onServiceConnected");
                }
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.e(TAG, "onServiceDisconnected invoke");
                    if (getContext()!=null){
                        Intent intent = new Intent(BP_CALLBACK_ACTION);
                        intent.putExtra("opr", CALLBACK_STOP);
                        getContext().sendBroadcast(intent);
                    }
                    unbindConnection();
                    Log.e(TAG, "onServiceDisconnected");
                }
            };
            Log.e(TAG, "bindConnection this.exclusiveID=" + this.exclusiveID);
            // The explicit package lets the action-based intent bind, since Android rejects
            // implicit intents for bindService from API 21; the extras carry the exclusive flag
            // and this instance's identifier.
            Intent intent = new Intent("boom.player.play.service");
            intent.putExtra("exclusive", true);
            intent.putExtra("exclusiveID", exclusiveID);
            intent.setPackage("com.telnovel.boomplayer.pad");
            // bindService returning false means no connection callback will come, so conn is reset
            // to let a later doAction retry; the captured action is lost.
            if (!getContext().bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                conn = null;
            }
        }
    }

    /**
     * Fetches the JSON state and parses it; the nested music item is a second JSON string parsed
     * and attached, then INIT_VIEW is broadcast. With no view, or once onDestroy has cleared the
     * singleton or context, nothing is assigned and playerInfo stays null, so doAction calls this
     * again on its next connected command.
     */
    public void initPlayerInfo() throws RemoteException {
        Log.e(TAG, "initPlayerInfo");
        String infoStr = boomPlayerService.getPlayerInfo();
        if (musicExclusiveView!=null){
            // Checks the static shared instance rather than this one, so a destroyed or replaced
            // singleton stops the update.
            MusicExclusive musicExclusive = (MusicExclusive) this.getInstance();
            if (musicExclusive!=null && musicExclusive.getContext()!=null){
                Gson gson = new Gson();
                this.playerInfo = gson.fromJson(infoStr, PlayerInfo.class);
                Log.e(TAG, "initPlayerInfo trackListType=" + this.playerInfo.getTrackListType());
                if (!TextUtils.isEmpty(playerInfo.getMusicItemInfoStr())) {
                    Gson gson1 = new Gson();

                    MusicItemInfo musicItemInfo = gson1.fromJson(playerInfo.getMusicItemInfoStr(), MusicItemInfo.class);
                    playerInfo.setMusicItemInfo(musicItemInfo);
                    Log.e(TAG, musicItemInfo.getName());
                }
                Intent intentInfo = new Intent(BP_CALLBACK_ACTION);
                intentInfo.putExtra("opr", INIT_VIEW);
                musicExclusive.getContext().sendBroadcast(intentInfo);
            }
        }
    }

    /**
     * Three states: no bind (start one, carrying this action), bind pending (queue), connected
     * (run now). Example: show on a fresh instance binds with ACTION_INIT; a play issued before
     * the connection is queued; on connect INIT does nothing in onDoAction and the queued play
     * then runs.
     */
    public void doAction(int action, Object obj) throws RemoteException {
        if (conn == null) {
            // The bind path replaces a null obj with a placeholder object, while the queue path
            // keeps null as given.
            if (obj == null) obj = new Object();
            bindConnection(action, obj);
        } else if (boomPlayerService == null) {
            // The bind is still pending, so the action is replayed once the service connects.
            pendingActions.add(new Object[]{action, obj});
        } else {
            if (this.playerInfo == null){
                initPlayerInfo();
            }
            onDoAction(action, obj);
        }
    }

    /**
     * Each service call has its own catch, so a remote error, a null service, or an obj that is
     * not an Integer for SEEK and OPR, or null for LOAD_LRC, is logged rather than thrown.
     * ACTION_INIT and unknown codes match no case and do nothing.
     */
    private void onDoAction(int action, Object obj) throws RemoteException {
        switch (action){
            case ACTION_PLAY:
                try {
                    boomPlayerService.play();
                } catch (Exception e) {
                    Log.e(TAG, "onDoAction", e);
                }
                break;
            case ACTION_NEXT:
                try {
                    boomPlayerService.next();
                } catch (Exception e) {
                    Log.e(TAG, "onDoAction", e);
                }
                break;
            case ACTION_PREV:
                try {
                    boomPlayerService.prev();
                } catch (Exception e) {
                    Log.e(TAG, "onDoAction", e);
                }
                break;
            case ACTION_SEEK:
                try {
                    boomPlayerService.seekTo((Integer) obj);
                } catch (Exception e) {
                    Log.e(TAG, "onDoAction", e);
                }
                break;
            case ACTION_OPR:
                try {
                    boomPlayerService.opr((Integer) obj, null);
                } catch (Exception e) {
                    Log.e(TAG, "onDoAction", e);
                }
                break;
            case ACTION_LOAD_LRC:
                try {
                    boomPlayerService.loadLrc(obj.toString());
                } catch (Exception e) {
                    Log.e(TAG, "onDoAction", e);
                }
                break;
            case ACTION_SHOW_EXCLUSIVE:
                try {
                    boomPlayerService.showOrHideExclusive(true);
                } catch (Exception e) {
                    Log.e(TAG, "onDoAction", e);
                }
                break;
            case ACTION_HIDE_EXCLUSIVE:
                try {
                    boomPlayerService.showOrHideExclusive(false);
                } catch (Exception e) {
                    Log.e(TAG, "onDoAction", e);
                }
                break;
        }
    }


    public MusicExclusiveView getMusicExclusiveView(){
        return musicExclusiveView;
    }

    /**
     * isShow is set before the call so that, when ACTION_INIT triggers a bind, onServiceConnected
     * sends the show command once connected.
     */
    @Override
    public void show (){

        if (context==null) return;

        isShow = true;
        try {
            doAction(boomPlayerService != null ? ACTION_SHOW_EXCLUSIVE : ACTION_INIT, null);
        } catch (Exception e) {
            Log.e(TAG, "mUpdateTimeTask", e);
        }
        if(musicExclusiveView!=null){
            musicExclusiveView.onShow();
        }
    }

    /**
     * Acts only when shown. The hide command is sent before unbinding because unbindConnection
     * nulls the service; if not connected, the call fails inside onDoAction and is only logged.
     */
    @Override
    public void hide () {
        if (context != null && isShow) {

            if (musicExclusiveView != null) {
                musicExclusiveView.onHide();
            }

            try {
                onDoAction(ACTION_HIDE_EXCLUSIVE, null);
            } catch (Exception e) {
                Log.e(TAG, "hide", e);
            }
            try {
                unbindConnection();
            } catch (Exception e) {
                Log.e(TAG, "hide", e);
            }
            isShow = false;
        }
    }

    /**
     * Returns 0.0f whether or not a context is set.
     */
    @Override
    public float getSeekBarStartX() {
        if (getContext() == null) return 0.0f;
        return 0.0f;
    }

    @Override
    public float getSeekBarStartY() {
        if (getContext() == null) return 0.0f;
        return 0.0f;
    }

    @Override
    public float getSeekBarEndX() {
        if (getContext() == null) return 0.0f;
        return 0.0f;
    }

    @Override
    public float getSeekBarEndY() {
        if (getContext() == null) return 0.0f;
        return 0.0f;
    }

    /**
     * Runs only while a context is set, so a second call does nothing. Unbinding comes before the
     * view is destroyed; an exception partway leaves the later fields, including the static
     * instance, still set.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        Log.e("MusicExclusive onDestroy","onDestroy");
        if (getContext()!=null){
            try {
                unbindConnection();
                musicExclusiveView.onDestroy();
                musicExclusive = null;
                context = null;
                resources = null;
                viewGroup = null;
            } catch (Exception e) {
                Log.e(TAG, "onDestroy", e);
            }
        }
    }

    public Context getContext(){
        return this.context;
    }

    public Resources getResources (){
        return this.resources;
    }

    public ViewGroup getViewGroup(){
        return this.viewGroup;
    }

    @Override
    public View getView() {
        if (context!=null && musicExclusiveView!=null){
            return musicExclusiveView.getView();
        }
        return null;
    }

    public PlayerInfo getPlayerInfo(){ return playerInfo;}

    /**
     * Updates the cached info only once it has been loaded, and marks it as playing.
     */
    public void resetPlayerInfo(MusicItemInfo musicItemInfo, String staticUrl, int position){
        if (playerInfo!=null){
            playerInfo.setMusicItemInfo(musicItemInfo);
            playerInfo.setPlaying(true);
            playerInfo.setStaticUrl(staticUrl);
            playerInfo.setPosition(position);
        }
    }

    /**
     * Scans up to 1000 running services and reports whether one has the player service class name;
     * an empty list gives false.
     */
    private boolean isServiceRunning (){
        boolean isServiceRunning = false;
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> svcList = am.getRunningServices(1000);
        if (!(svcList.size() > 0)) {
            return  false;
        }
        for (int i = 0; i < svcList.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = svcList.get(i);
            ComponentName serviceName = serviceInfo.service;
            if (serviceName.getClassName().equals("com.telnovel.boomplayer.pad.service.PlayerService")) {
                isServiceRunning = true;
                break;
            }
        }
        return  isServiceRunning;
    }
}

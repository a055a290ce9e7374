/*
 * Shows a splash screen with an animated logo, then leaves for the main screen, the guide screen
 * or a specific item, depending on the launching intent. On Android M and later, any missing
 * permission first raises a request dialog: a full grant ends in initApp, a refusal ends in
 * exitApp, and the normal jump waits until then. init first lets handlerIntent turn bpmain deep
 * links, http/https share links or a data URI into a MainActivity launch. Otherwise it queues
 * GO_HOME or GO_GUIDE on mHandler, chosen by the "isFirstIn" preference. isCancelGoHome is set in
 * onStop and cleared in onStart, so messages arriving while stopped are dropped, and onStart
 * queues a fresh jump.
 */
package com.dalmedor.boomplayer.guide;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.telnovel.boomplayer.pad.service.PlayerService;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.MusicApplicationInitor;
import com.dalmedor.boomplayer.download.db.FileDownloaderDB;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.util.ArrayList;
import java.util.List;

public class ControllerActivity extends TransBaseActivity {

    /**
     * Message codes for mHandler: GO_HOME opens MainActivity and GO_GUIDE opens GuideActivity.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    /**
     * Stays false until init reads the "isFirstIn" preference, and while it is false init forwards
     * any press_play extra to PlayerService.
     */
    boolean isFirstIn = false;
    /**
     * Set only when the fallback settings screen is opened, so the next onActivityResult clears it
     * and skips the permission recheck; onStart then handles the return.
     */
    private boolean mIsSetting = false;
    /**
     * Request code for the runtime permission request, matched in onRequestPermissionsResult; 199
     * marks a return from a settings screen in onActivityResult.
     */
    private static final int REQUEST_CODE_ASK_PERMISSION = 198;
    private static final int REQUEST_CODE_ASK_PERMISSION_RESULT = 199;
    /**
     * True while the first permission dialog is showing, which stops onStart from queueing a jump
     * behind it.
     */
    private boolean isAskDialogShow = false;

    /**
     * Delay before the home or guide jump on a normal start.
     */
    private static final long SPLASH_DELAY_MILLIS = 1500;

    private View logo;
    private View appName;
    /**
     * True between onStop and the next onStart; mHandler drops jump messages while it is set.
     */
    private boolean isCancelGoHome;

    /**
     * Handler:跳转到不同界面
     */
    private Handler mHandler = new Handler() {
        // A message arriving while stopped is consumed without effect and never re-posted; only
        // onStart's new call to init restores the jump.
        public void handleMessage(Message msg) {
            if (!isCancelGoHome) {
                switch (msg.what) {
                    case GO_HOME:
                        goHome();
                        break;
                    case GO_GUIDE:
                        goGuide();
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // A launcher relaunch into a task that already has activities finishes this instance at
        // once, so the existing screens come forward instead of the splash flow running again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                this.finish();
                return;
            }
        }
        // Below M, permissions are granted at install, so the check only runs from M on; when it
        // finds a gap, init is deferred until initApp.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && checkPermission().size() > 0) {
            showAllowPermissionDialog();
        } else{
            init(SPLASH_DELAY_MILLIS);
        }

        // The logo animation runs whether or not the permission dialog is showing.
        initAnimation();
    }

    private void initAnimation() {
        logo = findViewById(R.id.logo);
        appName = findViewById(R.id.app_name);
        // The set fades the logo from transparent to opaque while sliding it up from 280 px below
        // to its layout position: 500 ms, starting after 200 ms, with fillAfter keeping the final
        // state.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 280, 0);

        animationSet.setDuration(500);
        animationSet.setFillAfter(true);
        animationSet.setStartOffset(200);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        logo.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The app name becomes visible only after the logo has settled.
                appName.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void cancelGoHome(){
        isCancelGoHome = true;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        // Passing 0 for both animations turns off the transition when the screen resumes.
        overridePendingTransition(0, 0);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * @Description: 决定延时后跳转到哪个界面
     */
    private void init(long SPLASH_DELAY_MILLIS) {
        // The parameter shadows the constant. handlerIntent returning true means the intent
        // already launched or scheduled a screen, so nothing more is queued.
        boolean isFromShema = handlerIntent(getIntent());
        if (!isFromShema) {
            if (!isFirstIn) {
                playerPressPlay(getIntent());
            }
            // While the download database is not ready, this resets initialization and calls init
            // again with 1500 ms. It repeats until isInit is true, and each pass runs
            // handlerIntent and the press_play check again.
            if (!FileDownloaderDB.getInstance().isInit()) {
                MusicApplicationInitor.getInstance().unsyncReset();
                init(1500);
            } else {
                // The default is true, so a missing preference sends the user to the guide.
                isFirstIn = SharedPreferencesUitls.getBoolean("isFirstIn", true);
                if (!isFirstIn) {
                    // For example, initApp's init(0) sends GO_HOME at once, while onCreate's
                    // init(1500) posts it 1.5 s later.
                    if (SPLASH_DELAY_MILLIS > 0) {
                        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                    } else {
                        mHandler.sendEmptyMessage(GO_HOME);
                    }
                } else {
                    if (SPLASH_DELAY_MILLIS > 0) {
                        mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
                    } else {
                        mHandler.sendEmptyMessage(GO_GUIDE);
                    }
                }
            }

        }
    }

    /**
     * @Description: 跳转到主页面
     */
    private void goHome() {
        // Copies the routing extras that MainActivity reads. String extras are copied only when
        // non-empty and colType only when present; blogId and fromNotify are always copied, with 0
        // when absent.
        Intent i = new Intent(this, MainActivity.class);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("toActivity"))) {
            i.putExtra("toActivity", getIntent().getStringExtra("toActivity"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("colID"))) {
            i.putExtra("colID", getIntent().getStringExtra("colID"));
        }
        if (getIntent().hasExtra("colType")) {
            i.putExtra("colType", getIntent().getIntExtra("colType", 0));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("videoID"))) {
            i.putExtra("videoID", getIntent().getStringExtra("videoID"));
        }
        i.putExtra("blogId", getIntent().getIntExtra("blogId", 0));
        i.putExtra("fromNotify", getIntent().getIntExtra("fromNotify", 0));
        this.startActivity(i);
        // Finishing here removes the splash from the back stack.
        this.finish();
    }

    /**
     * @Description: 跳转到引导页面
     */
    private void goGuide() {
        Intent i = new Intent(this, GuideActivity.class);
        this.startActivity(i);
        this.finish();


    }

    public boolean handlerIntent(Intent intent) {
        // Starts true. It becomes false only for a null intent, a routing exception, or
        // playExternalMusic finding no data URI.
        boolean isFromShema = true;

        if (intent == null) {
            isFromShema = false;
        } else {
            // The extras and scheme are logged for diagnosis only; they do not affect routing.
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                String extras = bundle.toString();
                String shema = intent.getScheme();
                Log.e("ControllerActivity", "extras=" + extras + ", shema=" + shema);
            }

            // For bpmain, http and https the result is true unless routing throws. The
            // exception is logged and init then schedules the normal jump.
            if (intent.getScheme() != null && intent.getScheme().equals("bpmain")) {
                try {
                    deeplink(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    isFromShema = false;
                }

            } else if (intent.getScheme() != null && (intent.getScheme().equals("http") || intent.getScheme().equals("https"))) {
                try {
                    schema(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    isFromShema = false;
                }
            } else {
                // Any other scheme, or none, falls through to playExternalMusic, which returns
                // false when the intent carries no data URI.
                isFromShema = playExternalMusic(intent);
            }
        }

        return isFromShema;
    }

    private void deeplink(Intent intent) {
        Uri uri = intent.getData(); // example: bpmain://col/3604377?colType=9
        String host = uri.getHost(); // example: col

        if ("col".equals(host)) {
            // substring(1) drops the leading slash: the path "/3604377" yields "3604377".
            String colID = uri.getPath().substring(1);
            // A missing or non-numeric colType makes Integer.valueOf throw NumberFormatException,
            // which handlerIntent catches before falling back to the normal jump.
            int colType = Integer.valueOf(uri.getQueryParameter("colType"));
            goToCol(colID, colType);
        } else if ("music".equals(host)) {
            String musicID = uri.getPath().substring(1);
            goToMusic(musicID);
        } else if ("video".equals(host)) {
            String videoID = uri.getPath().substring(1);
            goToVideo(videoID);
        } else if ("blog".equals(host)) {
            String blogID = uri.getPath().substring(1);
            goToBlog(blogID);
        } else {
            // An unknown host throws, and handlerIntent catches it and falls back to the normal
            // jump.
            throw new IllegalArgumentException("Unsupported deeplink host");
        }
    }

    private void schema(Intent intent) {
        Uri uri = intent.getData();
        String path = uri.getPath(); // schema所获取到的路径。如：/share/music/1234

        // Example: /share/album/55 splits to ["", "share", "album", "55"]. Only that four-part
        // depth is routed; any other path or an unknown type throws.
        if (path != null && path.indexOf("/share") == 0) {
            String[] strs = path.split("/"); // 0:"", 1:"share", 2:"music", 3:"1234"

            if (strs.length == 4) {
                String itemTimeFromShema = strs[2];
                final String itemID = strs[3];
                // "/share/artist/77" maps to goToCol("77", 2), album or playlist maps to colType
                // 5, and buzz maps to goToBlog.
                if (itemTimeFromShema.equals("artist")) {
                    goToCol(itemID, 2);
                } else if (itemTimeFromShema.equals("album") || itemTimeFromShema.equals("playlist")) {
                    goToCol(itemID, 5);
                } else if (itemTimeFromShema.equals("video")) {
                    goToVideo(itemID);
                } else if (itemTimeFromShema.equals("music")) {
                    goToMusic(itemID);
                } else if (itemTimeFromShema.equals("buzz")) {
                    goToBlog(itemID);
                } else {
                    throw new IllegalArgumentException("Unsupported share type");
                }
                // Returning here keeps a routed path from reaching the final throw.
                return;
            }
        }
        throw new IllegalArgumentException("Unsupported share path");
    }

    /**
     * Fetches the music record asynchronously. On success the JSON text travels as the "music"
     * extra; on failure an error toast is shown and a plain MainActivity opens. Both launches go
     * through toSchemaDelay, and the true result is not read by the caller.
     */
    private boolean goToMusic(String musicID) {
        System.currentTimeMillis();
        NetworkInterface.getMusic(musicID, new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(final JsonObject json) {

                toSchemaDelay(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(ControllerActivity.this, MainActivity.class);
                        i.putExtra("isFromScheme", true);
                        i.putExtra("itemType", "MUSIC");
                        i.putExtra("music", json.toString());
                        ControllerActivity.this.startActivity(i);
                        ControllerActivity.this.finish();
                    }
                });
            }

            @Override
            public void onHttpResponseFail(int dataType, String errorDesc) {
                Toast.makeText(ControllerActivity.this, errorDesc, Toast.LENGTH_LONG).show();
                toSchemaDelay(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(ControllerActivity.this, MainActivity.class);
                        ControllerActivity.this.startActivity(i);
                        ControllerActivity.this.finish();
                    }
                });
            }
        });


        return true;
    }

    /**
     * Passes colID and colType as extras with itemType "COL"; the launch runs after
     * toSchemaDelay's delay.
     */
    private void goToCol(final String colID, final int colType) {
        toSchemaDelay(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(ControllerActivity.this, MainActivity.class);
                i.putExtra("isFromScheme", true);
                i.putExtra("colID", colID);
                i.putExtra("colType", colType);
                i.putExtra("itemType", "COL");
                ControllerActivity.this.startActivity(i);
                ControllerActivity.this.finish();
            }
        });
    }

    /**
     * Same delayed pattern as goToCol, carrying videoID with itemType "VIDEO".
     */
    private void goToVideo(final String videoID) {
        toSchemaDelay(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(ControllerActivity.this, MainActivity.class);
                i.putExtra("isFromScheme", true);
                i.putExtra("videoID", videoID);
                i.putExtra("itemType", "VIDEO");
                ControllerActivity.this.startActivity(i);
                ControllerActivity.this.finish();
            }
        });
    }

    /**
     * Same delayed pattern, carrying blogID with itemType "EXCLUSIVE".
     */
    private void goToBlog(final String blogID) {
        toSchemaDelay(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(ControllerActivity.this, MainActivity.class);
                i.putExtra("isFromScheme", true);
                i.putExtra("blogID", blogID);
                i.putExtra("itemType", "EXCLUSIVE");
                ControllerActivity.this.startActivity(i);
                ControllerActivity.this.finish();
            }
        });
    }

    /**
     * Each jump is posted 1000 ms later on a new Handler. It is not gated by isCancelGoHome, so it
     * runs even when the activity is stopped. A jump due after an earlier one finished this
     * activity, e.g. one routed again by onStart, is skipped.
     */
    private void toSchemaDelay(final Runnable runnable) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    runnable.run();
                }
            }
        }, 1000);
    }

    public boolean playExternalMusic(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            uri.getPath();
            String path1 = null;
            String shema = uri.getScheme();
            boolean isUri = false;
            if (shema != null && shema.equals("file")) {
                path1 = uri.getPath();
            } else {
                isUri = true;
                path1 = uri.toString();
            }
            // Only a file URI without a path leaves path1 null, and the method then returns false.
            if (path1 != null) {
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("isUri", isUri);
                i.putExtra("path", path1);
                startActivity(i);
                finish();

                return true;
            }
        }

        return false;
    }

    /**
     * Runs only when the launching intent carries press_play. It forwards that boolean to
     * PlayerService as a "PLAY_PRESS_KEY" start command, defaulting to false.
     */
    public void playerPressPlay(Intent intent) {
        Log.e("playerPressPlay", "playerPressPlay");
        if (intent != null && intent.hasExtra("press_play")) {
            Intent i = new Intent("PLAY_PRESS_KEY");
            Log.e("playerPressPlay", "press_play" + intent.getBooleanExtra("press_play", false));
            i.putExtra("press_play", intent.getBooleanExtra("press_play", false));
            i.setClass(this, PlayerService.class);
            startService(i);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the fallback settings screen only clears the flag, leaving the recheck to
        // onStart.
        if (mIsSetting) {
            mIsSetting = false;
        } else if (requestCode == REQUEST_CODE_ASK_PERMISSION_RESULT) {
            // Permissions are rechecked rather than trusted from the result: any still denied are
            // requested again, and a full grant runs initApp.
            List<String> deniedPermissionList = checkPermission();
            if (deniedPermissionList.size() > 0) {
                requestPermission();
            } else if (deniedPermissionList.size() == 0) {
                initApp();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The outcome comes from checkPermission, not grantResults. Any permission still denied
        // shows the settings dialog after 500 ms; an empty permissions array exits the app.
        if (requestCode == REQUEST_CODE_ASK_PERMISSION) {
            List<String> deniedPermissionList = checkPermission();
            if (deniedPermissionList.size() > 0) {
                if (permissions != null && permissions.length > 0) {
                    Handler mHandler = new Handler();
                    Runnable mUpdateTimeTask = new Runnable() {
                        public void run() {
                            showSettingPermissionDialog();
                        }
                    };
                    mHandler.postDelayed(mUpdateTimeTask, 500);
                } else {
                    exitApp();
                }
            } else {
                initApp();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The confirm button starts the system permission request and the other button exits; both
     * clear isAskDialogShow so onStart may schedule jumps again.
     */
    public void showAllowPermissionDialog() {
        isAskDialogShow = true;
        CommonDialog.showTranslucencyOkDialog(this,getString(R.string.lack_of_permission), new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object bean) {
                requestPermission();
                isAskDialogShow = false;
            }
        }, new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object bean) {
                isAskDialogShow = false;
                exitApp();
            }
        });
    }


    /**
     * The process is ended 500 ms later, after the current callback returns.
     */
    private void exitApp() {
        Handler mHandler = new Handler();
        Runnable mUpdateTimeTask = new Runnable() {
            public void run() {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        mHandler.postDelayed(mUpdateTimeTask, 500);
    }

    /**
     * Requests only the permissions checkPermission reports as missing and returns false when it
     * does; it returns true when nothing is missing or below M.
     */
    public boolean requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissionList = checkPermission();
            if (deniedPermissionList.size() > 0) {
                String[] array = new String[deniedPermissionList.size()];
                String[] permissions = deniedPermissionList.toArray(array);
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSION);
                return false;
            } else
                return true;
        } else
            return true;
    }


    /**
     * Builds a new list on each call. For example, with all denied the result is
     * WRITE_EXTERNAL_STORAGE, SEND_SMS, READ_PHONE_STATE, PROCESS_OUTGOING_CALLS.
     * PROCESS_OUTGOING_CALLS is added only with READ_PHONE_STATE and is never checked on its own.
     */
    public List<String> checkPermission() {
        final List<String> deniedPermissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            deniedPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) !=
                PackageManager.PERMISSION_GRANTED) {
            deniedPermissionList.add(Manifest.permission.SEND_SMS);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            deniedPermissionList.add(Manifest.permission.READ_PHONE_STATE);
            deniedPermissionList.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        }

        return deniedPermissionList;
    }

    private void showSettingPermissionDialog() {
        CommonDialog.showTranslucencyComfirmDialog(this, getString(R.string.ask_setting_permission), getString(R.string.change),
                getString(R.string.get_it), new DialogRefreshListener() {
                    @Override
                    public void refreshAdapter(Object bean) {
                        // On API 23 the app details screen opens directly. On N and later a custom
                        // action is tried first, and if no activity handles it, mIsSetting is set
                        // and app details opens instead. Both use request code 199.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSION_RESULT);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Intent intent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
                            intent.putExtra("packagename", getPackageName());
                            try {
                                startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSION_RESULT);
                            } catch (ActivityNotFoundException e) {
                                mIsSetting = true;
                                Intent intent1 = new Intent();
                                intent1.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent1.setData(uri);
                                startActivityForResult(intent1, REQUEST_CODE_ASK_PERMISSION_RESULT);
                                Log.d("ControllerActivity", "No app can handle com.android.setting.ACTION_GET_PERMISSION_DETAILS");
                            }
                        }
                    }
                }, new DialogRefreshListener() {
                    @Override
                    public void refreshAdapter(Object bean) {
                        // Declining the settings dialog exits the app.
                        exitApp();
                    }
                }, null, false);
    }


    /**
     * Used after every permission is granted; passing 0 makes init send the jump message with no
     * delay.
     */
    private void initApp() {
        MusicApplicationInitor.getInstance().unsyncReset();
        init(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a restart after onStop gets here, since isCancelGoHome is false on the first
        // onStart. Stale messages are removed and a fresh 1500 ms jump is queued, unless the ask
        // dialog is up or a permission is still missing.
        if (isCancelGoHome && !isAskDialogShow && checkPermission().size() == 0) {
            mHandler.removeMessages(GO_HOME);
            mHandler.removeMessages(GO_GUIDE);
            init(SPLASH_DELAY_MILLIS);
        }
        // Cleared after the check, so messages queued from now on are delivered.
        isCancelGoHome = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets isCancelGoHome, so a jump message arriving while the screen is stopped is dropped.
        cancelGoHome();
    }
}

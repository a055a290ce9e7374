/*
 * Base activity for the app. Each fresh activity is registered with the application, logs its
 * screen on resume, and routes activity results to listeners keyed by request code and to an
 * optional share manager. It also forces a capped font scale and the chosen language whenever
 * resources are fetched. When onCreate receives saved state, it restarts from ControllerActivity
 * in a cleared task and does not register itself. getShareManager returns null until
 * createShareManager has been called.
 */
package com.dalmedor.boomplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.guide.ControllerActivity;
import com.dalmedor.boomplayer.newUI.base.OnActivityResultListener;
import com.dalmedor.boomplayer.share.ShareManager;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {
    /**
     * Holds one listener per request code; registering a second listener for the same code
     * replaces the first.
     */
    private final Map<Integer, OnActivityResultListener> onActivityResultListenerMap = new HashMap<>();
    private ShareManager shareManager;
    @Override
    protected void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        // Saved state means the system recreated this activity. NEW_TASK together with CLEAR_TASK
        // wipes the whole task and starts over at ControllerActivity.
        if(onSavedInstance != null){
            Intent intent = new Intent(this,ControllerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else{
            MusicApplication.getInstance().addActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseEventLog.logActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including recreated instances that were never added in onCreate.
        MusicApplication.getInstance().deleteActivity(this);
        if(shareManager != null) shareManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityResultListener onActivityResultListener = onActivityResultListenerMap.get(requestCode);
        if(onActivityResultListener != null){
            onActivityResultListener.onActivityResult(requestCode,resultCode,data);
        }
        // The share manager sees every result, whatever the request code, after any matching
        // listener has run.
        if(shareManager != null) shareManager.onActivityResult(requestCode,resultCode,data);
    }

    public void setOnActivityResultListener(int requestCode, OnActivityResultListener onActivityResultListener){
        onActivityResultListenerMap.put(requestCode,onActivityResultListener);
    }

    public void createShareManager(){
        shareManager = new ShareManager();
        shareManager.onCreate(this);
    }
    public ShareManager getShareManager(){
        return shareManager;
    }

    @Override
    public boolean isInMultiWindowMode() {
        // Multi-window only exists from API 24, so older devices always report false.
        if (Build.VERSION.SDK_INT >= 24)
            return super.isInMultiWindowMode();
        else {
            return false;
        }
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any enlarged font scale is pinned to 1.15
        if (config.fontScale > 1.0f) {
            // For example, a system scale of 1.3 becomes 1.15, while 0.85 or 1.0 is left as it is.
            config.fontScale = 1.15f;
        }
        String bpLanuage=PhoneDeviceInfo.getBpLanguage();
        // "auto" keeps the device locale; any other stored value is used as the language code.
        if (!bpLanuage.equals("auto")) {
            Locale myLocale = new Locale(bpLanuage);
            config.locale = myLocale;
        }

        // Runs on every getResources call, so the cap and locale are applied again even after the
        // system changes the configuration.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}

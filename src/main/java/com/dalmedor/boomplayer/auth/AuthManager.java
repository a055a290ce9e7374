/*
 * Creates one Auth provider per platform key and fans the activity lifecycle out to all of them.
 * onCreate picks the provider from the key, wires it to the login button and stores it in authMap.
 * onActivityResult and onDestroy forward to every stored provider.
 */
package com.dalmedor.boomplayer.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AuthManager {
    private Map<String, Auth> authMap;

    public void onCreate(Activity activity, View loginButton, AuthCallback authCallback, String platform){
        if (authMap == null) {
            authMap = new HashMap<String, Auth>();
        }

        Auth auth = null;
        if ("byFK".equals(platform)) {
            auth = new FacebookAuth();
        } else if ("byTW".equals(platform)) {
            auth = new TwitterAuth();
        } else if ("byLN".equals(platform)) {
            auth = new LinkedinAuth();
        } else if ("byGO".equals(platform)) {
            auth = new GoogleAuth();
        } else if ("byIG".equals(platform)) {
            auth = new InstagramAuth();
        }

        auth.onCreate(activity, loginButton, authCallback, platform);
        // The map is keyed by platform, so calling onCreate again with the same key replaces the
        // earlier provider, and the replaced one gets no onDestroy.
        authMap.put(platform, auth);
    }

    /**
     * Every provider sees every result. A result with request code 111, for example, reaches all
     * of them, but only LinkedinAuth acts on it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (authMap != null) {
            Set<Map.Entry<String, Auth>> set = authMap.entrySet();
            for (Map.Entry<String, Auth> entry : set) {
                entry.getValue().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onDestroy(){
        if (authMap != null) {
            Set<Map.Entry<String, Auth>> set = authMap.entrySet();
            for (Map.Entry<String, Auth> entry : set) {
                entry.getValue().onDestroy();
            }
        }
    }

}

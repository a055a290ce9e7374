/*
 * Contract each social login provider fulfils, with calls that mirror the hosting activity's
 * lifecycle.
 */
package com.dalmedor.boomplayer.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public interface Auth {
    void onCreate(Activity activity, View loginButton, AuthCallback authCallback, String platform);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onDestroy();
}

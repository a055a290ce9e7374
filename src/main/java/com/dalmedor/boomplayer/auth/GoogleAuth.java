package com.dalmedor.boomplayer.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Google sign-in. The Google sign-in service is not part of this build, so a tap answers as a
 * sign-in that could not be made: onError with the reason, which the screens show as an auth
 * error.
 */
public class GoogleAuth implements Auth {

    @Override
    public void onCreate(Activity activity, View loginButton, final AuthCallback authCallback, final String platform) {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authCallback.onError(platform, new IllegalStateException("Google sign-in service is not available"));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }
}

/*
 * Instagram login runs through a separate screen. The button click starts InstagramLoginActivity
 * for a result with request code 112, and onActivityResult turns the returned extras into a
 * success or error callback.
 */
package com.dalmedor.boomplayer.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class InstagramAuth implements Auth{
    private AuthCallback authCallback;
    private String platform;
    @Override
    public void onCreate(final Activity activity, View loginButton, AuthCallback authCallback, String platform) {
        this.authCallback = authCallback;
        this.platform = platform;


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,  InstagramLoginActivity.class);
                activity.startActivityForResult(intent, 112);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request-112 results whose from extra is byIG are accepted. Any error extra gives
        // onError with a null exception; otherwise the id and name extras go to onSuccess.
        // resultCode is not checked, and null data makes no callback.
        if (requestCode == 112) {
            if (data != null && data.hasExtra("from") && "byIG".equals(data.getStringExtra("from"))) {
                if (data.hasExtra("error")) {
                    this.authCallback.onError(this.platform, null);
                } else {
                    this.authCallback.onSuccess(this.platform, data.getStringExtra("id"), data.getStringExtra("name"));
                }
            }
        }
    }

    @Override
    public void onDestroy() {

    }

}

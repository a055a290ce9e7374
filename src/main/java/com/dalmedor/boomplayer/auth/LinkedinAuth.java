/*
 * LinkedIn login runs through a separate screen. The button click starts LinkedinLoginActivity for
 * a result with request code 111, and onActivityResult turns the returned extras into a success or
 * error callback.
 */
package com.dalmedor.boomplayer.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class LinkedinAuth implements Auth {
    private AuthCallback authCallback;
    private String platform;

    @Override
    public void onCreate(final Activity activity, View loginButton, AuthCallback authCallback, String platform) {
        this.authCallback = authCallback;
        this.platform = platform;

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LinkedinLoginActivity.class);
                activity.startActivityForResult(intent, 111);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request-111 results whose from extra is byLN are accepted. Any error extra gives
        // onError with a null exception; otherwise the id and name extras go to onSuccess.
        // resultCode is not checked, and null data makes no callback.
        if (requestCode == 111) {
            if (data != null && data.hasExtra("from") && "byLN".equals(data.getStringExtra("from"))) {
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

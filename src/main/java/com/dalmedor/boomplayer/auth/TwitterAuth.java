/*
 * Twitter login runs through the Twitter SDK set up with Fabric. onCreate configures the SDK with
 * app credentials from string resources and creates a TwitterAuthClient. The button click
 * authorizes through the installed Twitter app, and the SDK callback reports the session's user id
 * and name. onActivityResult must be forwarded so the client can complete the authorization it
 * started, and it needs onCreate to have run first because client is set there.
 */
package com.dalmedor.boomplayer.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.utils.Utils;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.fabric.sdk.android.Fabric;

public class TwitterAuth implements Auth{
    private TwitterAuthClient client;

    @Override
    public void onCreate(final Activity activity, View loginButton, AuthCallback authCallback, String platform) {
        // The SDK is set up with Fabric before the TwitterAuthClient is created, and this repeats
        // on each onCreate call.
        TwitterAuthConfig authConfig =  new TwitterAuthConfig(activity.getResources().getString(R.string.twitter_app_id), activity.getResources().getString(R.string.twitter_app_secrect));
        Fabric.with(activity, new Twitter(authConfig));
        client = new TwitterAuthClient();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the package com.twitter.android isn't installed, the callback gets an
                // IllegalArgumentException carrying a localized message and no authorization
                // starts.
                if (!Utils.isExistApp("com.twitter.android", activity)) {
                    authCallback.onError(platform, new IllegalArgumentException(activity.getString(R.string.twitter_un_install)));
                } else {
                    client.authorize(activity, new Callback<TwitterSession>() {
                        @Override
                        public void success(Result<TwitterSession> twitterSessionResult) {
                            // getUserId returns a number, and appending an empty string turns it
                            // into text, so 12345 becomes "12345".
                            String id = twitterSessionResult.data.getUserId() + "";
                            String name = twitterSessionResult.data.getUserName();
                            authCallback.onSuccess(platform , id, name);
                        }

                        @Override
                        public void failure(TwitterException e) {
                            authCallback.onError(platform, e);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the other providers, this passes every result on without checking the request
        // code and leaves the matching to the client.
        client.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

    }
}

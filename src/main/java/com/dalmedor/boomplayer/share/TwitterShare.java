/*
 * Shares a link and text through the Twitter SDK tweet composer. onCreate registers the Twitter
 * core and composer kits with Fabric on the application object, using credentials read from string
 * resources. toShare starts the composer from the current top activity, and onActivityResult turns
 * its result into success, cancel or error.
 */
package com.dalmedor.boomplayer.share;

import android.app.Activity;
import android.content.Intent;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.MusicApplication;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShare extends Share {

    public TwitterShare(int shareRequestCode) {
        super(shareRequestCode);
    }

    @Override
    public void onCreate(Activity activity) {
        TwitterAuthConfig authConfig = new TwitterAuthConfig(activity.getString(R.string.twitter_app_id),
                activity.getString(R.string.twitter_app_secrect));
        // Setup is tied to the application instance, not the passed activity, and this class keeps
        // no activity reference.
        Fabric.with(MusicApplication.getInstance(), new TwitterCore(authConfig), new TweetComposer());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 and 0 are Android's RESULT_OK and RESULT_CANCELED.
        if (resultCode == -1) {
            shareCallback.onSuccess(requestCode);
        } else if (resultCode == 0) {
            shareCallback.onCancel(requestCode);
        } else {
            shareCallback.onError(requestCode);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void toShare(ShareContent shareContent){
        try {
            // The top activity is fetched at share time, and if there is none, nothing starts and
            // no callback fires.
            Activity activity = MusicApplication.getInstance().getTopActivity();
            if(activity != null) {
                Intent intent = new TweetComposer.Builder(MusicApplication.getInstance())
                        .url(new URL(shareContent.getUrl()))
                        .text(shareContent.getDescr())
                        .createIntent();
                activity.startActivityForResult(intent, shareRequestCode);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // An unparsable URL is reported as an error instead of starting the composer.
            shareCallback.onError(shareRequestCode);
        }

    }

}

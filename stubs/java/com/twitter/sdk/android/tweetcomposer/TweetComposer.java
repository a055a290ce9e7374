// Stand-in for the Twitter (Fabric) kit, which is not rebuilt here: the tweet composer kit; its
// Builder makes a plain share intent holding the text and the link.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private String text = "";
        private URL url;

        public Builder(Context context) {
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder text(String text) {
            this.text = text == null ? "" : text;
            return this;
        }

        public Intent createIntent() {
            String body = url == null ? text : (text.isEmpty() ? url.toString() : text + " " + url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, body);
            return intent;
        }
    }
}

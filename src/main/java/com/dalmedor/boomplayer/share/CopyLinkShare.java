/*
 * Copies the shared link to the system clipboard, labelled with the title, and reports success at
 * once because no other activity is started.
 */
package com.dalmedor.boomplayer.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

public class CopyLinkShare extends Share {

    private Activity activity;

    public CopyLinkShare(int shareRequestCode) {
        super(shareRequestCode);
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Left empty because toShare never starts an activity, so no result comes back here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        activity = null;
    }

    @Override
    public void toShare(ShareContent shareContent) {
        ClipboardManager mClipboard=(ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        ClipData clip= ClipData.newPlainText(shareContent.getTitle(), shareContent.getUrl());
        mClipboard.setPrimaryClip(clip);
        // Success carries this share's own request code, which ShareDialog uses to show the
        // copied-link message.
        shareCallback.onSuccess(shareRequestCode);
    }

}

/*
 * Sends the description, link and title as plain text to one specific messaging app through
 * ACTION_SEND, and maps that app's result to the callback. The activity stored by onCreate is
 * needed for both the installed-app check and the launch.
 */
package com.dalmedor.boomplayer.share;

import android.app.Activity;
import android.content.Intent;

import com.dalmedor.boomplayer.utils.Utils;

public class WhatsappShare extends Share {

    private Activity activity;

    public WhatsappShare(int shareRequestCode) {
        super(shareRequestCode);
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
        activity = null;
    }

    @Override
    public void toShare(ShareContent shareContent) {

        // Uses the same check as isEnable, and when the package is absent nothing happens and no
        // callback fires.
        if(Utils.isExistApp("com.whatsapp",activity)) {
            Intent vIt = new Intent(Intent.ACTION_SEND);
            vIt.setPackage("com.whatsapp");
            vIt.setType("text/plain");
            // The body is the description, a space and the URL, so "Hi" and "x/1" become "Hi x/1",
            // and the title goes in as the subject.
            vIt.putExtra(Intent.EXTRA_TEXT, shareContent.getDescr() + " " + shareContent.getUrl());
            vIt.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
            activity.startActivityForResult(vIt, shareRequestCode);
        }

    }

    @Override
    public boolean isEnable(){
        return Utils.isExistApp("com.whatsapp",activity);
    }
}

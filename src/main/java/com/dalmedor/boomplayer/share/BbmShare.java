/*
 * Shares content by launching a deep-link intent to one specific external app, then reports that
 * app's activity result through the shared callback. onCreate must store the activity before
 * toShare or isEnable can use it, and onDestroy clears it.
 */
package com.dalmedor.boomplayer.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalmedor.boomplayer.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BbmShare extends Share {

    private Activity activity;

    public BbmShare(int shareRequestCode) {
        super(shareRequestCode);
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android's RESULT_OK is -1 and RESULT_CANCELED is 0, and any other result code counts as
        // an error.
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
    public void toShare(ShareContent shareContent){
        // When the target package is not installed, nothing is launched and no callback fires.
        if(isEnable()) {
            try {
                // The description and link travel together in the custom message, while the title
                // goes in the message parameter.
                String descr = shareContent.getDescr() + " " + shareContent.getUrl();
                // Both values are form-encoded as UTF-8, so a title "My Song" appears as "My+Song"
                // in the URI.
                Uri uri = Uri.parse("bbmi://api/share?message=" +
                        URLEncoder.encode(shareContent.getTitle(), "utf-8") + "&userCustomMessage=" +
                        URLEncoder.encode(descr, "utf-8"));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setPackage("com.bbm");
                activity.startActivityForResult(it, shareRequestCode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean isEnable() {
        return Utils.isExistApp("com.bbm",activity);
    }
}

package com.dalmedor.boomplayer.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.telnovel.boomplayer.pad.R;

public class MoreShare extends Share {

    private Activity activity;

    public MoreShare(int shareRequestCode) {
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

    /**
     * Offers the text to any app through the system chooser: the description, a space and the URL,
     * with the title as subject, as WhatsappShare sends it.
     */
    @Override
    public void toShare(ShareContent shareContent) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent.getDescr() + " " + shareContent.getUrl());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
        Intent chooser = Intent.createChooser(sendIntent, activity.getString(R.string.share_more));
        try {
            // The result returns with shareRequestCode (305) to onActivityResult above.
            activity.startActivityForResult(chooser, shareRequestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            shareCallback.onError(shareRequestCode);
        }
    }

}

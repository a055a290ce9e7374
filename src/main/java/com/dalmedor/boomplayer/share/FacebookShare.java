/*
 * Posts a link through the Facebook SDK share dialog. onCreate initializes the SDK, creates a
 * callback manager and registers dialog listeners that forward success, cancel and error to the
 * shared callback with this share's request code. onActivityResult feeds results into that
 * manager, and this is what makes those listeners fire. toShare builds link content from the
 * title, the URL and a chosen description.
 */
package com.dalmedor.boomplayer.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class FacebookShare extends Share {

    private CallbackManager callbackManager;
    private com.facebook.share.widget.ShareDialog shareDialog;

    public FacebookShare(int shareRequestCode) {
        super(shareRequestCode);
    }

    @Override
    public void onCreate(Activity activity) {
        FacebookSdk.sdkInitialize(activity);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new com.facebook.share.widget.ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                shareCallback.onSuccess(shareRequestCode);
            }

            @Override
            public void onCancel() {
                shareCallback.onCancel(shareRequestCode);
            }

            @Override
            public void onError(FacebookException error) {
                shareCallback.onError(shareRequestCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK uses its own request codes, so ShareManager routes them here, and the callback
        // manager, not resultCode, decides which listener runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void toShare(ShareContent shareContent) {

        if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
            // Without a URL nothing is shown and no callback fires.
            if(!TextUtils.isEmpty(shareContent.getUrl())) {

                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

                if (!TextUtils.isEmpty(shareContent.getTitle())) {
                    builder = builder.setContentTitle(shareContent.getTitle());

                }

                // The item's own description wins, and the generic share description is only a
                // fallback.
                String descr = shareContent.getItemDescr();
                if(TextUtils.isEmpty(descr)){
                    descr = shareContent.getDescr();
                }

                // A description equal to the title is dropped. For a blog, itemDescr is null and
                // the description is the title, so no description is set.
                if (!TextUtils.isEmpty(descr) && !descr.equals(shareContent.getTitle())) {
                    builder = builder.setContentDescription(descr);
                }

                ShareLinkContent linkContent = builder
                        .setContentUrl(Uri.parse(shareContent.getUrl()))
                        .build();

                shareDialog.show(linkContent);

            }
        }

    }

}

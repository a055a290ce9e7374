/*
 * Owns one Share per channel, keyed by its request code, and gives the activity a single entry
 * point for lifecycle events and results. onCreate must run first, because it builds and
 * initializes all six channels and fills the map. onActivityResult sends Facebook SDK request
 * codes to the Facebook channel and all other codes to the channel whose code matches.
 * setAllCallback installs one callback on every channel.
 */
package com.dalmedor.boomplayer.share;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ShareManager {

    /**
     * Codes 300 to 305 are distinct, so each map key and each request code passed to
     * startActivityForResult picks exactly one channel.
     */
    public static final int SHARE_FACEBOOK_REQUEST_CODE = 300;
    public static final int SHARE_TIWTTER_REQUEST_CODE = 301;
    public static final int SHARE_WHATSAPP_REQUEST_CODE = 302;
    public static final int SHARE_BBM_REQUEST_CODE = 303;
    public static final int SHARE_COPY_URL_REQUEST_CODE = 304;
    public static final int SHARE_MORE_REQUEST_CODE = 305;

    private Map<Integer, Share> shareMap = new HashMap<>();

    public void onCreate(Activity activity){
        Share facebookShare = new FacebookShare(SHARE_FACEBOOK_REQUEST_CODE);
        facebookShare.onCreate(activity);

        Share twitterShare = new TwitterShare(SHARE_TIWTTER_REQUEST_CODE);
        twitterShare.onCreate(activity);

        Share whatsappShare = new WhatsappShare(SHARE_WHATSAPP_REQUEST_CODE);
        whatsappShare.onCreate(activity);

        Share bbmShare = new BbmShare(SHARE_BBM_REQUEST_CODE);
        bbmShare.onCreate(activity);

        Share copyLinkShare = new CopyLinkShare(SHARE_COPY_URL_REQUEST_CODE);
        copyLinkShare.onCreate(activity);

        Share moreShare = new MoreShare(SHARE_MORE_REQUEST_CODE);
        moreShare.onCreate(activity);


        shareMap.put(SHARE_FACEBOOK_REQUEST_CODE, facebookShare);
        shareMap.put(SHARE_TIWTTER_REQUEST_CODE, twitterShare);
        shareMap.put(SHARE_WHATSAPP_REQUEST_CODE, whatsappShare);
        shareMap.put(SHARE_BBM_REQUEST_CODE, bbmShare);
        shareMap.put(SHARE_COPY_URL_REQUEST_CODE, copyLinkShare);
        shareMap.put(SHARE_MORE_REQUEST_CODE, moreShare);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook dialog starts activities with the SDK's own request codes, not 300, so a
        // map lookup by requestCode would miss them.
        if(FacebookSdk.isFacebookRequestCode(requestCode)){
            getShare(SHARE_FACEBOOK_REQUEST_CODE).onActivityResult(requestCode, resultCode, data);
        }else {
            Share share = getShare(requestCode);
            // Codes that match no channel are skipped.
            if(share != null) {
                share.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Returns null for an unknown code, or for any code before onCreate has run.
     */
    public Share getShare(int shareRequestCode){
        return shareMap.get(shareRequestCode);
    }

    public void setAllCallback(ShareCallback shareCallback){
        Collection<Share> set = shareMap.values();
        for(Share share : set){
            share.setShareCallback(shareCallback);
        }
    }

    public void onDestroy(){
        Collection<Share> set = shareMap.values();
        for(Share share : set){
            share.onDestroy();
        }
    }
}

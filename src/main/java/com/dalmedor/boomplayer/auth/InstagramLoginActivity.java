package com.dalmedor.boomplayer.auth;

import com.telnovel.boomplayer.pad.R;

/** The Instagram web login page; its result goes back to InstagramAuth (request code 112). */
public class InstagramLoginActivity extends WebLoginActivity {

    public InstagramLoginActivity() {
        super("InstagramWebViewObject", R.string.instagram_login_url, "byIG");
    }

    @Override
    protected Object script() {
        return new InstagramWebViewObject(this);
    }
}

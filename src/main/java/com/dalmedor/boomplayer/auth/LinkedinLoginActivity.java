package com.dalmedor.boomplayer.auth;

import com.telnovel.boomplayer.pad.R;

/** The LinkedIn web login page; its result goes back to LinkedinAuth (request code 111). */
public class LinkedinLoginActivity extends WebLoginActivity {

    public LinkedinLoginActivity() {
        super("LinkedWebViewObject", R.string.linkedin_login_url, "byLN");
    }

    @Override
    protected Object script() {
        return new LinkedWebViewObject(this);
    }
}

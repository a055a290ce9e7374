/*
 * Checks how the sign-in and profile screens hand off to social providers and handle the answer.
 * The Facebook button starts com.facebook.FacebookActivity, while the Twitter button only shows
 * the twitter_un_install toast and signs no one in. On the profile screen, a cancelled Facebook
 * bind result shows auth_cancel.
 */
package com.dalmedor.boomplayer.auth;

import android.app.Activity;
import android.content.Intent;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.cache.UserCache;
import com.telnovel.boomplayer.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalmedor.boomplayer.Accounts.*;
import static com.dalmedor.boomplayer.AppDriver.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @Test
    public void signInScreensHandToTheProviderAndHandleItsAnswer() throws Exception {
        // The device SIM is set up before the main screen is opened.
        AppDriver.deviceSim();
        Activity main = AppDriver.mainScreen();
        Activity login = tap(main, R.id.no_login_layout);
        Activity facebook = tap(login, R.id.btn_facebook_in);
        assertEquals("com.facebook.FacebookActivity", facebook.getClass().getName());
        login.findViewById(R.id.btn_twitter_in).performClick();
        assertEquals(login.getString(R.string.twitter_un_install), lastToast());
        assertFalse(UserCache.getInstance().isLogin());

        // A phone account is signed in before the profile screen opens from the menu avatar.
        phoneUser("8035550005", "social5", "Halima");
        Activity mine = tap(main, R.id.left_menu_circleIv);
        mine.findViewById(R.id.my_profile_facebook_bind).performClick();
        Intent toFacebook = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", toFacebook.getComponent().getClassName());
        // receiveResult delivers RESULT_CANCELED with no data back to the profile screen, as if
        // the user had left the provider.
        shadowOf(mine).receiveResult(toFacebook, Activity.RESULT_CANCELED, null);
        assertEquals(mine.getString(R.string.auth_cancel), lastToast());
    }
}

/*
 * A Robolectric test of the daily gift and the boom club for a logged-in user. It checks that a
 * roll leaves the coins at 0, both on screen and in UserCache, and that the club page, reached
 * through the profile, shows the Bronze level with 0 points.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;

import com.dalmedor.boomplayer.cache.UserCache;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** J23: the daily gift rolls and the server pays out nothing; the boom club shows the user's level and points. */
    @Test
    public void giftRollIsAnsweredUnpaidAndClubShowsLevel() throws Exception {
        Activity main = AppDriver.mainScreen();
        Accounts.snsUser("gift-me", "gift-me");
        Activity gift = AppDriver.tap(main, R.id.item_gift);
        assertTrue(AppDriver.texts(gift).contains("My coins: 0"));
        gift.findViewById(R.id.btn_roll).performClick();
        // Five seconds of scheduled work run before the result message is awaited.
        AppDriver.idleFor(5000);
        assertTrue(AppDriver.await(() -> AppDriver.texts(gift).contains("Prizes cannot be paid out here, so no coins were added.")));
        assertTrue(AppDriver.texts(gift).contains("My coins: 0"));
        // The cached user's coins stay 0 as well, not only the label.
        assertEquals(0, UserCache.getInstance().getUserInfo().getCoin());

        Activity profile = AppDriver.tap(main, R.id.left_menu_circleIv);
        Activity club = AppDriver.tap(profile, R.id.my_profile_level);
        List<String> texts = AppDriver.texts(club);
        assertTrue(texts.toString(), texts.containsAll(List.of("Boom club", "Bronze", "0")));
    }
}

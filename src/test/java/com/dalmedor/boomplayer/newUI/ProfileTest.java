package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.telnovel.boomplayer.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalmedor.boomplayer.Accounts.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static int following() {
        String me = UserCache.getInstance().getUid();
        return call(h -> NetworkInterface.getFollowing(0, 18, h, me)).getAsJsonArray("following").size();
    }

    @Test
    public void otherProfileIsFollowedListedAndUnfollowed() throws Exception {
        Activity main = main();
        snsUser("fb-follow-1", "Dayo");
        Activity other = AppDriver.start(new Intent(main, OtherProfileActivity.class).putExtra("owner", "1002")).get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(other).contains("Soul music every night.")));
        other.findViewById(R.id.followers_bt_layout).performClick();
        assertEquals("Following", ((TextView) other.findViewById(R.id.follow_bt_tx)).getText().toString());
        assertTrue(AppDriver.await(() -> following() == 1));

        Activity mine = tap(main, R.id.left_menu_circleIv);
        assertTrue(AppDriver.await(() -> "1".equals(((TextView) mine.findViewById(R.id.following_count_tx)).getText().toString())));
        assertEquals("Dayo", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
        Activity list = tap(mine, R.id.header_text_following_layout);
        assertTrue(AppDriver.await(() -> AppDriver.texts(list).contains("Ngozi A.")));

        other.findViewById(R.id.followers_bt_layout).performClick();
        assertEquals("Follow", ((TextView) other.findViewById(R.id.follow_bt_tx)).getText().toString());
        assertTrue(AppDriver.await(() -> following() == 0));
    }
}

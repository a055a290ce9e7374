/*
 * Drives the messages journey end to end against the test server. It logs a user in, posts a
 * comment through the server API, and has a second account reply and follow that user. It then
 * moves the app clock forward so the polled messages turn into notifications, and opens the album
 * notice. Next it checks the messages screen's tabs and the main screen's counter. Finally it
 * pulls to refresh the comments tab. The UserCache singleton provides the logged-in user's uid and
 * sessionID for the raw server calls, so the login must come before them.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.Screens;
import com.google.gson.JsonObject;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void server() {
        // Runs once, before any test in the class, so the server the calls below reach is set up
        // first.
        AppDriver.server();
    }

    /** J15: a reply to my comment, a new follower and the editors' notices come by polling as notifications and into their tabs. */
    @Test
    public void polledMessagesShowAsNotificationsAndInTheirTabs() throws Exception {
        Activity main = AppDriver.mainScreen();
        Accounts.snsUser("msg-me", "msg-me");
        // Runs each PlayerService command the app has started so far; the first command creates
        // the service.
        PlayerDriver.runService();
        String me = UserCache.getInstance().getUid();
        // The comment goes straight to the server as this user; the commentID in the reply is what
        // the other account answers below.
        JsonObject mine = AppDriver.serverCall("user/commentTarget?targetType=MUSIC&targetID=1&comment=Great+song&sessionID="
                + UserCache.getInstance().getSessionID());
        // Only the second account's sessionID is kept, so the reply and follow below come from it,
        // and its name shows as "Ada Follows you".
        String other = AppDriver.serverCall("auth/snsAuth?accountType=byGO&account=msg-other&name=Ada").get("sessionID").getAsString();
        AppDriver.serverCall("user/replyComment?comment=Thanks&commentID=" + mine.get("commentID").getAsString() + "&sessionID=" + other);
        AppDriver.serverCall("user/follow?afid=" + me + "&sessionID=" + other);

        // Ten minutes of app time (10 * 60 * 1000 = 600000 ms) pass, so the polling has time to
        // run.
        AppDriver.idleFor(10 * 60 * 1000);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly three notifications are expected, with the ticker texts listed below.
        assertTrue(AppDriver.await(() -> shadowOf(nm).getAllNotifications().size() == 3));
        Notification notice = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            assertTrue(List.of("1 new comment", "1 new message", "Album of the week").contains(n.tickerText.toString()));
            // Keeps the notification whose ticker is the album notice; if none matches, notice
            // stays null and sending its intent throws.
            notice = "Album of the week".equals(n.tickerText.toString()) ? n : notice;
        }

        // The editors' newest notice is about an album: tapping its notification opens the album.
        notice.contentIntent.send();
        AppDriver.idle();
        // The start is recorded on the application, since the PendingIntent is not sent from an
        // activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailColActivity.class.getName(), opened.getComponent().getClassName());
        // The recorded intent is only a record until AppDriver.start opens it.
        Activity album = AppDriver.start(opened).get();
        assertTrue(AppDriver.awaitLater(() -> AppDriver.texts(album).contains("Harbour Nights")));

        Activity messages = AppDriver.tap(main, R.id.item_message);
        AppDriver.idleFor(500);
        assertTrue(AppDriver.texts(messages).containsAll(List.of("@Me: Thanks", "Ada Follows you")));
        // The messages screen's first fragment holds the pager, and the tabs are that fragment's
        // child fragments.
        Fragment main0 = ((FragmentActivity) messages).getSupportFragmentManager().getFragments().get(0);
        // This is the tag a FragmentPagerAdapter gives to its page 0, which here is the notices
        // tab.
        Fragment notices = main0.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        assertTrue(Screens.rows((RecyclerView) notices.getView().findViewById(R.id.recycler))
                .containsAll(List.of("Album of the week", "New video", "New on the blog", "Messages are here")));
        // The 6 matches the two messages and four notices checked above.
        assertEquals("6", ((TextView) main.findViewById(R.id.message_count)).getText().toString());

        // Pull to refresh on the comments tab fetches a newer reply.
        AppDriver.serverCall("user/replyComment?comment=Welcome&commentID=" + mine.get("commentID").getAsString() + "&sessionID=" + other);
        // Page 1 is the comments tab, and its fragment is itself the refresh listener, so calling
        // onRefresh stands in for the pull gesture.
        Fragment comments = main0.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        ((SwipeRefreshLayout.OnRefreshListener) comments).onRefresh();
        assertTrue(AppDriver.await(() -> AppDriver.texts(messages).contains("@Me: Welcome")));
    }
}

/*
 * Robolectric tests of comment paging against the test server, which AppDriver.server() starts
 * before the class runs. thread() builds a chain of one top comment and its replies through
 * NetworkInterface, waiting for each new id before posting the next. scrollToEnd() keeps scrolling
 * a list until its adapter data reaches a count. One test opens a 20-comment conversation and
 * checks its size and title count; the other opens the video screen and checks the top-comment
 * count once the second page has loaded.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmedor.boomplayer.Accounts;
import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.google.gson.JsonObject;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** Posts a comment on the target, then n replies each answering the one before; returns the ids. */
    private static String[] thread(String targetID, String type, int n) {
        // Slot 0 holds the top comment and slots 1..n the replies, so n = 19 gives 20 ids.
        String[] ids = new String[n + 1];
        for (int i = 0; i <= n; i++) {
            // A copy of i that the handler and the wait condition can capture, since i itself
            // changes.
            final int k = i;
            ResponseHandler got = new ResponseHandler() {
                @Override
                public void onHttpResponseSuccess(JsonObject o) {
                    ids[k] = o.get("commentID").getAsString();
                }

                // A failed post leaves ids[k] null, so the wait below keeps seeing its condition
                // unmet.
                @Override
                public void onHttpResponseFail(int code, String desc) {
                }
            };
            if (i == 0) {
                NetworkInterface.submitComment("c" + i, targetID, type, got);
            } else {
                NetworkInterface.replyComment("c" + i, ids[i - 1], got);
            }
            // Each reply is addressed to ids[i - 1], so the next post must not start until this id
            // is in.
            AppDriver.await(() -> ids[k] != null);
        }
        return ids;
    }

    /** Scrolls to the list's end until it holds the expected number of entries (headers and footers aside). */
    private static void scrollToEnd(RecyclerView list, int expected) {
        AppDriver.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppDriver.idleFor(100);
            // getData() counts only comments, while getItemCount() also counts header and footer
            // rows; that is why the scroll uses one and this check the other.
            return ((BaseQuickAdapter<?>) list.getAdapter()).getData().size() >= expected;
        });
        // The extra idle lets a further page load settle, so the exact-count checks after this
        // call also see entries that arrive beyond the expected count.
        AppDriver.idleFor(500);
    }

    /** A conversation longer than one page (18) loads its next page, and counts the thread once. */
    @Test
    public void conversationPagesOnAndCountsOnce() throws Exception {
        AppDriver.mainScreen();
        Accounts.snsUser("fb-thread-1", "fb-thread-1");
        thread("502", "VIDEO", 19);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("targetID", "502").putExtra("targetType", "VIDEO");
        Activity comments = AppDriver.start(open).get();
        AppDriver.tap(AppDriver.awaitText(comments, "View conversation"));
        Activity trends = AppDriver.follow(comments).get();
        RecyclerView list = trends.findViewById(R.id.recycler);
        // scrollToEnd stops at 20 or more, and the exact 20 below fails if the second page adds
        // entries twice.
        scrollToEnd(list, 20);
        assertEquals(20, ((BaseQuickAdapter<?>) list.getAdapter()).getData().size());
        assertEquals("Conversation (20)", ((TextView) trends.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Loading a second page of a video's comments leaves the top-comment count as it was. */
    @Test
    public void videoTopCommentCountStaysOnNextPage() throws Exception {
        AppDriver.mainScreen();
        Accounts.snsUser("fb-thread-2", "fb-thread-2");
        String[] ids = thread("503", "VIDEO", 19);
        // Likes one comment in the chain; the check below expects this as a top-comment count of
        // 1.
        NetworkInterface.likeComment(UserCache.getInstance().getSessionID(), ids[3]);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class).putExtra("videoID", "503");
        Activity detail = AppDriver.start(open).get();
        RecyclerView list = detail.findViewById(R.id.comment_recycler);
        TextView top = detail.findViewById(R.id.title_top_comment_tx);
        scrollToEnd(list, 20);
        assertEquals("Top comment (1)", top.getText().toString());
    }
}

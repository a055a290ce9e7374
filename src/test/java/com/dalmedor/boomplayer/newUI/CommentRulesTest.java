package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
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

    private static void scrollToEnd(RecyclerView list, int expected) {
        AppDriver.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppDriver.idleFor(100);
            return list.getAdapter().getItemCount() >= expected;
        });
        AppDriver.idleFor(500);
    }

    /** A conversation longer than one page (18) loads its next page, and counts the thread once. */
    @Test
    public void conversationPagesOnAndCountsOnce() throws Exception {
        I9bDriver.main();
        I9bDriver.login("fb-i9b-r1");
        I9bDriver.thread("502", "VIDEO", 19);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("targetID", "502").putExtra("targetType", "VIDEO");
        Activity comments = AppDriver.start(open).get();
        I9bDriver.tap(I9bDriver.await(comments, "View conversation"));
        Activity trends = AppDriver.follow(comments).get();
        RecyclerView list = trends.findViewById(R.id.recycler);
        scrollToEnd(list, 20);
        assertEquals(20, ((BaseQuickAdapter<?>) list.getAdapter()).getData().size());
        assertEquals("Conversation (20)", ((TextView) trends.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Loading a second page of a video's comments leaves the top-comment count as it was. */
    @Test
    public void videoTopCommentCountStaysOnNextPage() throws Exception {
        I9bDriver.main();
        I9bDriver.login("fb-i9b-r2");
        String[] ids = I9bDriver.thread("503", "VIDEO", 19);
        NetworkInterface.likeComment(UserCache.getInstance().getSessionID(), ids[3]);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class).putExtra("videoID", "503");
        Activity detail = AppDriver.start(open).get();
        RecyclerView list = detail.findViewById(R.id.comment_recycler);
        TextView top = detail.findViewById(R.id.title_top_comment_tx);
        scrollToEnd(list, 22);
        assertEquals("Top comment (1)", top.getText().toString());
    }
}

/*
 * Posts to a blog post's comment thread as a signed-in user and checks that the thread updates for
 * an emoji comment, a reply to it and a like. The row() helper climbs from a found text view up to
 * its RecyclerView row, so per-row buttons for reply, like and the like count can be reached. The
 * title's number is read before posting and must rise by one per post. Reopening the thread with
 * the same intent must show the Top comments section.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalmedor.boomplayer.Accounts;
import com.dalmedor.boomplayer.AppDriver;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    private static View row(View v) {
        // Walks up the parents until the next one is the RecyclerView. The view must sit inside
        // one, or the walk reaches a parent that is not a View and the cast fails.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void blogCommentsPostWithEmojiReplyAndLike() throws Exception {
        Activity main = AppDriver.mainScreen();
        Accounts.snsUser("fb-commenter", "fb-commenter");
        AppDriver.tap(AppDriver.find(main.getWindow().getDecorView(), "Blog"));
        AppDriver.awaitText(main, "How a chart is counted");
        AppDriver.tap(main.findViewById(R.id.item_blog_account_num));
        Activity comments = AppDriver.follow(main).get();
        TextView title = comments.findViewById(R.id.tv_title);
        EditText edit = comments.findViewById(R.id.emoj_edittext_layout);
        View list = comments.findViewById(R.id.comment_recycler);
        // The count is read only after the loading bar is gone, so the title already holds the
        // loaded number.
        AppDriver.await(() -> comments.findViewById(R.id.progressBar_layout).getVisibility() == View.GONE);
        // Removing every non-digit turns a title like "Comments (4)" into "4"; a title with no
        // digits would make parseInt throw.
        int before = Integer.parseInt(title.getText().toString().replaceAll("\\D", ""));

        AppDriver.tap(comments.findViewById(R.id.tv_default_input));
        AppDriver.tap(comments.findViewById(R.id.btn_emoji_input));
        ViewPager emoji = comments.findViewById(R.id.emoj_viewpager);
        ((GridView) emoji.getChildAt(0)).performItemClick(null, 0, 0);
        edit.append(" nice");
        AppDriver.tap(comments.findViewById(R.id.btn_post));
        View mine = row(AppDriver.awaitText(list, "[0x1f600] nice"));
        assertEquals("Comments (" + (before + 1) + ")", title.getText().toString());

        // Both the wall clock and the simulated clock move 1100 ms ahead, so the one-second guard
        // has passed whichever clock it reads.
        Thread.sleep(1100); // Post ignores a tap within a second of the last one.
        AppDriver.idleFor(1100);
        // The comment icon on the user's own row starts a reply, which is expected to post as
        // "@fb-commenter: thanks".
        AppDriver.tap(mine.findViewById(R.id.comment_img));
        edit.append("thanks");
        AppDriver.tap(comments.findViewById(R.id.btn_post));
        View reply = row(AppDriver.awaitText(list, "@fb-commenter: thanks"));
        assertEquals("Comments (" + (before + 2) + ")", title.getText().toString());

        // A like on the reply should make its count read "1".
        AppDriver.tap(reply.findViewById(R.id.click_like_layout));
        assertEquals("1", ((TextView) reply.findViewById(R.id.comment_tx)).getText().toString());
        // Starting the screen again with the same intent opens a fresh screen on the same thread.
        Activity again = AppDriver.start(comments.getIntent()).get();
        assertNotNull(AppDriver.awaitText(again, "Top comments"));
    }
}

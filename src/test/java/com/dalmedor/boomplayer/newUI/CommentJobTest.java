package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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

    @Test
    public void blogCommentsPostWithEmojiReplyAndLike() throws Exception {
        Activity main = I9bDriver.main();
        I9bDriver.login("fb-i9b-c");
        I9bDriver.tap(I9bDriver.find(main.getWindow().getDecorView(), "Blog"));
        I9bDriver.await(main, "How a chart is counted");
        I9bDriver.tap(main.findViewById(R.id.item_blog_account_num));
        Activity comments = AppDriver.follow(main).get();
        TextView title = comments.findViewById(R.id.tv_title);
        EditText edit = comments.findViewById(R.id.emoj_edittext_layout);
        View list = comments.findViewById(R.id.comment_recycler);
        AppDriver.await(() -> comments.findViewById(R.id.progressBar_layout).getVisibility() == View.GONE);
        int before = Integer.parseInt(title.getText().toString().replaceAll("\\D", ""));

        I9bDriver.tap(comments.findViewById(R.id.tv_default_input));
        I9bDriver.tap(comments.findViewById(R.id.btn_emoji_input));
        ViewPager emoji = comments.findViewById(R.id.emoj_viewpager);
        ((GridView) emoji.getChildAt(0)).performItemClick(null, 0, 0);
        edit.append(" nice");
        I9bDriver.tap(comments.findViewById(R.id.btn_post));
        View mine = I9bDriver.row(I9bDriver.await(list, "[0x1f600] nice"));
        assertEquals("Comments (" + (before + 1) + ")", title.getText().toString());

        Thread.sleep(1100); // Post ignores a tap within a second of the last one.
        AppDriver.idleFor(1100);
        I9bDriver.tap(mine.findViewById(R.id.comment_img));
        edit.append("thanks");
        I9bDriver.tap(comments.findViewById(R.id.btn_post));
        View reply = I9bDriver.row(I9bDriver.await(list, "@fb-i9b-c: thanks"));
        assertEquals("Comments (" + (before + 2) + ")", title.getText().toString());

        I9bDriver.tap(reply.findViewById(R.id.click_like_layout));
        assertEquals("1", ((TextView) reply.findViewById(R.id.comment_tx)).getText().toString());
        Activity again = AppDriver.start(comments.getIntent()).get();
        assertNotNull(I9bDriver.await(again, "Top comments"));
    }
}

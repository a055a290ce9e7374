package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dalmedor.boomplayer.AppDriver;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void commentsPostReplyLikeWithEmoji() throws Exception {
        Activity main = I9bDriver.main();
        I9bDriver.login("fb-i9b-c");
        I9bDriver.tap(I9bDriver.find(main.getWindow().getDecorView(), "Blog"));
        I9bDriver.await(main, "How a chart is counted");
        View count = main.findViewById(R.id.item_blog_account_num);
        I9bDriver.tap(count);
        Activity comments = AppDriver.follow(main).get();
        AppDriver.await(() -> false);
        System.out.println("C1 " + AppDriver.texts(comments));
        I9bDriver.tap(comments.findViewById(R.id.tv_default_input));
        I9bDriver.tap(comments.findViewById(R.id.btn_emoji_input));
        System.out.println("PANEL " + comments.findViewById(R.id.panel_root).getVisibility());
        android.support.v4.view.ViewPager pager = comments.findViewById(R.id.emoj_viewpager);
        GridView grid = (GridView) pager.getChildAt(0);
        grid.performItemClick(null, 0, 0);
        EditText edit = comments.findViewById(R.id.emoj_edittext_layout);
        edit.append(" nice");
        System.out.println("EDIT " + edit.getText());
        I9bDriver.tap(comments.findViewById(R.id.btn_post));
        AppDriver.await(() -> false);
        System.out.println("C2 " + AppDriver.texts(comments));
        I9bDriver.tap(comments.findViewById(R.id.comment_img));
        System.out.println("EDIT2 " + edit.getText());
        edit.append("thanks");
        AppDriver.idleFor(1500);
        I9bDriver.tap(comments.findViewById(R.id.btn_post));
        AppDriver.await(() -> false);
        System.out.println("C3 " + AppDriver.texts(comments));
        I9bDriver.tap(comments.findViewById(R.id.click_like_layout));
        AppDriver.await(() -> false);
        System.out.println("C4 " + AppDriver.texts(comments));
    }
}

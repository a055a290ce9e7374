package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.dalmedor.boomplayer.AppDriver;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlogJobTest {
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void blogTabOpensBlogPageAndSheet() throws Exception {
        Activity main = I9bDriver.main();
        I9bDriver.tap(I9bDriver.find(main.getWindow().getDecorView(), "Blog"));
        I9bDriver.tap(I9bDriver.await(main, "How a chart is counted"));
        Activity page = AppDriver.follow(main).get();
        AppDriver.await(() -> shadowOf((WebView) page.findViewById(R.id.video_webview)).getLastLoadedUrl() != null);
        System.out.println("URL " + shadowOf((WebView) page.findViewById(R.id.video_webview)).getLastLoadedUrl());
        System.out.println("PAGE " + AppDriver.texts(page));
        I9bDriver.login("fb-i9b-blog");
        I9bDriver.tap(page.findViewById(R.id.web_more_layout));
        Dialog sheet = ShadowDialog.getLatestDialog();
        System.out.println("SHEET " + sheet.isShowing());
        I9bDriver.tap(sheet.findViewById(R.id.item_favorite_layout));
        System.out.println("FAV " + com.dalmedor.boomplayer.cache.UserCache.getInstance().getFavoriteCache().isAdd("3", "EXCLUSIVE"));
    }
}

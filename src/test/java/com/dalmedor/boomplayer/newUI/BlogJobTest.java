/*
 * Follows the blog flow of a signed-in user. It goes from the Blog tab to a post's page in a
 * WebView loaded from the server's /blog/3.html, then opens the page's more sheet. The sheet's
 * favourite entry must add item 3, typed EXCLUSIVE, to the user's favourite cache.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.dalmedor.boomplayer.Accounts;
import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.cache.UserCache;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlogJobTest {
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void blogTabOpensBlogPageAndItsSheet() throws Exception {
        Activity main = AppDriver.mainScreen();
        // The number of broadcasts sent so far marks where to start looking, so a favourite-change
        // broadcast sent before this login is not taken for this one.
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        Accounts.snsUser("fb-blog", "fb-blog");
        // The account's favourites load from the server after login; a tap before they land is lost.
        AppDriver.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().skip(sent)
                .anyMatch(i -> "notification_favorite_change".equals(i.getAction())));
        AppDriver.tap(AppDriver.find(main.getWindow().getDecorView(), "Blog"));
        AppDriver.tap(AppDriver.awaitText(main, "How a chart is counted"));
        Activity page = AppDriver.follow(main).get();
        WebView web = page.findViewById(R.id.video_webview);
        // The WebView loads later, so the URL is checked only once one has been loaded, and only
        // up to its "?" since a query string follows.
        AppDriver.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(AppDriver.server().getBaseUrl() + "/blog/3.html?"));

        AppDriver.tap(page.findViewById(R.id.web_more_layout));
        // getLatestDialog returns the sheet just opened by the tap on web_more_layout.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        AppDriver.tap(sheet.findViewById(R.id.item_favorite_layout));
        assertTrue(UserCache.getInstance().getFavoriteCache().isAdd("3", "EXCLUSIVE"));
    }
}

/*
 * Robolectric tests that use AppDriver to run the app against the replacement music server, the
 * way a user does. Each test opens the main screen with mainScreen and acts on real views: it
 * scrolls, pulls, performs clicks and follows started activities. It then checks the texts that
 * appear once the server replies arrive. The first test covers the discover groups, the refresh
 * request and a group's "more" list. The others cover artist paging, the A-Z filter, and a genre's
 * playlists.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalmedor.boomplayer.newUI.ColsMoreActivity;
import com.dalmedor.boomplayer.newUI.fragment.DiscoverMusicFragment;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoverMusicTest {

    /**
     * Starts the server before any activity launches, so the boom.server property already points
     * the app's hosts at it; repeat calls reuse the same server.
     */
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** J2: the discover groups from item/startup, pull to refresh (item/updateData), a group's "more" list. */
    @Test
    public void discoverShowsTheGroupsRefreshesAndOpensMore() throws Exception {
        Activity main = AppDriver.mainScreen();
        // The banner pager is the first child of the ad container; three pages are expected.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        RecyclerView groups = (RecyclerView) main.findViewById(R.id.recycler_view);
        List<String> seen = AppDriver.texts(main);
        // The RecyclerView only lays out rows near the viewport, so texts are gathered after each
        // of six 200 px scrolls (1200 px in all). Duplicates in seen do not matter to containsAll.
        for (int i = 0; i < 6; i++) {
            groups.scrollBy(0, 200);
            AppDriver.idle();
            seen.addAll(AppDriver.texts(main));
        }
        assertTrue(seen.containsAll(List.of("Charts", "Top Chart", "Playlists", "Morning Run", "New albums", "Harbour Nights",
                "People to follow", "Tunde O.")));
        // Checked against every snapshot taken during the scroll, not just the last screen.
        assertFalse(seen.contains("New playlists"));

        // SwipeRefreshLayout only starts a pull when its child cannot scroll up, so the list must
        // be back at its top.
        groups.scrollToPosition(0);
        AppDriver.idle();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.lay_refresh);
        // Clearing the log here means the url check below can only match requests made by this
        // refresh.
        ShadowLog.clear();
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        // The spinner's settle animation then calls the listener the fragment set; Robolectric does not run it.
        for (Fragment home : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment tab : home.getChildFragmentManager().getFragments()) {
                if (tab instanceof DiscoverMusicFragment) {
                    ((DiscoverMusicFragment) tab).onRefresh();
                }
            }
        }
        // Background work gets up to 10 s of real time for the reply to reach the main thread and
        // stop the spinner.
        assertTrue(AppDriver.await(() -> !refresh.isRefreshing()));
        // The app logs each request URL under this tag, so the refresh is proven to have called
        // item/updateData.
        assertTrue(ShadowLog.getLogsForTag("=====url==").toString().contains("/BoomPlayer/item/updateData"));
        assertTrue(AppDriver.texts(main).contains("Top Chart"));

        // find returns the nearest clickable parent of the "Charts" text, so the group header's
        // click opens the list.
        AppDriver.tap(main, "Charts");
        Activity list = AppDriver.follow(main).get();
        assertTrue(list instanceof ColsMoreActivity);
        assertTrue(AppDriver.await(() -> AppDriver.texts(list).contains("Top Chart")));
    }

    /** The artists "more" list loads its next page at the end, and the A-Z picker filters it. */
    @Test
    public void artistsListPagesAndFiltersByFirstLetter() throws Exception {
        Activity main = AppDriver.mainScreen();
        main.findViewById(R.id.item_artist).performClick();
        Activity list = AppDriver.follow(main).get();
        RecyclerView artists = (RecyclerView) list.findViewById(R.id.recycler_layout);
        assertTrue(AppDriver.await(() -> AppDriver.texts(list).contains("Ada Bloom")));
        // The first page holds 18 artists; the raw BaseQuickAdapter cast only serves to read
        // getData.
        assertEquals(18, ((com.chad.library.adapter.base.BaseQuickAdapter) artists.getAdapter()).getData().size());
        // Each poll scrolls to the current last row again, so load-more at the end can append the
        // next page until "Zara Night" shows.
        assertTrue(AppDriver.await(() -> {
            artists.scrollToPosition(artists.getAdapter().getItemCount() - 1);
            return AppDriver.texts(list).contains("Zara Night");
        }));

        list.findViewById(R.id.artists_az_img).performClick();
        RecyclerView letters = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_az);
        // The dialog's letter list must be laid out before findViewHolderForAdapterPosition can
        // return a holder.
        AppDriver.idle();
        letters.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(AppDriver.await(() -> AppDriver.texts(list).contains("Amara Cole")));
        // subList checks order as well: the title first, then only the two matching artists.
        assertEquals(List.of("Artists", "Ada Bloom", "Amara Cole"), AppDriver.texts(list).subList(0, 3));
        assertFalse(AppDriver.texts(list).contains("Bayo Lights"));
    }

    /** Genres in the left menu list the genres; a genre lists its playlists and albums. */
    @Test
    public void genresListOpensTheGenrePlaylists() throws Exception {
        Activity main = AppDriver.mainScreen();
        main.findViewById(R.id.item_gernes).performClick();
        Activity genres = AppDriver.follow(main).get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(genres).contains("Afropop")));
        AppDriver.tap(genres, "Afropop");
        Activity genre = AppDriver.follow(genres).get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(genre).contains("Harbour Nights")));
        // The genre screen's first visible text is its title, the genre tapped.
        assertEquals("Afropop", AppDriver.texts(genre).get(0));
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(View view) {
        long down = SystemClock.uptimeMillis();
        // Five events share one down time and are spaced 20 ms apart at x = 160. The finger goes
        // 20 → 40 → 200 → 400 and lifts at 400: a 380 px drag, which makes the layout start
        // refreshing, as asserted after the call.
        float[] ys = {20, 40, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, actions[i], 160, ys[i], 0));
        }
    }
}

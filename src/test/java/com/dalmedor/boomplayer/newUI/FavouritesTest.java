/*
 * Robolectric tests of favourites and play history. collects() reads the server's favourites for a
 * session, and openFromLibrary() switches the main pager to the library, finds a row's nested list
 * and taps an entry in it. The first test adds a song to favourites from its sheet, plays it, then
 * removes it in the library's edit mode, checking the server copy at each step and the history
 * list at the end. The second adds favourites through a separate server session and checks that
 * signing in here loads them.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.PlayerDriver;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.fragment.LibMyFavouritesPlaylistFragment;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.handler.AuthedHandler;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: favourites from the song sheet, their library lists, edit-mode removal, server sync, recently played. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    static String collects(String session) {
        try {
            // The raw JSON text is returned; the tests only look for a song name in it.
            return new String(AppDriver.serverFile("/BoomPlayer/user/getCollects?sessionID=" + session), "UTF-8");
        } catch (Exception e) {
            // Wraps the checked exceptions so this can be called inside await lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** The library tab, scrolled to its row at pos, and taps the entry showing text in that row's nested list. */
    static void openFromLibrary(Activity main, int pos, int nestedList, String text) {
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(3);
        // Page 3 of the main pager, set just above, is the library tab; the pause lets it lay out
        // before its list is read.
        AppDriver.idleFor(500);
        RecyclerView lib = main.findViewById(R.id.lib_recycler);
        lib.scrollToPosition(pos);
        AppDriver.idleFor(100);
        // Only rows now laid out are searched, and the first one holding a nested list with an
        // adapter is used.
        for (int i = 0; i < lib.getChildCount(); i++) {
            View row = lib.getChildAt(i).findViewById(nestedList);
            if (row != null && ((RecyclerView) row).getAdapter() != null) {
                // The nested list is scrolled one position further each round until the entry's
                // text appears among its bound views.
                for (int p = 0; AppDriver.find(row, text) == null; p++) {
                    ((RecyclerView) row).scrollToPosition(p);
                    AppDriver.idleFor(100);
                }
                AppDriver.find(row, text).performClick();
                AppDriver.idleFor(500);
                return;
            }
        }
        // Reached when no laid-out row has a nested list with an adapter.
        throw new AssertionError("no library row " + pos);
    }

    @Test
    public void favouriteSongIsListedSyncedAndRemovedAndPlayedSongsAreRecent() throws Exception {
        Activity main = DownloadsTest.signedIn("8037770001");
        String session = UserCache.getInstance().getSessionID();
        // Signing in loads the account's favourites from the server first (they replace the local lists).
        assertTrue(AppDriver.awaitLater(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "notification_favorite_change".equals(i.getAction()))));
        Activity col = CollectionDetailTest.open("201", 5);
        col.findViewById(R.id.list_operation).performClick();
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_operate_favourites).performClick();
        assertEquals("Added to my favourites", ShadowToast.getTextOfLatestToast());
        // The add has reached the server once the song name shows up in its favourites.
        assertTrue(AppDriver.awaitLater(() -> collects(session).contains("Harbour Lights")));
        col.findViewById(R.id.play_button).performClick();
        // The player service is run each round until the played song lands in the history list.
        assertTrue(AppDriver.awaitLater(() -> {
            PlayerDriver.runService();
            return !ItemCache.getInstance().getHistoryPlaylistCache().getHistoryList().isEmpty();
        }));

        // Library row 1 holds the favourites list, whose Songs entry opens the favourite songs.
        openFromLibrary(main, 1, R.id.lib_myfavorites_recycler, "Songs");
        assertTrue(AppDriver.texts(main).containsAll(List.of("My favourite songs", "1 song", "Harbour Lights")));
        main.findViewById(R.id.select_all_layout).performClick();
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_all_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_delete_selected_layout).performClick();
        AppDriver.idle();
        // The confirmation counts the songs picked by select all, here one.
        assertEquals(List.of("Remove 1 song from favourites?", "Cancel", "Yes"), AppDriver.texts(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_layout).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.texts(main).containsAll(List.of("0 song", "No favourite songs yet")));
        assertTrue(AppDriver.awaitLater(() -> !collects(session).contains("Harbour Lights")));

        // Back leaves the favourites list so the library can be opened again.
        main.onBackPressed();
        openFromLibrary(main, 2, R.id.lib_history_recycler, "Play history");
        assertTrue(AppDriver.texts(main).containsAll(List.of("Play history", "Harbour Lights")));
    }

    /** Favourites made on another device are loaded when the account signs in here. */
    @Test
    public void favouritesFromTheServerArriveOnSignIn() throws Exception {
        DownloadsTest.signedIn("8037770002");
        UserCache.getInstance().logout(true, false);
        // The pattern matches the whole response and keeps only the sessionID value; it needs the
        // JSON on one line, since . does not match a line break.
        String other = new String(AppDriver.serverFile("/BoomPlayer/auth/phoneLogin?phone=8037770002&pw=secret1&phoneCountryCode=234"), "UTF-8")
                .replaceAll(".*\"sessionID\":\"([^\"]+)\".*", "$1");
        // One collection and one song are made favourites through the second session, not through
        // the app.
        AppDriver.serverFile("/BoomPlayer/user/collect?itemType=COL&itemID=202&sessionID=" + other);
        AppDriver.serverFile("/BoomPlayer/user/collect?itemType=MUSIC&itemID=7&sessionID=" + other);

        NetworkInterface.login(new AuthedHandler("8037770002", "byPhone", "secret1", "234"), "8037770002", "byPhone", "secret1", "234", "");
        // Waits for the sign-in and for the song favourite to arrive.
        assertTrue(AppDriver.awaitLater(() -> UserCache.getInstance().isLogin()
                && !UserCache.getInstance().getFavoriteCache().getMusicFavorites().isEmpty()));
        assertEquals("Market Day", UserCache.getInstance().getFavoriteCache().getMusicFavorites().get(0).getName());
        List<Item> albums = LibMyFavouritesPlaylistFragment.getFavouritesData("My Favourite Albums");
        assertEquals("202", albums.get(0).getItemID());
    }
}

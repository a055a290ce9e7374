/*
 * Robolectric tests of how local music behaves once three songs are on the device and the library
 * tab's song list is open. The shared setup puts the songs there and waits for the app to index
 * them. The tests cover the "Other sources" filter after the server sync, closing the scan screen,
 * deleting a song, and opening comments from the player. Each test starts from the main activity
 * saved in the main field.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newUI.CommentActivity;
import com.telnovel.boomplayer.pad.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules local music rests on: track sync with the "Other sources" filter, the scan screen, deletion. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicRulesTest {
    /**
     * Set again before each test by songsOnTheDevice.
     */
    private Activity main;

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Before
    public void songsOnTheDevice() throws Exception {
        main = LibDriver.libraryTab();
        // The arguments come in title, artist, album triples: three songs, two of them by Local
        // Band.
        LibDriver.deviceSongs("Music", "Harbour Lights", "Amara Cole", "Harbour Nights",
                "Zebra Walk", "Local Band", "Garage Tapes", "apple tune", "Local Band", "Garage Tapes");
        assertTrue(LibDriver.awaitScan(3));
        LibDriver.head(main, "Songs");
    }

    @Test
    public void aSongTheServerMatchedLeavesTheOtherSourcesFilter() throws Exception {
        // Waits until every local song has been through the server sync, so the filter sees final
        // results.
        assertTrue(AppDriver.await(() -> LocalMusicCache.getInstance().getUnSyncMusics().isEmpty()));
        AppDriver.tap(main, R.id.sort_select_layout);
        AppDriver.tap(main, "Other sources");
        AppDriver.await(() -> LibDriver.songs(LibDriver.page(main)).size() == 2);
        // Only the songs the server did not match remain, in name order regardless of case.
        assertEquals(Arrays.asList("apple tune", "Zebra Walk"), LibDriver.songs(LibDriver.page(main)));
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("Filter: Other sources"));
    }

    @Test
    public void theScanScreenClosesOnCancelBeforeAnyScan() throws Exception {
        Activity scan = AppDriver.tap(main, R.id.ib_scan);
        AppDriver.tap(scan, "Cancel");
        assertTrue(scan.isFinishing());
    }

    @Test
    public void deletingASelectedSongRemovesItsFileAndRow() throws Exception {
        // By name the list is "apple tune", "Harbour Lights", "Zebra Walk", so index 2 is Zebra
        // Walk's file.
        File zebra = new File(LocalMusicCache.getInstance().getMusicsSortByName("All").get(2).getFilePath());
        AppDriver.tap(main, R.id.select_all_layout);
        AppDriver.tap(AppDriver.dialog(), "Zebra Walk");
        AppDriver.tap(AppDriver.dialog(), "Delete selected");
        // The confirmation counts the one selected song.
        assertTrue(AppDriver.texts(AppDriver.dialog()).contains("Delete 1 song?"));
        AppDriver.tap(AppDriver.dialog(), "Yes");
        AppDriver.await(() -> LibDriver.songs(LibDriver.page(main)).size() == 2);
        assertEquals(Arrays.asList("apple tune", "Harbour Lights"), LibDriver.songs(LibDriver.page(main)));
        // Deletion removes the file from storage, not only the listed row.
        assertFalse(zebra.exists());
    }

    @Test
    @Config(instrumentedPackages = "com.dalmedor.boomplayer.play")
    public void afterADeviceSongThePlayerOpensTheCommentsOfAMatchedSong() throws Exception {
        assertTrue(AppDriver.await(() -> LocalMusicCache.getInstance().getUnSyncMusics().isEmpty()));
        AppDriver.await(() -> LibDriver.songs(LibDriver.page(main)).contains("apple tune"));
        AppDriver.tap(LibDriver.page(main), "apple tune");
        PlayerDriver.runService();
        ViewPager bar = (ViewPager) AppDriver.shown(main.getWindow().getDecorView(), R.id.bottom_viewpager);
        // Tapping the bottom bar's current page opens the player.
        bar.getChildAt(bar.getCurrentItem()).performClick();
        Activity player = PlayerDriver.follow(main).get();
        AppDriver.idleFor(1000);
        // From "apple tune", next goes on to "Harbour Lights", the next song by name.
        AppDriver.tap(player.getWindow().getDecorView(), R.id.playpage_next);
        assertTrue(AppDriver.await(() -> AppDriver.texts(player).contains("Harbour Lights")));
        AppDriver.idleFor(1000);
        AppDriver.tap(player.getWindow().getDecorView(), R.id.playpage_comment);
        // The comment button starts CommentActivity for the matched song.
        assertEquals(CommentActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.dalmedor.boomplayer;

import android.app.Activity;

import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.telnovel.boomplayer.pad.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules local music rests on: track sync with the "Other sources" filter, the scan screen, deletion. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicRulesTest {
    private Activity main;

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Before
    public void songsOnTheDevice() throws Exception {
        main = LibDriver.libraryTab();
        LibDriver.deviceSongs("Music", "Harbour Lights", "Amara Cole", "Harbour Nights",
                "Zebra Walk", "Local Band", "Garage Tapes", "apple tune", "Local Band", "Garage Tapes");
        assertTrue(LibDriver.awaitScan(3));
        LibDriver.head(main, "Songs");
    }

    @Test
    public void aSongTheServerMatchedLeavesTheOtherSourcesFilter() {
        assertTrue(AppDriver.await(() -> LocalMusicCache.getInstance().getUnSyncMusics().isEmpty()));
        LibDriver.tap(main, R.id.sort_select_layout);
        LibDriver.tap(main, "Other sources");
        AppDriver.await(() -> LibDriver.songs(LibDriver.page(main)).size() == 2);
        assertEquals(Arrays.asList("apple tune", "Zebra Walk"), LibDriver.songs(LibDriver.page(main)));
        assertTrue(LibDriver.texts(main.getWindow().getDecorView()).contains("Filter: Other sources"));
    }

    @Test
    public void theScanScreenClosesOnCancelBeforeAnyScan() throws Exception {
        LibDriver.tap(main, R.id.ib_scan);
        Activity scan = LibDriver.next(main);
        LibDriver.tap(scan, "Cancel");
        assertTrue(scan.isFinishing());
    }

    @Test
    public void deletingASelectedSongRemovesItsFileAndRow() {
        File zebra = new File(LocalMusicCache.getInstance().getMusicsSortByName("All").get(2).getFilePath());
        LibDriver.tap(main, R.id.select_all_layout);
        LibDriver.tap(LibDriver.dialog(), "Zebra Walk");
        LibDriver.tap(LibDriver.dialog(), "Delete selected");
        assertTrue(LibDriver.texts(LibDriver.dialog()).contains("Delete 1 song?"));
        LibDriver.tap(LibDriver.dialog(), "Yes");
        AppDriver.await(() -> LibDriver.songs(LibDriver.page(main)).size() == 2);
        assertEquals(Arrays.asList("apple tune", "Harbour Lights"), LibDriver.songs(LibDriver.page(main)));
        assertFalse(zebra.exists());
    }
}

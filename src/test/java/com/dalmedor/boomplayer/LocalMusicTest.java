package com.dalmedor.boomplayer;

import android.app.Activity;

import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J8: the library's local music, from the library tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LibDriver.DeviceScanner.class)
public class LocalMusicTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void scanFindsTheSongsPutOnTheDeviceAndListsThemBySongArtistAndFolder() throws Exception {
        Activity main = LibDriver.libraryTab();
        LibDriver.head(main, "Songs");
        LibDriver.deviceSongs("Music/Mine", "Harbour Lights", "Amara Cole", "Harbour Nights",
                "Zebra Walk", "Local Band", "Garage Tapes", "apple tune", "Local Band", "Garage Tapes");
        LibDriver.tap(main, R.id.ib_scan);
        Activity scan = LibDriver.next(main);
        LibDriver.tap(scan, "Start scan");
        assertTrue(AppDriver.texts(scan).contains("Scan complete: 3 songs found"));
        LibDriver.tap(scan, "Back");

        assertEquals(Arrays.asList("apple tune", "Harbour Lights", "Zebra Walk"), LibDriver.songs(LibDriver.page(main)));
        LibDriver.tap(main, "Folder");
        assertTrue(LibDriver.texts(LibDriver.page(main)).contains("Mine"));
        LibDriver.tap(main, R.id.btn_back);
        LibDriver.tap(main, "Artists");
        LibDriver.tap(main, "Local Band");
        assertEquals(Arrays.asList("apple tune", "Zebra Walk"), LibDriver.songs(main.getWindow().getDecorView()));
    }
}

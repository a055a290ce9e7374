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
        Activity scan = AppDriver.tap(main, R.id.ib_scan);
        AppDriver.tap(scan, "Start scan");
        assertTrue(AppDriver.texts(scan).contains("Scan complete: 3 songs found"));
        AppDriver.tap(scan, "Back");

        assertEquals(Arrays.asList("apple tune", "Harbour Lights", "Zebra Walk"), LibDriver.songs(LibDriver.page(main)));
        AppDriver.tap(main, "Folder");
        assertTrue(AppDriver.texts(LibDriver.page(main)).contains("Mine"));
        AppDriver.tap(main, R.id.btn_back);
        AppDriver.tap(main, "Artists");
        AppDriver.tap(main, "Local Band");
        assertEquals(Arrays.asList("apple tune", "Zebra Walk"), LibDriver.songs(main.getWindow().getDecorView()));
    }
}

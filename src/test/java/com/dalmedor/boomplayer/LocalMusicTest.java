/*
 * Robolectric tests of the library's local music, run with the DeviceScanner shadow, so a media
 * scan reports each path as done at once. The first test puts three songs on the device, scans
 * from the scan screen, and reads the lists by song, folder and artist. The second moves one song
 * to another folder, updates its media store row and notifies observers, then sends the
 * scanner-finished broadcast and checks what the open folder list shows.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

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
        // The count covers all three songs of the triples below Music/Mine.
        assertTrue(AppDriver.texts(scan).contains("Scan complete: 3 songs found"));
        AppDriver.tap(scan, "Back");

        // The song list shows names in order regardless of case.
        assertEquals(Arrays.asList("apple tune", "Harbour Lights", "Zebra Walk"), LibDriver.songs(LibDriver.page(main)));
        AppDriver.tap(main, "Folder");
        assertTrue(AppDriver.texts(LibDriver.page(main)).contains("Mine"));
        AppDriver.tap(main, R.id.btn_back);
        AppDriver.tap(main, "Artists");
        AppDriver.tap(main, "Local Band");
        // Only the two songs with Local Band as artist are listed.
        assertEquals(Arrays.asList("apple tune", "Zebra Walk"), LibDriver.songs(main.getWindow().getDecorView()));
    }

    /** The folder list that is open when the media scanner finishes shows the folders and counts it found. */
    @Test
    public void openFolderListShowsTheFoldersOfAFinishedScan() throws Exception {
        Activity main = LibDriver.libraryTab();
        LibDriver.deviceSongs("Music/Mine", "Harbour Lights", "Amara Cole", "Harbour Nights", "Zebra Walk", "Local Band", "Garage Tapes");
        assertTrue(LibDriver.awaitScan(2));
        LibDriver.head(main, "Songs");
        AppDriver.tap(main, "Folder");
        // One song moves to another folder, and the device's media store learns of it.
        File road = new File(Environment.getExternalStorageDirectory(), "Music/Road");
        road.mkdirs();
        // The file is moved on storage first; the media store row is changed to the new path next.
        new File(road.getParentFile(), "Mine/Zebra Walk.mp3").renameTo(new File(road, "Zebra Walk.mp3"));
        ContentValues moved = new ContentValues();
        moved.put(MediaStore.Audio.Media.DATA, new File(road, "Zebra Walk.mp3").getAbsolutePath());
        LibDriver.DeviceMediaStore store = LibDriver.deviceStore();
        store.db.update("audio", moved, "title = ?", new String[] {"Zebra Walk"});
        // Notifying the audio URI lets the app index again, which the next await checks.
        store.getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        assertTrue(AppDriver.await(() -> LocalMusicCache.getInstance().getDirectorys("All").size() == 2));
        // The broadcast is what makes the open folder list refresh.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED));
        AppDriver.idle();
        List<String> texts = AppDriver.texts(LibDriver.page(main));
        assertTrue(texts.containsAll(Arrays.asList("2 folders", "Mine", "Road")));
        // Each of the two folders holds one song, so two labels start with "1 song ".
        assertEquals(2, texts.stream().filter(text -> text.startsWith("1 song ")).count());
    }
}

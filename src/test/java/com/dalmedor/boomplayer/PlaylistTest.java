/*
 * Follows one playlist through its life in the library: it is created from the empty list, filled
 * with three songs, edited, given a cover and synced. The cover comes from a photo that
 * LibDriver.DeviceGallery, added as a shadow, and devicePhoto put on the device. The photo is
 * picked through the cover chooser, the gallery and the cropper, each opened from the one before.
 * At the end the server's copy must hold the name, the uploaded cover and the song order seen on
 * screen.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9: a playlist made in the library, filled, reordered, trimmed, given a cover and synced. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LibDriver.DeviceGallery.class)
public class PlaylistTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void newPlaylistIsFilledReorderedTrimmedGivenACoverAndSynced() throws Exception {
        Activity main = LibDriver.libraryTab();
        LibDriver.login(main, "8030000001");
        LibDriver.head(main, "Playlists");
        // The button is "Create now" here because the user has no playlists yet.
        AppDriver.tap(main, "Create now");
        AppDriver.type(AppDriver.dialog(), R.id.edit_name, "Road trip");
        AppDriver.tap(AppDriver.dialog(), "Ok");
        Activity detail = AppDriver.opened(main);

        AppDriver.tap(detail, "Add songs");
        AppDriver.type(detail.getWindow().getDecorView(), R.id.et_title, "Amara").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the last of the three search results before tapping any of them.
        AppDriver.await(() -> AppDriver.texts(detail).contains("Salt Wind"));
        AppDriver.tap(detail, "Harbour Lights");
        AppDriver.tap(detail, "Blue Ferry");
        AppDriver.tap(detail, "Salt Wind");
        AppDriver.tap(detail, "Done");
        RecyclerView list = detail.findViewById(R.id.list);
        // Waits until all three picks are shown in the playlist.
        AppDriver.await(() -> list.isShown() && LibDriver.songs(list).size() == 3);

        AppDriver.tap(detail, R.id.edit_img);
        // The songs are listed with the last one added first, so tapping Harbour Lights, Blue
        // Ferry, Salt Wind gives the reverse order.
        assertEquals(Arrays.asList("Salt Wind", "Blue Ferry", "Harbour Lights"), LibDriver.songs(list));
        LibDriver.drag(detail, "Harbour Lights", "Salt Wind");
        AppDriver.tap(detail, "Blue Ferry");
        AppDriver.tap(detail, "Remove selected");
        AppDriver.tap(AppDriver.dialog(), "Yes");
        // After the drag and the removal of Blue Ferry, the two songs left stand in this order.
        assertEquals(Arrays.asList("Salt Wind", "Harbour Lights"), LibDriver.songs(list));

        LibDriver.devicePhoto("DCIM/Camera", "beach.png", 0xff3366cc);
        Activity covers = AppDriver.tap(detail, R.id.iv_albumIcon);
        AppDriver.tap(covers, "Camera");
        // Picking "Camera" opens the photos in that folder, where the photo added above is the
        // first row.
        Activity photos = AppDriver.opened(covers);
        ((RecyclerView) photos.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Activity cropper = AppDriver.opened(photos);
        // The cropper's picture is the first child of its clip layout.
        ImageView picture = (ImageView) ((ViewGroup) cropper.findViewById(R.id.clip_image_layout)).getChildAt(0);
        // Waits until the picked photo is loaded into the cropper.
        assertTrue(AppDriver.await(() -> picture.getDrawable() != null));
        AppDriver.tap(cropper, "Confirm");
        // Confirming closes the cropper, the gallery and the cover chooser together.
        assertTrue(cropper.isFinishing() && photos.isFinishing() && covers.isFinishing());

        // A cover icon id starting with "ugc/" shows that the cover reached the server.
        assertTrue(AppDriver.await(() -> LibDriver.publishedCols().size() == 1
                && LibDriver.publishedCols().get(0).getAsJsonObject().get("smIconID").getAsString().startsWith("ugc/")));
        JsonObject synced = LibDriver.publishedCols().get(0).getAsJsonObject();
        assertEquals("Road trip", synced.get("name").getAsString());
        // The server must hold the songs in the same order as the screen.
        assertEquals(Arrays.asList("Salt Wind", "Harbour Lights"), LibDriver.serverSongs(synced.get("colID").getAsString()));
    }
}

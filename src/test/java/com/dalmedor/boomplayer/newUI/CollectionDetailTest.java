/*
 * Opens the collection detail screen with the extras a collection card sets, and checks it against
 * collections 201, 203 and 999. The open helper starts the screen, runs the player service and
 * waits until the loading overlay is hidden, so each test begins on a loaded list. Tests then read
 * rows and views from the list and drive the player through PalmMusicPlayer's playlist. They
 * inspect sheets and the download dialog through ShadowDialog and ShadowToast, and finish by
 * checking the user cache and LocalMusicCache.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmedor.boomplayer.Accounts;
import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.PlayerDriver;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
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

/** J3: a collection opened from a card lists its songs, plays all, and opens its sheet. */
@RunWith(RobolectricTestRunner.class)
public class CollectionDetailTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** The intent a col card builds (CardCommonAdapter, DisCoverMusicAdapter), opened once loaded. */
    static Activity open(String colID, int colType) throws Exception {
        AppDriver.deviceMedia();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailColActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("colID", colID);
        bundle.putInt("colType", colType);
        Activity screen = AppDriver.start(intent.putExtras(bundle)).get();
        PlayerDriver.runService();
        AppDriver.idleFor(200);
        // The wait ends when the loading overlay stops being shown. This also covers the deleted
        // playlist, where the overlay gives way to the deletion notice.
        assertTrue(AppDriver.await(() -> !screen.findViewById(R.id.loadding_progressbar_layout).isShown()));
        return screen;
    }

    @Test
    public void albumListsSongsPlaysAllAndOpensSheet() throws Exception {
        Activity screen = open("201", 5);
        RecyclerView list = screen.findViewById(R.id.list);
        List<String> rows = Screens.rows(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("Harbour Nights", "Amara Cole", "5 songs", "Harbour Lights", "Last Boat Home")));

        // The play button is looked up among the list's own views, not on the screen's toolbar.
        Screens.find(list, R.id.play_button).performClick();
        AppDriver.idle();
        PlayerDriver.runService();
        // Play all is expected to queue all 5 songs of album 201 and select the first, Harbour
        // Lights.
        assertEquals("Harbour Lights", PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack().getName());
        assertEquals(5, PalmMusicPlayer.getInstance().getPlaylist().size());

        // A double tap on "more" opens one sheet.
        screen.findViewById(R.id.more_img).performClick();
        screen.findViewById(R.id.more_img).performClick();
        AppDriver.idle();
        // Two clicks in a row must leave exactly one shown dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        List<String> sheet = AppDriver.texts(ShadowDialog.getLatestDialog());
        // The artist line is expected exactly as shown, with three spaces and a ">" after the
        // name.
        assertTrue(sheet.toString(), sheet.containsAll(List.of("Harbour Nights", "Amara Cole   >", "Share", "Favourite", "Download all")));
    }

    @Test
    public void signedInUserFavouritesFromSheetAndDownloadsAll() throws Exception {
        AppDriver.deviceMedia();
        // The player service and the sign-in come before open(), so the screen loads for a
        // logged-in user.
        PlayerDriver.runService();
        Accounts.snsUser("fb9", "Tester");
        assertTrue(UserCache.getInstance().isLogin());
        Activity screen = open("203", 5);
        RecyclerView list = screen.findViewById(R.id.list);
        screen.findViewById(R.id.more_img).performClick();
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_operate_favourites).performClick();
        AppDriver.idle();
        assertEquals("Added to my favourites", ShadowToast.getTextOfLatestToast());
        // The favourite count shown in the list is expected to read 1 after the add.
        assertEquals("1", ((TextView) Screens.find(list, R.id.tv_favorate_counts)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        Screens.find(list, R.id.btn_down_all).performClick();
        AppDriver.idle();
        Dialog download = ShadowDialog.getLatestDialog();
        // The expected list fixes both the dialog's labels and their order.
        assertEquals(List.of("Sync for offline play", "Free", "High quality", "Download all", "Free", "High quality"), AppDriver.texts(download));
        download.findViewById(R.id.download_layout).performClick();
        // Songs 11 and 12 may be bought for download; 13 may not (permission 5).
        assertTrue(AppDriver.await(() -> LocalMusicCache.getInstance().getMusic("12") != null));
        assertTrue(LocalMusicCache.getInstance().getMusic("11") != null);
        // The list's download icon is expected to be visible once the songs are cached.
        assertEquals(View.VISIBLE, Screens.find(list, R.id.list_dl_icon).getVisibility());
    }

    @Test
    public void deletedPlaylistShowsTheServersReason() throws Exception {
        // colType 1 with colID "999" opens the playlist case the server reports as deleted.
        Activity screen = open("999", 1);
        assertTrue(screen.findViewById(R.id.play_list_delete_layout).isShown());
        assertEquals("This playlist has been deleted", ((TextView) screen.findViewById(R.id.tv_dec)).getText().toString());
    }
}

/*
 * Robolectric test of a single download, plus signedIn(), a helper that DownloadRulesTest and
 * FavouritesTest also use to register and sign in a phone account on a fresh main screen. The test
 * picks normal quality on a song's sheet, starts the download, checks the saved bytes against the
 * server's file, plays the song from the downloads page and removes it.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dalmedor.boomplayer.Accounts;
import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.PlayerDriver;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11: a song downloads from its sheet in the chosen quality, is listed and played from the file, and is removed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** A signed-in user's main screen (a phone account the server registers). */
    static Activity signedIn(String phone) throws Exception {
        AppDriver.deviceSim();
        Activity main = AppDriver.mainScreen();
        // Every account this helper makes has the password secret1; FavouritesTest relies on it to
        // sign in again through the server.
        Accounts.phoneUser(phone, "secret1", "Dee");
        return main;
    }

    @Test
    public void freeSongDownloadsInChosenQualityPlaysFromFileAndIsRemoved() throws Exception {
        Activity main = signedIn("8036660001");
        Activity col = CollectionDetailTest.open("201", 5);
        col.findViewById(R.id.list_operation).performClick();
        AppDriver.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.download_hq_switch_layout).performClick();
        AppDriver.idle();
        Dialog quality = ShadowDialog.getLatestDialog();
        // The quality picker shows each option with its size.
        assertTrue(AppDriver.texts(quality).contains("Normal quality (0.6 MB)"));
        quality.findViewById(R.id.switch_nornal_layout).performClick();
        // The download keeps its own choice; sync still offers the default.
        assertEquals("Normal quality", ((TextView) sheet.findViewById(R.id.download_hd_tx)).getText().toString());
        assertEquals("High quality", ((TextView) sheet.findViewById(R.id.syn_hd_tx)).getText().toString());
        // Starts the download in the quality picked above.
        quality.findViewById(R.id.download_layout).performClick();
        AppDriver.idle();

        Activity downloads = AppDriver.tap(main, R.id.left_menu_download);
        assertTrue(AppDriver.awaitLater(() -> LocalMusicCache.getInstance().getMusic("1") != null));
        File file = new File(LocalMusicCache.getInstance().getMusic("1").getFilePath());
        // The saved file must equal, byte for byte, the server's file for the picked quality.
        assertArrayEquals(AppDriver.serverFile("/audio/1-ld.wav"), Files.readAllBytes(file.toPath()));

        ((ViewPager) downloads.findViewById(R.id.pager)).setCurrentItem(1);
        AppDriver.idle();
        // The first argument prints the screen's texts if the check fails.
        assertTrue(AppDriver.texts(downloads).toString(), AppDriver.texts(downloads).containsAll(List.of("1 song", "Harbour Lights")));
        downloads.findViewById(R.id.btn_play_all).performClick();
        AppDriver.idle();
        PlayerDriver.runService();
        // The selected track's path is the downloaded file, so play all uses the local copy rather
        // than a stream.
        assertEquals(file.getPath(), PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack().getFilePath());

        downloads.findViewById(R.id.list_operation).performClick();
        AppDriver.idle();
        // Remove opens a confirmation; its ok button deletes the song.
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_layout).performClick();
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_layout).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.texts(downloads).contains("No downloaded songs"));
    }
}

package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmedor.boomplayer.Accounts;
import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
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
        Activity main = Accounts.main();
        Accounts.phoneUser(phone, "secret1", "Dee");
        return main;
    }

    /** The visible view showing this text, or the clickable parent a tap on it reaches. */
    static View shown(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        } else if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.hasOnClickListeners() ? v : root;
        }
        return null;
    }

    static byte[] serverFile(String path) throws Exception {
        try (InputStream in = new URL(AppDriver.server().getBaseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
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
        assertTrue(CollectionDetailTest.texts(quality).contains("Normal quality (0.6 MB)"));
        quality.findViewById(R.id.switch_nornal_layout).performClick();
        // The download keeps its own choice; sync still offers the default.
        assertEquals("Normal quality", ((TextView) sheet.findViewById(R.id.download_hd_tx)).getText().toString());
        assertEquals("High quality", ((TextView) sheet.findViewById(R.id.syn_hd_tx)).getText().toString());
        quality.findViewById(R.id.download_layout).performClick();
        AppDriver.idle();

        Activity downloads = Accounts.tap(main, R.id.left_menu_download);
        assertTrue(AppDriver.awaitLater(() -> LocalMusicCache.getInstance().getMusic("1") != null));
        File file = new File(LocalMusicCache.getInstance().getMusic("1").getFilePath());
        assertArrayEquals(serverFile("/audio/1-ld.wav"), Files.readAllBytes(file.toPath()));

        ((ViewPager) downloads.findViewById(R.id.pager)).setCurrentItem(1);
        AppDriver.idle();
        assertTrue(AppDriver.texts(downloads).toString(), AppDriver.texts(downloads).containsAll(List.of("1 song", "Harbour Lights")));
        downloads.findViewById(R.id.btn_play_all).performClick();
        AppDriver.idle();
        Screens.playerService();
        assertEquals(file.getPath(), PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack().getFilePath());

        downloads.findViewById(R.id.list_operation).performClick();
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_layout).performClick();
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_layout).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.texts(downloads).contains("No downloaded songs"));
    }
}

/*
 * Robolectric tests of the download queue against the test server. The first queues a collection's
 * songs in normal quality while holdServer() keeps the server held, pauses the last song, then
 * releases the server and checks that only the paused song remains until it is tapped again. The
 * second writes a 100000-byte downloading file, starts that song's download and checks that the
 * saved file keeps those bytes and gets the rest from the server.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.download.utils.DownloadController;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.google.gson.Gson;
import com.telnovel.boomplayer.pad.R;

import musicserver.MusicServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11 rules: pause and resume in the queue, resuming a partial file with a Range request. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** A waiting download paused in the queue stays paused while the rest finish, and resumes on a tap. */
    @Test
    public void pausedQueueItemWaitsUntilResumed() throws Exception {
        Activity main = DownloadsTest.signedIn("8036660002");
        Activity col = CollectionDetailTest.open("301", 1);
        Activity downloads = AppDriver.tap(main, R.id.left_menu_download);
        col.findViewById(R.id.more_img).performClick();
        AppDriver.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.download_hq_switch_layout).performClick();
        AppDriver.idle();
        // The col's quality picker names its rows; the one picked shows on the sheet.
        Dialog quality = ShadowDialog.getLatestDialog();
        AppDriver.tap(quality.getWindow().getDecorView(), "Normal quality");
        assertEquals("Normal quality", ((TextView) sheet.findViewById(R.id.download_hd_tx)).getText().toString());
        // The server answers slowly (as a slow network would) until the user has paused the last song.
        CountDownLatch slowServer = holdServer();
        // The download starts only after the server is held, so the last song is still queued when
        // it is tapped below.
        quality.findViewById(R.id.download_layout).performClick();
        AppDriver.idleFor(50);
        RecyclerView queue = downloads.findViewById(R.id.downloading_recycler);
        // Scrolls to the last queue row so its view is bound and AppDriver.find can reach it.
        queue.scrollToPosition(queue.getAdapter().getItemCount() - 1);
        AppDriver.idleFor(50);
        // Tapping a waiting row pauses it; the row's progress label then reads Pause.
        AppDriver.find(queue, "Yellow Bus.mp3").performClick();
        AppDriver.idleFor(50);
        assertEquals("Pause", ((TextView) AppDriver.find(queue, "Yellow Bus.mp3").findViewById(R.id.tv_progress)).getText().toString());
        // Releasing the latch lets the holding thread leave its lock, and the remaining downloads
        // go on.
        slowServer.countDown();

        // The one entry left in the downloading list is the paused song.
        assertTrue(AppDriver.awaitLater(() -> FileDownloaderCache.getInstance().getDownloadingList().size() == 1));
        // The extra two seconds give a song that resumed on its own time to finish, so a missing
        // local entry for music 9 shows it stayed paused.
        AppDriver.idleFor(2000);
        assertEquals(null, LocalMusicCache.getInstance().getMusic("9"));
        assertTrue(AppDriver.texts(downloads).containsAll(List.of("(1)", "Yellow Bus.mp3", "Pause")));

        AppDriver.find(queue, "Yellow Bus.mp3").performClick();
        assertTrue(AppDriver.awaitLater(() -> LocalMusicCache.getInstance().getMusic("9") != null));
        assertTrue(AppDriver.texts(downloads).contains("Nothing is downloading"));
    }

    /** Keeps the server's API busy on another thread until the returned latch is counted down. */
    private static CountDownLatch holdServer() throws Exception {
        // The server's private api field is read by reflection; AppDriver.server() supplies the
        // server instance that owns it.
        Field field = MusicServer.class.getDeclaredField("api");
        field.setAccessible(true);
        Object api = field.get(AppDriver.server());
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The thread holds api's monitor until release is counted down, so server code that
        // synchronizes on that object waits in the meantime.
        new Thread(() -> {
            synchronized (api) {
                // Counted down inside the lock, so the caller goes on only once the monitor is
                // taken; counting down before entering could let a request through first.
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag; the monitor is released on leaving the block
                    // either way.
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        held.await();
        // The caller must count this down, or the thread keeps the monitor and the server stays
        // held.
        return release;
    }

    /** What an interrupted download left in its downloading file is kept: the rest is fetched with a Range request. */
    @Test
    public void downloadResumesFromPartialFile() throws Exception {
        DownloadsTest.signedIn("8036660003");
        // The song's data comes straight from the server, so the MusicFile below names the same
        // downloading path the download uses.
        String json = new String(AppDriver.serverFile("/BoomPlayer/item/getMusicInfo?musicID=3"), "UTF-8");
        Music music = new Gson().fromJson(json, Music.class);
        MusicFile track = MusicFile.newMusicFile(music);
        byte[] whole = AppDriver.serverFile("/audio/3-md.wav");
        // 100000 bytes of 7 are written where an interrupted download leaves its data; the checks
        // below look for them at the start of the saved file.
        byte[] left = new byte[100000];
        Arrays.fill(left, (byte) 7);
        File partial = new File(track.getDownloadingFilePath());
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), left);

        DownloadController.getInstance().addDownloadingMusic(track, false);
        assertTrue(AppDriver.awaitLater(() -> LocalMusicCache.getInstance().getMusic("3") != null));
        byte[] saved = Files.readAllBytes(new File(LocalMusicCache.getInstance().getMusic("3").getFilePath()).toPath());
        // With the server file N bytes long, the saved file must be 100000 kept bytes plus N −
        // 100000 fetched ones, so its length is N only if the kept part was not fetched again.
        assertEquals(whole.length, saved.length);
        assertArrayEquals(left, Arrays.copyOf(saved, left.length));
        assertArrayEquals(Arrays.copyOfRange(whole, left.length, whole.length), Arrays.copyOfRange(saved, left.length, saved.length));
    }
}

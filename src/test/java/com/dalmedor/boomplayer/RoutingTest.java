/*
 * Checks that links and files opened from other apps end on the right screen. The open helper
 * resolves a VIEW intent the way the system does and starts the launcher activity. It follows that
 * activity to the main screen and returns the intent the main screen started, which is not opened.
 * Each test sets up device media first, and checks the screen's class and its id extra.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.WebViewActivity;
import com.dalmedor.boomplayer.play.MusicPlayerActivity;
import com.telnovel.boomplayer.pad.service.PlayerService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links and files opened from other apps reach their screens through the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void deepLinksReachTheirScreens() throws Exception {
        AppDriver.deviceMedia();
        // The same col path leads to different screens by colType: 5 opens the collection screen
        // and 2 opens the artist screen.
        assertScreen(open("bpmain://col/201?colType=5", null), DetailColActivity.class, "colID", "201");
        assertScreen(open("bpmain://col/101?colType=2", null), ArtistsDetailActivity.class, "colID", "101");
        assertScreen(open("bpmain://video/501", null), DetailVideoActivity.class, "videoID", "501");
        Intent blog = open("bpmain://blog/2", null);
        assertEquals(WebViewActivity.class.getName(), blog.getComponent().getClassName());
        // The blog id arrives as an int extra, not a string.
        assertEquals(2, blog.getIntExtra("blogId", 0));
        assertEquals(MusicPlayerActivity.class.getName(), open("bpmain://music/3", null).getComponent().getClassName());
    }

    @Test
    public void shareLinksReachTheirScreens() throws Exception {
        AppDriver.deviceMedia();
        // Share links over https and over http are routed alike.
        assertScreen(open("https://www.sharehost.example/share/artist/102", null), ArtistsDetailActivity.class, "colID", "102");
        assertScreen(open("http://www.sharehost.example/share/playlist/301", null), DetailColActivity.class, "colID", "301");
        // A buzz share link opens the blog screen with that blog's id.
        assertEquals(1, open("https://www.sharehost.example/share/buzz/1", null).getIntExtra("blogId", 0));
        assertEquals(MusicPlayerActivity.class.getName(),
                open("https://www.sharehost.example/share/music/2", null).getComponent().getClassName());
    }

    @Test
    public void audioFileFromAnotherAppPlays() throws Exception {
        AppDriver.deviceMedia();
        Application app = RuntimeEnvironment.getApplication();
        Uri song = Uri.parse("content://com.example.files/music/song.mp3");
        // Content at that URI is 4096 zero bytes, which the resolver hands back when the app reads
        // it.
        shadowOf(app.getContentResolver()).registerInputStream(song, new ByteArrayInputStream(new byte[4096]));
        // The PlayerService is created here, before the file is opened.
        Robolectric.buildService(PlayerService.class).create();
        assertEquals(MusicPlayerActivity.class.getName(), open(song.toString(), "audio/mpeg").getComponent().getClassName());
        // The selected track's path ends in ".bpe", not in the content URI.
        assertTrue(PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack().getFilePath().endsWith(".bpe"));
        assertTrue(PalmMusicPlayer.getInstance().getPlayerEngineInterface().isPlaying());
    }

    /** Opens the link (or file) as the system does, then returns the screen MainActivity opened for it. */
    private static Intent open(String uri, String type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), type);
        // Uses the activity that the package manager resolves for this VIEW intent and type, as
        // the system would.
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity splash = AppDriver.start(view).get();
        // Waits until the launcher activity starts the next screen.
        AppDriver.awaitLater(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = AppDriver.follow(splash).get();
        AppDriver.idleFor(100); // the main screen's first start work (slow in a cold JVM) outside await's real-time limit
        AppDriver.awaitLater(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Returns the main screen's recorded start without opening it, so its extras can be read.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertScreen(Intent started, Class<?> screen, String key, String id) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The id must come as a string extra under the given key.
        assertEquals(id, started.getStringExtra(key));
    }
}

package com.dalmedor.boomplayer.media;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.PlayerDriver;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules playback rests on: what the end of a track plays in each mode, and the queue kept across a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dalmedor.boomplayer.media", "com.dalmedor.boomplayer.play",
        "com.dalmedor.boomplayer.custom", "com.telnovel.boomplayer.pad.service", "com.dalmedor.boomplayer.home"})
public class PlayerRulesTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void endOfATrackFollowsThePlayMode() throws Exception {
        PlayerDriver.playCol("203", 5);
        PlayerEngine engine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        Playlist queue = engine.getPlaylist();

        endOfTrack(engine, 2); // loop: the last track goes on to the first
        assertEquals(0, queue.getSelectedIndex());
        assertTrue(engine.isPlaying());

        String playing = queue.getSelectedTrack().getMusicID();
        List<String> before = ids(queue);
        engine.switchPlayModel(); // shuffle: the same songs, the playing one still selected
        assertEquals(Playlist.PLAY_MODE_SHUFFLE, queue.getPlayMode());
        assertEquals(new HashSet<>(before), new HashSet<>(ids(queue)));
        assertEquals(playing, queue.getSelectedTrack().getMusicID());

        engine.switchPlayModel(); // order: the source order is back, and the last track ends playback
        assertEquals(before, ids(queue));
        endOfTrack(engine, 2);
        assertFalse(engine.isPlaying());
        assertEquals(2, queue.getSelectedIndex());

        engine.switchPlayModel(); // single: the track starts again
        endOfTrack(engine, 1);
        assertEquals(1, queue.getSelectedIndex());
        assertTrue(engine.isPlaying() && engine.getPosition() < 5);
    }

    @Test
    public void theChangedTrackIsAnnouncedAndComesBackAfterARestart() throws Exception {
        PlayerDriver.playCol("203", 5);
        PlayerEngine engine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        // A song list (as on a collection screen) marks the song the player has moved to.
        int[] marked = {-1};
        new MusicChangedReceive<>(MusicApplication.getInstance(), position -> marked[0] = position,
                new ArrayList<>(engine.getPlaylist().getMusicList())).registerReceiver();
        engine.skipTo(2);
        AppDriver.awaitLater(engine::isPrepared); // the player prepares as time passes
        assertEquals(2, marked[0]);
        String playing = engine.getPlaylist().getSelectedTrack().getMusicID();
        assertTrue(AppDriver.await(() -> new File(MusicApplication.getInstance().getFilesDir(), "PlaylistCache").isFile()));

        PlayerDriver.restart();
        assertEquals(playing, PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack().getMusicID());
    }

    /** Plays the track at the index, lets it run to its end and the next choice start. */
    private static void endOfTrack(PlayerEngine engine, int index) {
        engine.skipTo(index);
        AppDriver.awaitLater(engine::isPrepared); // the player prepares as time passes
        engine.seekTo(39000);
        AppDriver.idleFor(2000);
        AppDriver.await(() -> !engine.isPlaying() || engine.isPrepared());
    }

    private static List<String> ids(Playlist queue) {
        List<String> ids = new ArrayList<>();
        for (MusicFile track : queue.getMusicList()) {
            ids.add(track.getMusicID());
        }
        return ids;
    }
}

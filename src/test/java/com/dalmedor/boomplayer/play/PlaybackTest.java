package com.dalmedor.boomplayer.play;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.PlayerDriver;
import com.dalmedor.boomplayer.custom.LrcView;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: a collection's songs stream, and the bottom bar and the player screen control them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dalmedor.boomplayer.media", "com.dalmedor.boomplayer.play",
        "com.dalmedor.boomplayer.custom", "com.telnovel.boomplayer.pad.service", "com.dalmedor.boomplayer.home"})
public class PlaybackTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void colTrackStreamsAndThePlayerScreenControlsIt() throws Exception {
        ActivityController<Activity> col = PlayerDriver.playCol("301", 1);
        PlayerEngine engine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        assertTrue(engine.isPlaying() && engine.isNetPlay());
        assertTrue(AppDriver.texts(col.get()).contains("Harbour Lights"));

        // Tapping the song on the bottom bar opens the player screen.
        ViewPager bar = col.get().findViewById(R.id.bottom_viewpager);
        bar.getChildAt(bar.getCurrentItem()).performClick();
        Activity player = PlayerDriver.follow(col.get()).get();
        assertTrue(player instanceof MusicPlayerActivity);
        assertTrue(AppDriver.texts(player).contains("Harbour Lights"));
        assertNotNull(((ImageView) player.findViewById(R.id.circle_cover)).getDrawable());

        // The lyrics arrive, and their line follows the position: at 12 s the line of 00:10 is lit.
        assertEquals("Every window on the water starts to glow", lyricLineAt(player, engine, 12));

        player.findViewById(R.id.playpage_play).performClick();
        assertFalse(engine.isPlaying());
        AppDriver.idleFor(1000);
        player.findViewById(R.id.playpage_play).performClick();
        assertTrue(engine.isPlaying());

        AppDriver.idleFor(1000);
        player.findViewById(R.id.playpage_next).performClick();
        AppDriver.awaitLater(engine::isPrepared);
        assertTrue(AppDriver.texts(player).contains("City of Drums"));
        // After a track change the line follows the new song: at 12 s the line of 00:11.
        assertEquals("Every market day the drummers never go home", lyricLineAt(player, engine, 12));
        AppDriver.idleFor(1000);
        player.findViewById(R.id.playpage_previous).performClick();
        AppDriver.awaitLater(engine::isPrepared);
        assertTrue(AppDriver.texts(player).contains("Harbour Lights"));

        // Dragging the seek bar (seconds) seeks the stream (ms); past 30 s the play is reported,
        // and the server counts it for the collection.
        int streams = colStreams("301");
        SeekBar seekBar = player.findViewById(R.id.playpage_seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, 31, true);
        drag.onStopTrackingTouch(seekBar);
        AppDriver.idleFor(1000);
        assertEquals(32, engine.getPosition());
        assertTrue(AppDriver.await(() -> colStreams("301") == streams + 1));

        // The queue lists the collection's songs; tapping one plays it.
        AppDriver.idleFor(1000);
        player.findViewById(R.id.playpage_list).performClick();
        AppDriver.idleFor(100);
        Dialog queue = ShadowDialog.getLatestDialog();
        assertEquals("Play queue (6 songs)", ((TextView) queue.findViewById(R.id.playlist_count)).getText().toString());
        RecyclerView rows = queue.findViewById(R.id.recycler);
        assertEquals("Blue Ferry", ((TextView) rows.getChildAt(3).findViewById(R.id.name)).getText().toString());
        rows.getChildAt(3).performClick();
        AppDriver.awaitLater(engine::isPrepared);
        assertTrue(AppDriver.texts(player).contains("Blue Ferry"));
    }

    @Test
    public void aPositionPastTheEndShowsTheTrackLength() throws Exception {
        ActivityController<Activity> col = PlayerDriver.playCol("203", 5);
        ViewPager bar = col.get().findViewById(R.id.bottom_viewpager);
        bar.getChildAt(bar.getCurrentItem()).performClick();
        Activity player = PlayerDriver.follow(col.get()).get();
        // A stream may report a position past the length it announced (40 s here).
        PalmMusicPlayer.getInstance().fetchPlayerEngineListener().onTrackProgress(45);
        assertTrue(AppDriver.texts(player).contains("0:40"));
        assertEquals(40, ((SeekBar) player.findViewById(R.id.playpage_seekBar)).getProgress());
    }

    /** The collection's play count as the server reports it. */
    static int colStreams(String colID) {
        try {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"colID\":\"" + colID + "\"[^}]*}[^}]*\"streamCount\":(\\d+)")
                    .matcher(new String(AppDriver.serverFile("/BoomPlayer/item/getCols?countryGrpID=g4"), "UTF-8"));
            return m.find() ? Integer.parseInt(m.group(1)) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The lit line once the lyrics have arrived and the track has played to the given second. */
    static String lyricLineAt(Activity player, PlayerEngine engine, int seconds) {
        assertTrue(AppDriver.await(() -> !player.getString(R.string.loading_lyric).equals(lyricLine(player))));
        for (int i = 0; i < 40 && engine.getPosition() < seconds; i++) {
            AppDriver.idleFor(500);
        }
        return lyricLine(player);
    }

    /** The highlighted (first drawn) line of the player screen's lyrics, once they have drawn. */
    static String lyricLine(Activity player) {
        LrcView lyrics = player.findViewById(R.id.music_player_lcrview_layout);
        lyrics.draw(new Canvas(Bitmap.createBitmap(lyrics.getWidth(), lyrics.getHeight(), Bitmap.Config.ARGB_8888)));
        Canvas canvas = new Canvas(Bitmap.createBitmap(lyrics.getWidth(), lyrics.getHeight(), Bitmap.Config.ARGB_8888));
        lyrics.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            if (!shadow.getDrawnTextEvent(i).text.isEmpty()) {
                return shadow.getDrawnTextEvent(i).text;
            }
        }
        return null;
    }

    /** The play bar hands the player its listener, and takes it back when the main screen closes. */
    @Test
    public void closedMainScreenLeavesThePlayerNoListener() throws Exception {
        AppDriver.mainScreen();
        assertNotNull(PalmMusicPlayer.getInstance().fetchPlayerEngineListener());
        AppDriver.closeScreens();
        assertNull(PalmMusicPlayer.getInstance().fetchPlayerEngineListener());
    }
}

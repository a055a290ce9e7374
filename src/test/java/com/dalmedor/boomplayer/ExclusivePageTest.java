/*
 * Robolectric tests of the now-playing page inside MusicExclusiveTestActivity, with PlayerService
 * registered so that a bind intent with the "boom.player.play.service" action reaches it. The
 * helpers run in a fixed order: device media first, then an optional saved queue written from the
 * server's album 201, then the service registration, and only then the host activity, whose
 * binding needs the registration already in place. Assertions read the page's texts, the resource
 * ids of its icons, the player engine of the PalmMusicPlayer singleton and the drawing of its
 * lyric line.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalmedor.boomplayer.cache.FileCache;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.telnovel.boomplayer.pad.R;
import com.telnovel.boomplayer.pad.exclusive.util.MyExclusiveImageLoader;
import com.telnovel.boomplayer.pad.service.PlayerService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: the now-playing page in its host example, bound to PlayerService the way the system binds it. */
@RunWith(RobolectricTestRunner.class)
public class ExclusivePageTest {

    @BeforeClass
    public static void server() {
        // Called once per class, so the serverCall and cover URL in every test point at the same
        // test server.
        AppDriver.server();
    }

    /** A returning user's saved queue: the songs of album 201 on the server. */
    static void savedQueue() throws Exception {
        JsonObject reply = AppDriver.serverCall("item/getMusics?colID=201");
        // The anonymous TypeToken subclass keeps the generic List<Music> type at run time, so Gson
        // builds Music objects and not plain maps.
        List<Music> musics = new Gson().fromJson(reply.get("musics"), new TypeToken<List<Music>>() { }.getType());
        // Stored as JSON under PRIVATE_PLAYLIST, so the player finds this queue in place of
        // starting empty.
        FileCache.writeToPrivate(new Gson().toJson(new Playlist(MusicFile.newMusicFiles(musics), 0, 0, 0)), FileCache.PRIVATE_PLAYLIST);
    }

    /** The system's part: PlayerService runs and answers a bind with this action by its onBind. */
    static PlayerService service(String action) {
        Application app = RuntimeEnvironment.getApplication();
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        Intent bind = new Intent(action).setPackage(app.getPackageName()).putExtra("exclusive", true).putExtra("exclusiveID", "");
        // Later binds with this intent get this PlayerService's component and the binder its
        // onBind returned, so the page talks to the same service object the test created.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, PlayerService.class), service.onBind(bind));
        return service;
    }

    static PlayerEngine engine() {
        return PalmMusicPlayer.getInstance().getPlayerEngineInterface();
    }

    static String time(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static int icon(View view) {
        // An ImageView's icon is its drawable, any other view's is its background;
        // getCreatedFromResId gives the resource id it was loaded from, which the asserts compare
        // with R.drawable ids.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void hostPageShowsAndControlsWhatTheServicePlays() throws Exception {
        AppDriver.deviceMedia();
        savedQueue();
        service("boom.player.play.service");
        ActivityController<Activity> host = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MusicExclusiveTestActivity.class));
        Activity page = host.get();
        assertTrue(AppDriver.texts(page).containsAll(List.of("Harbour Lights", "Amara Cole", "00:00")));

        View play = page.findViewById(R.id.playpage_play);
        play.performClick();
        // The times are "mm:ss" strings of equal width, so string order matches time order:
        // "00:03".compareTo("00:02") is positive, and "00:10" comes after "00:03".
        assertTrue(AppDriver.awaitLater(() -> time(page, R.id.playpager_showtime).compareTo("00:03") >= 0));
        assertEquals(R.drawable.exclusive_btn_playpage_pause, icon(play));
        ImageView cover = (ImageView) ((ViewGroup) page.findViewById(R.id.circle_cover_layout)).getChildAt(0);
        String coverUrl = AppDriver.server().getBaseUrl() + "/img/col-201-sm.png";
        // The cover must be the very bitmap ImageLoader cached under the album's small image URL,
        // so a placeholder drawable does not pass.
        assertTrue(AppDriver.awaitLater(() -> cover.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(coverUrl,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) cover.getDrawable()).getBitmap())));

        page.findViewById(R.id.playpage_lcrview).performClick();
        AppDriver.idleFor(600);
        SeekBar seekBar = page.findViewById(R.id.playpage_seekBar);
        assertEquals(View.VISIBLE, page.findViewById(R.id.seekbar_layout).getVisibility());
        // The shadow hands over the bar's listener, so start, progress and stop are called in the
        // order a finger drag gives.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(20);
        drag.onStopTrackingTouch(seekBar);
        // Progress 20 must reach the engine (position at least 20) and the page's current time
        // label, which must read "00:21" or later.
        assertTrue(AppDriver.awaitLater(() -> engine().getPosition() >= 20 && time(page, R.id.curr_time).compareTo("00:21") >= 0));

        page.findViewById(R.id.playpage_next).performClick();
        assertTrue(AppDriver.awaitLater(() -> AppDriver.texts(page).contains("Blue Ferry") && engine().isPlaying()));
        Thread.sleep(1000);
        page.findViewById(R.id.playpage_previous).performClick();
        assertTrue(AppDriver.awaitLater(() -> AppDriver.texts(page).contains("Harbour Lights")));

        View mode = page.findViewById(R.id.playpage_fold);
        mode.performClick();
        assertTrue(AppDriver.awaitLater(() -> icon(mode) == R.drawable.exclusive_btn_playpage_shuffle));
        // The first tap on the mode button gives the shuffle icon and play mode 1 in the shared
        // playlist.
        assertEquals(1, PalmMusicPlayer.getInstance().getPlaylist().getPlayMode());

        play.performClick();
        // A second tap on the same button, now showing pause, stops playback and brings back the
        // play icon.
        assertTrue(AppDriver.awaitLater(() -> icon(play) == R.drawable.exclusive_btn_playpage_play));
        assertTrue(!engine().isPlaying());

        // Ends the host's lifecycle inside the test.
        host.destroy();
    }

    /** The lines the page's one-line lyric view draws. */
    static List<String> lyricLines(Activity page) {
        // The lyric container's first child is the single line that gets drawn.
        View line = ((ViewGroup) page.findViewById(R.id.playpage_lcrview)).getChildAt(0);
        // The canvas is sized to the laid-out line, and the Robolectric shadow records each text
        // drawn on it in order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888));
        line.draw(canvas);
        List<String> drawn = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return drawn;
    }

    /** Opened on a track paused at 17 s, the page shows that position's lyric line once the lyrics arrive. */
    @Test
    public void lyricsArrivingShowTheLineOfThePausedPosition() throws Exception {
        AppDriver.deviceMedia();
        savedQueue();
        service("boom.player.play.service");
        // The engine plays, and the page opens only once it is paused at 17 or later, so the page
        // starts from a paused position.
        engine().play(false);
        assertTrue(AppDriver.awaitLater(() -> engine().getPosition() >= 17));
        engine().pause();
        Activity page = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MusicExclusiveTestActivity.class)).get();
        // Awaited, since the lyrics reach the page only after it opens; the expected line belongs
        // to the paused position.
        assertTrue(AppDriver.awaitLater(() -> lyricLines(page).contains("I count the lights from the end of the pier")));
    }

    /** A first-time user has no queue: the page says so and its play button plays nothing. */
    @Test
    public void withoutQueueThePageShowsNoSong() throws Exception {
        AppDriver.deviceMedia();
        // No savedQueue call here, so no playlist file exists for the player.
        service("boom.player.play.service");
        Activity page = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MusicExclusiveTestActivity.class)).get();
        page.findViewById(R.id.playpage_play).performClick();
        AppDriver.idle();
        // The exact order: two "No song" labels, "No lyrics", then the time "00:00".
        assertEquals(List.of("No song", "No song", "No lyrics", "00:00"), AppDriver.texts(page));
        assertTrue(!engine().isPlaying());
    }
}

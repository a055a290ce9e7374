/*
 * Opens the artist detail screen with the extras an artist card sets, then checks what its three
 * tab fragments list for artist 101. Loading counts as done when two conditions hold together: the
 * third tab's adapter has items and the coordinator layout is shown. After that, the header texts
 * and each tab's rows, read through Screens.rows, are compared with the expected releases, songs
 * and videos.
 */
package com.dalmedor.boomplayer.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dalmedor.boomplayer.AppDriver;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4: an artist opened from an artist card shows its releases, songs and videos tabs. */
@RunWith(RobolectricTestRunner.class)
public class ArtistDetailTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void artistTabsListReleasesSongsAndVideos() throws Exception {
        AppDriver.deviceMedia();
        // The intent an artist card builds (CardCommonAdapter, colType 2).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("colID", "101");
        bundle.putInt("colVersion", 0);
        ArtistsDetailActivity screen = (ArtistsDetailActivity) AppDriver.start(intent.putExtras(bundle)).get();
        // Moves the clock 200 ms before polling begins.
        AppDriver.idleFor(200);
        // Index 2 is the videos tab. Its having rows, together with the visible coordinator
        // layout, is taken as the sign that the screen has loaded.
        assertTrue(AppDriver.await(() -> tab(screen, 2).getAdapter().getItemCount() > 0
                && screen.findViewById(R.id.coordinator_layout).isShown()));

        List<String> shown = AppDriver.texts(screen);
        // The shown list is passed as the assertion message, so a failure prints what the screen
        // did show.
        assertTrue(shown.toString(), shown.containsAll(List.of("Amara Cole", "5 songs", "Releases", "Songs", "Videos")));
        assertEquals(List.of("Harbour Nights", "2016"), Screens.rows(tab(screen, 0)));
        List<String> songs = Screens.rows(tab(screen, 1));
        assertTrue(songs.toString(), songs.containsAll(List.of("Harbour Lights", "Blue Ferry", "Salt Wind", "Dock Dance", "Last Boat Home")));
        assertEquals(List.of("Harbour Lights (live)", "Amara Cole"), Screens.rows(tab(screen, 2)));
    }

    private static RecyclerView tab(ArtistsDetailActivity screen, int position) {
        // Each tab's list is the search_recycler inside the fragment at that index of
        // artistDetailChildFragments: 0 for releases, 1 for songs, 2 for videos.
        return screen.artistDetailChildFragments[position].getView().findViewById(R.id.search_recycler);
    }
}

/*
 * Robolectric tests that drive the search screens through the running app. The first test seeds
 * one device song, filters it in the local search fragment, and follows that fragment's link to
 * the online search. The second test opens search from the main screen's icon, checks the keyword
 * list, submits a query from the editor, and reads every result tab. Both tests find the fragment
 * on screen with shown and read the visible rows with tab and Screens.rows. Online results come
 * back asynchronously, so the tests poll with AppDriver.await instead of asserting at once.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.LibDriver;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;
import com.dalmedor.boomplayer.newUI.DetailVideoActivity;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.Screens;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the search icon's keywords and online tabs, and the local search that leads to them. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * JUnit runs this once before any test in the class, so both tests share what
     * AppDriver.server() sets up.
     */
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void localSearchFindsDeviceSongsThenSearchesOnline() throws Exception {
        Activity main = AppDriver.mainScreen();
        LibDriver.deviceSongs("", "Zebra Walk", "Local Band", "Garage Tapes");
        // The filter assertions below only make sense once the local music controller has loaded
        // exactly this one song, so the test waits for that.
        assertTrue(AppDriver.await(() -> LocalMusicController.getInstance().getAllMusicList().size() == 1));

        // As the library's songs page opens it (LibLocalMusicMainFragment).
        ((MainActivity) main).fragmentReplace(new SearchLocalMusicFragment((MainActivity) main));
        // Runs the pending main-thread work, so the fragment transaction commits and its view
        // exists before shown looks for a visible instance.
        AppDriver.idle();
        SearchLocalMusicFragment local = shown(main, SearchLocalMusicFragment.class);
        // "zeb" has to match "Zebra Walk", so the filter ignores case. The count of 1 shows that
        // nothing else matches.
        local.mSearchEditText.setText("zeb");
        assertEquals(1, local.recyclerView.getAdapter().getItemCount());
        assertEquals("Zebra Walk", Screens.rows(local.recyclerView).get(0));
        // "Quiet" matches no device song, so the fragment is expected to offer the jump to online
        // search.
        local.mSearchEditText.setText("Quiet");
        assertTrue(local.mJumpToOnlineSearchTv.isShown());
        local.mJumpToOnlineSearchTv.performClick();
        AppDriver.idleFor(200);
        SearchMainFragment online = shown(main, SearchMainFragment.class);
        // Polls until the online album tab has rows from the server that include "Quiet Water".
        assertTrue(AppDriver.await(() -> tab(online, SearchMainFragment.SEARCH_CHILD_ALBUM).contains("Quiet Water")));
    }

    /**
     * Returns the first fragment of the given class that is added and visible, or null. A hidden
     * or detached instance of the same class fails isVisible and is skipped.
     */
    static <T extends Fragment> T shown(Activity main, Class<T> type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** What the rows of one result tab show (albums, songs, artists, videos, playlists). */
    static List<String> tab(SearchMainFragment search, int position) {
        // The position is one of the SEARCH_CHILD_* constants. The ListView sits inside the child
        // fragment's pull-to-refresh wrapper.
        ListView list = search.mSearchChildFragments[position].pullToRefreshListView.getRefreshableView();
        return Screens.rows(list.getAdapter(), list);
    }

    @Test
    public void keywordsAndOnlineTabs() throws Exception {
        Activity main = AppDriver.mainScreen();
        main.findViewById(R.id.main_search_img).performClick();
        AppDriver.idleFor(500);
        RecyclerView keywords = main.findViewById(R.id.keywords_recyclerView);
        // The keyword list fills asynchronously. Exactly 4 entries are expected, in the order
        // asserted on the next line.
        assertTrue(AppDriver.await(() -> keywords.getAdapter().getItemCount() == 4));
        assertEquals(List.of("Amara Cole", "Highlife", "Quiet Water", "Live"), Screens.rows(keywords));

        TextView box = main.findViewById(R.id.et_title);
        box.setText("ar");
        // Acts like the keyboard's search key, which submits the typed text and brings up the
        // online results fragment.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idleFor(200);
        SearchMainFragment search = shown(main, SearchMainFragment.class);
        assertTrue(AppDriver.await(() -> search.singerInfo.isShown()));
        // The four artist-card fields are joined with spaces, so one comparison checks them all.
        assertEquals("Amara Cole 1 Release 5 Songs 1 Video", String.join(" ", search.singerName.getText(),
                search.singerAlbums.getText(), search.singerTracks.getText(), search.singerVideos.getText()));
        assertEquals(List.of("Harbour Nights", "Amara Cole"), tab(search, SearchMainFragment.SEARCH_CHILD_ALBUM));
        // containsAll ignores order and allows other songs in the tab.
        assertTrue(tab(search, SearchMainFragment.SEARCH_CHILD_SONGS).containsAll(List.of("Last Boat Home", "Market Day", "Sunday Guitar")));
        assertEquals(List.of("Amara Cole", "Zara Night"), tab(search, SearchMainFragment.SEARCH_CHILD_ARTISTS));
        assertEquals(List.of("Harbour Lights (live)", "Amara Cole"), tab(search, SearchMainFragment.SEARCH_CHILD_VIDEOS));
        assertEquals(List.of("Top Chart", "Boom Editors"), tab(search, SearchMainFragment.SEARCH_CHILD_PLAYLIST));

        // The video icon on a song with a video opens that video.
        SearchChildFragment songs = search.mSearchChildFragments[SearchMainFragment.SEARCH_CHILD_SONGS];
        // A null convertView makes the adapter inflate a fresh row for position 0. That row's
        // video icon is then clicked.
        songs.mDataAdapter.getView(0, null, songs.pullToRefreshListView).findViewById(R.id.list_video_icon).performClick();
        // Takes the intent the click started from the shadow's record of started activities.
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("501", video.getStringExtra("videoID"));
    }
}

/*
 * Tests the rules that playlists follow in the library, each test run as a fresh logged-in user.
 * Before each test, the setup opens the library tab, logs in with a new number and opens the
 * Playlists section. The create helper goes through the new-playlist dialog and returns the screen
 * it opened, or null if none opened. The tests check the name checks and an edit made while
 * offline. They also check that a rename and a deletion reach the server and that the song's
 * playlist screen lists the playlist. LibDriver.publishedCols is how each test reads what the
 * server holds.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;

import com.dalmedor.boomplayer.newUI.MusicPlayerPlaylistByIdActivity;
import com.telnovel.boomplayer.pad.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules playlists rest on: names; renames and deletions reach the server, which lists the playlist for its songs. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest {
    /**
     * Counts up across the tests, so each test logs in with its own number: "803000010" + 0 gives
     * "8030000100", then "8030000101".
     */
    private static int users;
    private Activity main;

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Before
    public void playlistsOfALoggedInUser() throws Exception {
        main = LibDriver.libraryTab();
        LibDriver.login(main, "803000010" + users++);
        LibDriver.head(main, "Playlists");
    }

    /**
     * The dialog's Ok is tapped from the main screen. AppDriver.opened returns null when no new
     * screen opened, which is how a rejected name shows.
     */
    private Activity create(String name) throws Exception {
        AppDriver.tap(main, "New playlist");
        AppDriver.type(AppDriver.dialog(), R.id.edit_name, name);
        AppDriver.tap(AppDriver.dialog(), "Ok");
        return AppDriver.opened(main);
    }

    @Test
    public void aNameMustBeGivenAndNotTaken() throws Exception {
        AppDriver.tap(main, "New playlist");
        // Ok is tapped with the name left empty.
        AppDriver.tap(AppDriver.dialog(), "Ok");
        assertEquals("Please enter a playlist name", ShadowToast.getTextOfLatestToast());
        // Goes back to the main screen, so the second create starts where the first did.
        AppDriver.backToMain(create("Road trip"));
        // The name with spaces around it is still rejected as taken, so the names are compared
        // without those spaces.
        assertNull(create(" Road trip "));
        assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEditMadeOfflineIsPublishedAfterTheUserLogsInAgain() throws Exception {
        Activity detail = create("Road trip");
        AppDriver.tap(detail, "Add songs");
        // type returns the edit field, and the search action on it runs the song search.
        AppDriver.type(detail.getWindow().getDecorView(), R.id.et_title, "Harbour").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.await(() -> AppDriver.texts(detail).contains("Harbour Lights"));
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the offline edit.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network makes the device look offline while the song is added.
        network.setActiveNetworkInfo(null);
        AppDriver.tap(detail, "Harbour Lights");
        AppDriver.tap(detail, "Done");
        AppDriver.backToMain(detail);
        // The network comes back only after the edit is done and the user has left the playlist
        // screen.
        network.setActiveNetworkInfo(online);
        AppDriver.tap(main, R.id.title_back_layout);
        LibDriver.relogin(main);
        // The server holds one playlist only after the user logs in again.
        assertTrue(AppDriver.await(() -> LibDriver.publishedCols().size() == 1));
    }

    @Test
    public void aRenameAndADeletionReachTheServerAndItsSongListsIt() throws Exception {
        Activity detail = create("Road trip");
        AppDriver.tap(detail, "Add songs");
        AppDriver.type(detail.getWindow().getDecorView(), R.id.et_title, "Harbour").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.await(() -> AppDriver.texts(detail).contains("Harbour Lights"));
        AppDriver.tap(detail, "Harbour Lights");
        AppDriver.tap(detail, "Done");
        RecyclerView list = detail.findViewById(R.id.list);
        // Waits until the list is shown with the one added song before the edit begins.
        AppDriver.await(() -> list.isShown() && LibDriver.songs(list).size() == 1);

        // Edit mode must be on before the name can be tapped for renaming.
        AppDriver.tap(detail, R.id.edit_img);
        AppDriver.tap(detail, R.id.tv_albumName);
        AppDriver.type(AppDriver.dialog(), R.id.edit_name, "Sea trip");
        AppDriver.tap(AppDriver.dialog(), "Ok");
        // Waits until the server's only playlist carries the new name.
        assertTrue(AppDriver.await(() -> LibDriver.publishedCols().size() == 1
                && LibDriver.publishedCols().get(0).getAsJsonObject().get("name").getAsString().equals("Sea trip")));

        // The player's "playlists with this song" screen, as the player opens it for Harbour Lights.
        Intent holding = new Intent(main, MusicPlayerPlaylistByIdActivity.class).putExtra("musicID", "1");
        // Opens the screen for the song with musicID "1", which the test treats as Harbour Lights.
        Activity holders = AppDriver.start(holding).get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(holders).contains("Sea trip")));
        holders.finish();

        AppDriver.backToMain(detail);
        AppDriver.tap(main, R.id.playlist_layout);
        AppDriver.tap(AppDriver.dialog(), "Sea trip");
        // Opens the deletion for the playlist picked in the dialog, and "Yes" confirms it.
        AppDriver.tap(AppDriver.dialog(), R.id.edit_bottom_layout);
        AppDriver.tap(AppDriver.dialog(), "Yes");
        // The server ends with no playlists, and the library shows its empty text.
        assertTrue(AppDriver.await(() -> LibDriver.publishedCols().size() == 0));
        assertTrue(AppDriver.texts(main).contains("You have no playlists yet"));
    }
}

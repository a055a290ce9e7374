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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules playlists rest on: names; renames and deletions reach the server, which lists the playlist for its songs. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest {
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

    private Activity create(String name) throws Exception {
        LibDriver.tap(main, "New playlist");
        LibDriver.type(LibDriver.dialog(), R.id.edit_name, name);
        LibDriver.tap(LibDriver.dialog(), "Ok");
        ActivityController<Activity> opened = AppDriver.follow(main);
        AppDriver.idleFor(500);
        return opened == null ? null : opened.get();
    }

    @Test
    public void aNameMustBeGivenAndNotTaken() throws Exception {
        LibDriver.tap(main, "New playlist");
        LibDriver.tap(LibDriver.dialog(), "Ok");
        assertEquals("Please enter a playlist name", ShadowToast.getTextOfLatestToast());
        LibDriver.backToMain(create("Road trip"));
        assertNull(create(" Road trip "));
        assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEditMadeOfflineIsPublishedAfterTheUserLogsInAgain() throws Exception {
        Activity detail = create("Road trip");
        LibDriver.tap(detail, "Add songs");
        LibDriver.type(detail.getWindow().getDecorView(), R.id.et_title, "Harbour").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.await(() -> AppDriver.texts(detail).contains("Harbour Lights"));
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        LibDriver.tap(detail, "Harbour Lights");
        LibDriver.tap(detail, "Done");
        LibDriver.backToMain(detail);
        network.setActiveNetworkInfo(online);
        LibDriver.tap(main, R.id.title_back_layout);
        LibDriver.relogin(main);
        assertTrue(AppDriver.await(() -> LibDriver.publishedCols().size() == 1));
    }

    @Test
    public void aRenameAndADeletionReachTheServerAndItsSongListsIt() throws Exception {
        Activity detail = create("Road trip");
        LibDriver.tap(detail, "Add songs");
        LibDriver.type(detail.getWindow().getDecorView(), R.id.et_title, "Harbour").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.await(() -> AppDriver.texts(detail).contains("Harbour Lights"));
        LibDriver.tap(detail, "Harbour Lights");
        LibDriver.tap(detail, "Done");
        RecyclerView list = detail.findViewById(R.id.list);
        AppDriver.await(() -> list.isShown() && LibDriver.songs(list).size() == 1);

        LibDriver.tap(detail, R.id.edit_img);
        LibDriver.tap(detail, R.id.tv_albumName);
        LibDriver.type(LibDriver.dialog(), R.id.edit_name, "Sea trip");
        LibDriver.tap(LibDriver.dialog(), "Ok");
        assertTrue(AppDriver.await(() -> LibDriver.publishedCols().size() == 1
                && LibDriver.publishedCols().get(0).getAsJsonObject().get("name").getAsString().equals("Sea trip")));

        // The player's "playlists with this song" screen, as the player opens it for Harbour Lights.
        Intent holding = new Intent(main, MusicPlayerPlaylistByIdActivity.class).putExtra("musicID", "1");
        Activity holders = AppDriver.start(holding).get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(holders).contains("Sea trip")));
        holders.finish();

        LibDriver.backToMain(detail);
        LibDriver.tap(main, R.id.playlist_layout);
        LibDriver.tap(LibDriver.dialog(), "Sea trip");
        LibDriver.tap(LibDriver.dialog(), R.id.edit_bottom_layout);
        LibDriver.tap(LibDriver.dialog(), "Yes");
        assertTrue(AppDriver.await(() -> LibDriver.publishedCols().size() == 0));
        assertTrue(AppDriver.texts(main).contains("You have no playlists yet"));
    }
}

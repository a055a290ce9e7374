package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J3: an album opened from a card lists its songs, plays all, and opens its sheet. */
@RunWith(RobolectricTestRunner.class)
public class CollectionDetailTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** The intent a col card builds (CardCommonAdapter, DisCoverMusicAdapter). */
    static Intent colIntent(String colID, int colType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailColActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("colID", colID);
        bundle.putInt("colType", colType);
        return intent.putExtras(bundle);
    }

    @Test
    public void albumListsSongsPlaysAllAndOpensSheet() throws Exception {
        AppDriver.deviceMedia();
        Activity screen = AppDriver.start(colIntent("201", 5)).get();
        Screens.playerService();
        AppDriver.idleFor(200);
        RecyclerView list = screen.findViewById(R.id.list);
        assertTrue(AppDriver.await(() -> Screens.rows(list).contains("Last Boat Home")));
        List<String> rows = Screens.rows(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("Harbour Nights", "Amara Cole", "5 songs", "Harbour Lights", "Dock Dance")));

        Screens.find(list, R.id.play_button).performClick();
        AppDriver.idle();
        Screens.playerService();
        assertEquals("Harbour Lights", PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack().getName());
        assertEquals(5, PalmMusicPlayer.getInstance().getPlaylist().size());

        screen.findViewById(R.id.more_img).performClick();
        AppDriver.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<String> sheetTexts = new ArrayList<>();
        Screens.texts(sheet.getWindow().getDecorView(), sheetTexts);
        assertTrue(sheetTexts.toString(), sheetTexts.containsAll(List.of("Harbour Nights", "Amara Cole   >", "Share", "Favourite", "Download all")));
    }
}

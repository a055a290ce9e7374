/*
 * Robolectric tests of the FM radio screens against the device's fake tuner from
 * AppDriver.deviceFmTuner. One test picks a station from the list the server sends and checks the
 * tuner's power, frequency and the player's labels, then steps to the next station. The other
 * loads the list twice and counts the headphone tip dialogs Robolectric saw shown.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.mediatek.FMRadio.FMRadioService;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FmRadioTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** J22: the online station list opens the tuner screen, which tunes the device's tuner to the station and to the next one. */
    @Test
    public void stationFromTheListPlaysOnTheTuner() throws Exception {
        FMRadioService.Tuner tuner = AppDriver.deviceFmTuner();
        Activity main = AppDriver.mainScreen();
        PlayerDriver.runService();
        Activity radio = AppDriver.tap(main, R.id.item_radio);
        ListView list = radio.findViewById(android.R.id.list);
        assertTrue(AppDriver.await(() -> list.getAdapter().getCount() > 2));
        // Position 1 with id 1 is the list's second row, the station expected at 92.3.
        list.performItemClick(null, 1, 1);
        Activity player = AppDriver.follow(radio).get();
        assertTrue(AppDriver.await(tuner::isPowerUp));
        // Float frequency compared within 0.001.
        assertEquals(92.3f, tuner.getFrequency(), 0.001f);
        List<String> texts = AppDriver.texts(player);
        assertTrue(texts.toString(), texts.containsAll(List.of("Harbour FM", "FM 92.3")));

        player.findViewById(R.id.fm_next).performClick();
        assertTrue(AppDriver.await(() -> tuner.getFrequency() != 92.3f));
        // The label is "FM " followed by the tuner's float as Java prints it, e.g. 92.5f gives "FM
        // 92.5".
        assertTrue(AppDriver.texts(player).contains("FM " + tuner.getFrequency()));
    }

    /** The headphone tip shows once, not again on the next station list from the server. */
    @Test
    public void headphoneTipShowsOnce() throws Exception {
        AppDriver.deviceFmTuner();
        Activity radio = AppDriver.tap(AppDriver.mainScreen(), R.id.item_radio);
        for (int load = 0; load < 2; load++) {
            // Each pass asks for the list again by tapping the error layout, then waits for the
            // progress bar to go, which marks the load as done.
            radio.findViewById(R.id.error_layout).performClick();
            assertTrue(AppDriver.await(() -> radio.findViewById(R.id.fmradio_progressbar).getVisibility() == View.GONE));
        }
        // Every dialog shown in the test counts if its tv_show text starts with the tip's wording.
        long tips = ShadowDialog.getShownDialogs().stream().map(d -> d.findViewById(R.id.tv_show))
                .filter(t -> t instanceof TextView && ((TextView) t).getText().toString().startsWith("FM radio needs headphones")).count();
        assertEquals(1, tips);
    }
}

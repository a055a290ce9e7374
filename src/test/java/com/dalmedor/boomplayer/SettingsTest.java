/*
 * Drives the settings screens under Robolectric and checks where each action lands. Each test
 * reaches a screen either by tapping from the main screen or by starting its activity directly,
 * then acts on views found by resource id. It then checks the effect in a song's quality read back
 * from the server, a toast, the application's locale, a file on storage, or a started or result
 * intent. The @After step resets the stored language so the French choice made in one test does
 * not carry into the next.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.setting.CountrySelectActivity;
import com.google.gson.Gson;
import com.telnovel.boomplayer.pad.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs once before any test of the class, so the server is up before the first screen opens.
     */
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @After
    public void automaticLanguage() {
        // JUnit runs @After methods after failing tests too, so the "auto" language is restored
        // even when an assertion stops a test halfway.
        PhoneDeviceInfo.setBpLanguage(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getResources().getConfiguration(), "auto");
    }

    /** J20: language, audio quality and feedback from the settings screen. */
    @Test
    public void settingsSaveLanguageAndAudioQualityAndSendFeedback() throws Exception {
        Activity main = AppDriver.mainScreen();
        // Signs in a social account before the settings screen is opened from the left menu.
        Accounts.snsUser("set-me", "set-me");
        Activity settings = AppDriver.tap(main, R.id.left_menu_setting);

        Activity audio = AppDriver.tap(settings, R.id.rl_audio);
        audio.findViewById(R.id.audio_level1).performClick();
        // The chosen level is read back through the server's song info: after tapping
        // audio_level1, getCurQuality(false, true) on song 1 is expected to give "ld".
        Music song = new Gson().fromJson(AppDriver.serverCall("item/getMusicInfo?musicID=1"), Music.class);
        assertEquals("ld", song.getCurQuality(false, true));

        Activity feedback = AppDriver.tap(settings, R.id.rl_feedback);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("Lovely app");
        feedback.findViewById(R.id.ib_search).performClick();
        // The feedback screen closes itself once sending is done, and only then is the thank-you
        // toast checked.
        assertTrue(AppDriver.await(feedback::isFinishing));
        assertEquals("Thank you, your feedback was sent", ShadowToast.getTextOfLatestToast());

        Activity languages = AppDriver.tap(settings, R.id.rl_language);
        // One tap is expected to do two things: switch the application's configuration locale to
        // "fr" and finish the settings screen.
        languages.findViewById(R.id.language_french).performClick();
        assertEquals("fr", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        assertTrue(settings.isFinishing());
    }

    /** An update offered by the server at startup is downloaded from the settings screen and handed to the installer. */
    @Test
    public void offeredUpdateDownloadsAndInstalls() throws Exception {
        // A new process: the device info kept in statics by an earlier test of this JVM names that test's storage.
        PhoneDeviceInfo.reset();
        // The update row on the settings screen is reached from the main screen's menu entry, like
        // the other settings rows.
        Activity settings = AppDriver.tap(AppDriver.mainScreen(), R.id.left_menu_setting);
        settings.findViewById(R.id.rl_update).performClick();
        // The update row shows the offer as a dialog, and ok_layout accepts it; the progress
        // screen that follows is then picked up from settings by follow().
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.ok_layout).performClick();
        Activity progress = AppDriver.follow(settings).get();
        assertTrue(AppDriver.await(progress::isFinishing));
        // The download counts as complete only if the file at getUpdateFilePath() holds all 262144
        // bytes. The install intent is the next activity the application started, typed as an
        // Android package archive.
        assertEquals(262144, new File(PhoneDeviceInfo.getUpdateFilePath()).length());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The progress of a large update stays in 0..100 (25 MB of 30 MB is 83 %). */
    @Test
    public void updateProgressOfLargeDownload() throws Exception {
        Activity progress = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.dalmedor.boomplayer.setting.UpdateActivity.class)).get();
        // 25000000 of 30000000 bytes is 0.8333, which truncates to 83 percent. Note that 25000000
        // × 100 is 2,500,000,000, above the int limit of 2,147,483,647, so a percentage worked out
        // in int arithmetic in that order would go negative instead.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("BoomPlayer.Update.Progress").putExtra("downloadSize", 25000000).putExtra("totalSize", 30000000));
        // idle() lets the broadcast receiver run on the main looper before the progress bar is
        // read.
        AppDriver.idle();
        assertEquals(83, ((ProgressBar) progress.findViewById(R.id.update_progressbar)).getProgress());
    }

    /** A country row returns its name and calling code; a letter header returns nothing. */
    @Test
    public void countryPickReturnsNameAndCode() throws Exception {
        Activity countries = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CountrySelectActivity.class)).get();
        ListView list = countries.findViewById(R.id.country_list_view);
        // Row 0 is a letter header, so clicking it must leave the screen open.
        list.performItemClick(null, 0, 0);
        assertTrue(!countries.isFinishing());
        // Row 1 is the first country: picking it sets result code 20 and returns the name under
        // "cn" and the calling code under "pcc", joined here as "Cameroon 237".
        list.performItemClick(null, 1, 1);
        assertEquals(20, shadowOf(countries).getResultCode());
        Intent picked = shadowOf(countries).getResultIntent();
        assertEquals("Cameroon 237", picked.getStringExtra("cn") + " " + picked.getStringExtra("pcc"));
    }
}

/*
 * Drives the song share sheet under Robolectric against the test server and checks what each
 * target does with the song's link. The share helper opens the sheet through
 * ShareDialog.shareMusic, picks the newest shown dialog that holds the target list and taps the
 * row with the given name. The test then reads the outcome: the clipboard and a toast for copying,
 * the next started activity for the app targets, and the server's share count after Twitter
 * reports success. All shares run one after another on the same main screen, so each
 * getNextStartedActivity call is expected to return the intent of the share just made.
 */
package com.dalmedor.boomplayer.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.BaseActivity;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.google.gson.Gson;
import com.telnovel.boomplayer.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalmedor.boomplayer.Accounts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Share on a song's sheet (the sheet's own call), then a tap on the target with the given name. */
    private static void share(Activity main, Music music, String target) {
        ShareDialog.shareMusic(main, ((BaseActivity) main).getShareManager(), music, null);
        AppDriver.idle();
        // The server's update offer may pop up over the main screen too: the share dialog is the last one with the targets.
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.dialog_recycler) != null).reduce((a, b) -> b).get();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.dialog_recycler);
        // Only rows the RecyclerView has laid out are its children, so a target that sits further
        // down the list is not found and the helper fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (target.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.performClick();
                AppDriver.idle();
                return;
            }
        }
        fail("no share target " + target);
    }

    @Test
    public void songIsSharedByLinkToOtherAppsAndCounted() throws Exception {
        AppDriver.deviceSim();
        Activity main = AppDriver.mainScreen();
        // The song is fetched from the server as JSON and parsed into Music, so the shared item is
        // what the server holds for song 1.
        Music music = new Gson().fromJson(call(h -> NetworkInterface.getMusic("1", h)), Music.class);
        share(main, music, "Copy link");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the test server's base URL followed by the share path and the song
        // id, here 1.
        assertEquals(AppDriver.server().getBaseUrl() + "/share/music/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", lastToast());

        share(main, music, "More");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/music/1"));

        // A com.whatsapp package is registered in Robolectric's package manager before the
        // WhatsApp share, and the started intent must be addressed to that package.
        android.content.pm.PackageInfo whatsapp = new android.content.pm.PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(main.getPackageManager()).installPackage(whatsapp);
        share(main, music, "WhatsApp");
        Intent toWhatsapp = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", toWhatsapp.getPackage());
        assertTrue(toWhatsapp.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/music/1"));

        share(main, music, "Facebook");
        Intent facebook = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        assertTrue(facebook.getExtras().toString().contains("/share/music/1"));

        // The count is read before sharing, so the later wait can expect exactly one more.
        int shares = call(h -> NetworkInterface.getMusicMutableData("1", h)).get("shareCount").getAsInt();
        share(main, music, "Twitter");
        Intent tweet = shadowOf(main).getNextStartedActivity();
        // The share is expected to be counted only after the started activity returns RESULT_OK,
        // and receiveResult delivers that result to the main screen as if the posting screen had
        // finished.
        shadowOf(main).receiveResult(tweet, Activity.RESULT_OK, null);
        // This polls the server until the count is one higher, and await's result is asserted, so
        // a count that never rises fails the test.
        assertTrue(AppDriver.await(() -> call(h -> NetworkInterface.getMusicMutableData("1", h)).get("shareCount").getAsInt() == shares + 1));
    }
}

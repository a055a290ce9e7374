/*
 * Tests the two recharge paths against a test server that takes no payment. DeviceRadio stands in
 * for SmsManager: it records each text the app sends and sends nothing. The first test buys a
 * premium plan with no coins, which leads to recharge. There it picks Pesapal and reads the page
 * that the web view loads. The second test sends an SMS recharge and replays its sent report as
 * successful. Both tests check that the account still has 0 coins.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmedor.boomplayer.cache.UserCache;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RechargeTest.DeviceRadio.class)
public class RechargeTest {

    /** The device's radio: it keeps each text it sends (to, text, report) and reports the send as done. */
    @Implements(SmsManager.class)
    public static class DeviceRadio {
        /**
         * The app's thread adds texts while the test thread reads them, so the list is
         * synchronized; it is static, so it is shared by every shadow instance.
         */
        static final List<Object[]> sent = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            // Returns the text as a single part, so the app sends every text in one message.
            return new ArrayList<>(Collections.singletonList(text));
        }

        @Implementation
        protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent, PendingIntent delivered) {
            // Keeps the recipient, the text and the sent report, in that order; the service centre
            // and the delivery report are dropped.
            sent.add(new Object[] {to, text, sentIntent});
        }
    }

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** J21: a premium plan without coins leads to recharge, whose Pesapal page takes no payment; the account stays unpaid. */
    @Test
    public void premiumWithoutCoinsLeadsToRechargeThatStaysUnpaid() throws Exception {
        Activity main = AppDriver.mainScreen();
        Accounts.snsUser("pay-me", "pay-me");
        Activity premium = AppDriver.tap(main, R.id.item_premium);
        TextView daily = premium.findViewById(R.id.premium_buy_daily);
        // Waits until the daily plan's price of 20 has loaded before buying.
        assertTrue(AppDriver.await(() -> "20".equals(daily.getText().toString())));
        daily.performClick();
        // Confirms the purchase in the dialog that the tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_layout).performClick();
        // The next dialog, which has a yes button, is the recharge offer.
        assertTrue(AppDriver.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn) != null));
        assertEquals("You do not have enough coins. Recharge now?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.desc_text)).getText().toString());

        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        // Opens the recharge screen that the premium screen started.
        Activity recharge = AppDriver.follow(premium).get();
        recharge.findViewById(R.id.pesapelRadioButton).performClick();
        Activity pesapal = AppDriver.tap(recharge, R.id.btn_recharge);
        // The URL that the Pesapal screen's web view last loaded.
        String url = shadowOf((WebView) pesapal.findViewById(R.id.recharge_webview)).getLastLoadedUrl();
        // The page is fetched straight from that URL, so its text comes from the server.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("pay-me, your balance is 0 coins."));
        }
        assertEquals(0, UserCache.getInstance().getUserInfo().getCoin());
        // No subscription is active after the unpaid recharge.
        assertFalse(UserCache.getInstance().isValidSub());
    }

    /** J21: an SMS recharge sends the chosen amount's text to its number; the server takes no payment, so no coins are added. */
    @Test
    public void smsRechargeSendsTheTextAndAddsNoCoins() throws Exception {
        AppDriver.deviceSim();
        Activity main = AppDriver.mainScreen();
        Accounts.snsUser("sms-payer", "sms-payer");
        Activity recharge = AppDriver.tap(main, R.id.item_recharge);
        // The first amount option gives the text "BOOM 50", sent to number 33070.
        recharge.findViewById(R.id.radioButton1).performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        AppDriver.tap(AppDriver.dialog(), "Yes");
        assertTrue(AppDriver.await(() -> !DeviceRadio.sent.isEmpty()));
        assertEquals("33070", DeviceRadio.sent.get(0)[0]);
        assertEquals("BOOM 50", DeviceRadio.sent.get(0)[1]);
        // Sends the saved sent report with RESULT_OK, as the radio would after a successful send.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf((PendingIntent) DeviceRadio.sent.get(0)[2]).getSavedIntent(),
                null, null, null, Activity.RESULT_OK, null, null);
        // The server takes no payment, so the app shows its network error.
        assertTrue(AppDriver.await(() -> "Network error, please try again".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, UserCache.getInstance().getUserInfo().getCoin());
    }
}

package com.dalmedor.boomplayer;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmedor.boomplayer.cache.UserCache;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    /** J21: a premium plan without coins leads to recharge, whose Pesapal page takes no payment; the account stays unpaid. */
    @Test
    public void premiumWithoutCoinsLeadsToRechargeThatStaysUnpaid() throws Exception {
        Activity main = I12Driver.main();
        I12Driver.login("pay-me");
        Activity premium = I12Driver.tap(main, R.id.item_premium);
        TextView daily = premium.findViewById(R.id.premium_buy_daily);
        assertTrue(AppDriver.await(() -> "20".equals(daily.getText().toString())));
        daily.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_layout).performClick();
        assertTrue(AppDriver.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn) != null));
        assertEquals("You do not have enough coins. Recharge now?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.desc_text)).getText().toString());

        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        Activity recharge = AppDriver.follow(premium).get();
        recharge.findViewById(R.id.pesapelRadioButton).performClick();
        Activity pesapal = I12Driver.tap(recharge, R.id.btn_recharge);
        String url = shadowOf((WebView) pesapal.findViewById(R.id.recharge_webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("pay-me, your balance is 0 coins."));
        }
        assertEquals(0, UserCache.getInstance().getUserInfo().getCoin());
        assertFalse(UserCache.getInstance().isValidSub());
    }
}

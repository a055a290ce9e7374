/*
 * Checks how the app starts. The launcher intent brings up the application object and the
 * ControllerActivity splash, and a main screen recreated from saved state hands off to the splash
 * and closes. A first run passes the guide before reaching home, and each left-menu entry opens
 * its own activity. The two static helpers hold the timing these flows need: next() lets the
 * splash's delay run out before following it, and drawn() renders the window repeatedly while the
 * clock moves so drawer slides finish.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;

import com.dalmedor.boomplayer.guide.ControllerActivity;
import com.dalmedor.boomplayer.guide.GuideActivity;
import com.dalmedor.boomplayer.newUI.ColsMoreActivity;
import com.dalmedor.boomplayer.newUI.DownloadDetailActivity;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.home.PremiumActivity;
import com.dalmedor.boomplayer.setting.GiftActivity;
import com.dalmedor.boomplayer.setting.LogInActivity;
import com.dalmedor.boomplayer.setting.SettingActivity;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void launcherIntentStartsTheApplicationAndTheSplash() throws Exception {
        AppDriver.deviceMedia();
        ActivityController<Activity> splash = AppDriver.launch();
        assertNotNull(MusicApplication.getInstance());
        assertTrue(splash.get() instanceof ControllerActivity);
    }

    /** A main screen that the system restores closes at once, while the app starts over from its splash. */
    @Test
    public void restoredMainScreenClosesWhileTheAppStartsOver() throws Exception {
        // setup(new Bundle()) passes a non-null saved state, so the activity is created as one the
        // system restored rather than a fresh start.
        Activity restored = Robolectric.buildActivity(MainActivity.class).setup(new Bundle()).get();
        assertTrue(restored.isFinishing());
        // The restored screen's next started activity must be the splash, compared by class name.
        assertEquals(ControllerActivity.class.getName(), shadowOf(restored).getNextStartedActivity().getComponent().getClassName());
    }

    /** J1: first run through the guide to the home screen and its left menu; the next start skips the guide. */
    @Test
    public void firstRunGoesThroughTheGuideThenReturningUserGoesHome() throws Exception {
        AppDriver.deviceMedia();
        // Following the splash on a first run leads to the guide rather than home.
        Activity guide = next(AppDriver.launch().get());
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.guide_start_btn).performClick();
        Activity main = AppDriver.home(guide);
        List<String> texts = AppDriver.texts(main);
        // containsAll checks only that the home labels are present, not their order.
        assertTrue(texts.containsAll(List.of("Music", "Video", "Blog", "Library", "Charts", "Top Chart")));
        // A non-empty container shows the play control bar was attached to the home screen.
        assertTrue(((ViewGroup) main.findViewById(R.id.container_play_ctrl_bar)).getChildCount() > 0);

        DrawerLayout drawer = ((MainActivity) main).getDrawerLayout();
        // The drawer must be unlocked for the menu button to open it.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        main.findViewById(R.id.main_menu_img).performClick();
        // Opening is animated, so the open state is checked only after drawn() has let the slide
        // finish.
        drawn(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(AppDriver.texts(main).containsAll(List.of("Log in", "Artists", "Genres", "Downloads", "Settings")));

        // A second launch in the same test is expected to lead straight to MainActivity, without
        // the guide.
        assertTrue(AppDriver.home(AppDriver.launch().get()) instanceof MainActivity);
    }

    /** Each left-menu entry starts its screen. */
    @Test
    public void leftMenuEntriesStartTheirScreens() throws Exception {
        Activity main = AppDriver.mainScreen();
        // entries and screens are parallel arrays: the entry at index i must start the activity at
        // index i, so both need the same length and order. The artist and genre entries both open
        // ColsMoreActivity.
        int[] entries = {R.id.item_artist, R.id.item_gernes, R.id.item_message, R.id.item_recharge, R.id.item_premium,
                R.id.item_gift, R.id.left_menu_download, R.id.left_menu_setting, R.id.no_login_layout};
        Class<?>[] screens = {ColsMoreActivity.class, ColsMoreActivity.class, MessageActivity.class, CardRechargeActivity.class,
                PremiumActivity.class, GiftActivity.class, DownloadDetailActivity.class, SettingActivity.class, LogInActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // idle() runs the click's queued work. getNextStartedActivity() then takes one started
            // intent off the queue, so each check sees only the activity started by this entry.
            AppDriver.idle();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Follows the splash to the next screen once its delay is over. */
    static Activity next(Activity from) throws Exception {
        // Moves the simulated clock 1600 ms ahead so the splash's delayed start has run before
        // follow() looks for it.
        AppDriver.idleFor(1600);
        return AppDriver.follow(from).get();
    }

    /** Draws the window a few times while time passes, as the device does, so drawer slides settle. */
    static void drawn(Activity activity) {
        Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        // Five draws 200 ms apart give the slide one second of clock time in all.
        for (int i = 0; i < 5; i++) {
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
            AppDriver.idleFor(200);
        }
    }
}

package com.dalmedor.boomplayer;

import android.app.Activity;

import com.dalmedor.boomplayer.guide.ControllerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
}

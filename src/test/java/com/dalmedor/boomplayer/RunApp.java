package com.dalmedor.boomplayer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command (not one of the tests: its name keeps it out of the default run).
 * Starts the replacement server, then the app from its launcher intent, follows the activities it
 * opens and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        System.out.println("music server: " + AppDriver.server().getBaseUrl());
        AppDriver.deviceMedia();
        AppDriver.deviceSim();
        AppDriver.deviceFmTuner();
        ActivityController<Activity> screen = AppDriver.launch();
        for (int step = 0; screen != null && step < 5; step++) {
            AppDriver.idleFor(3000);
            AppDriver.await(() -> false);
            Activity activity = screen.get();
            System.out.println("== " + activity.getClass().getName());
            for (String text : AppDriver.texts(activity)) {
                System.out.println("   " + text);
            }
            screen = AppDriver.follow(activity);
            if (screen == null && !activity.isFinishing()) {
                // Nothing opened by itself: tap the screen's first button, as a user would.
                android.widget.Button button = firstButton(activity.getWindow().getDecorView());
                if (button != null) {
                    System.out.println("   (tap: " + button.getText() + ")");
                    button.performClick();
                    AppDriver.idle();
                    screen = AppDriver.follow(activity);
                }
            }
        }
    }

    private static android.widget.Button firstButton(android.view.View view) {
        if (view instanceof android.widget.Button && view.isShown()) {
            return (android.widget.Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.Button found = firstButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

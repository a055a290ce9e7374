/*
 * Robolectric tests of the video screens against the test server. One walks from the video tab
 * through a category's list to a video, plays it from the server's address and downloads it. One
 * feeds an accelerometer reading with auto-rotate on and checks that the screen asks for
 * landscape. One checks that back first closes the open comment bar.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dalmedor.boomplayer.Accounts;
import com.dalmedor.boomplayer.AppDriver;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.telnovel.boomplayer.pad.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void videoTabCategoryDetailPlayAndDownload() throws Exception {
        Activity main = AppDriver.mainScreen();
        Accounts.snsUser("fb-video", "fb-video");
        // The Video tab is found by its label in the main window.
        AppDriver.tap(AppDriver.find(main.getWindow().getDecorView(), "Video"));
        AppDriver.tap(AppDriver.awaitText(main, "Live sessions"));
        Activity more = AppDriver.follow(main).get();
        AppDriver.tap(AppDriver.awaitText(more, "City of Drums (live)"));
        Activity detail = AppDriver.follow(more).get();
        assertTrue(AppDriver.awaitText(detail, "The full band on a rooftop.") != null);

        detail.findViewById(R.id.btn_play_pause).performClick();
        VideoView video = (VideoView) ((ViewGroup) detail.findViewById(R.id.videoContainer)).getChildAt(0);
        AppDriver.await(video::isPlaying);
        // The player streams the video from the test server's address rather than a local file.
        assertEquals(AppDriver.server().getBaseUrl() + "/video/502.wav", shadowOf(video).getVideoPath());

        AppDriver.tap(detail.findViewById(R.id.video_download_layout));
        // The dialog's download button starts the download, and the local cache gains video 502
        // when it ends.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.download_layout));
        assertTrue(AppDriver.await(() -> LocalMusicCache.getInstance().getVideo("502") != null));
    }

    /** Held 70 degrees sideways with auto-rotate on, the player turns to landscape. */
    @Test
    public void sidewaysDeviceTurnsPlayerToLandscape() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added, and auto-rotate turned on (1), before the screen starts,
        // since sendSensorEventToListeners only reaches listeners the screen registered and it can
        // register only for a sensor that exists.
        shadowOf(sensors).addSensor(accelerometer);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        AppDriver.server();
        Activity detail = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class)
                .putExtra("videoID", "502")).get();
        // Gravity of 9.8 is split at 20 degrees from the x axis: x = −9.8·cos 20° ≈ −9.21, y =
        // 9.8·sin 20° ≈ 3.35, z = 0, so the device leans 90 − 20 = 70 degrees from upright.
        double a = Math.toRadians(20);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[] {(float) (-9.8 * Math.cos(a)), (float) (9.8 * Math.sin(a)), 0}).build());
        // Sensor landscape lets the system pick either landscape side.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, detail.getRequestedOrientation());
    }

    /** Back while the comment bar is open closes the bar and leaves the video screen open. */
    @Test
    public void backClosesTheOpenCommentBarFirst() throws Exception {
        Activity detail = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class)
                .putExtra("videoID", "502")).get();
        // Tapping the comment line opens the input bar.
        detail.findViewById(R.id.default_comment_line).performClick();
        View bar = detail.findViewById(R.id.bottom_softinput_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A full back press is a down and then an up event, sent in that order.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, bar.getVisibility());
        // The screen stays open, so the key went to the bar.
        assertFalse(detail.isFinishing());
    }
}

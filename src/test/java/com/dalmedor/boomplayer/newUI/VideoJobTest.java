package com.dalmedor.boomplayer.newUI;

import android.app.Activity;

import com.dalmedor.boomplayer.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    static void dump(android.view.View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + (v instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null ? " items=" + ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount() : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount() && ind.length() < 14; i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void videoTabOpensCategoryAndPlaysVideo() throws Exception {
        Activity main = I9bDriver.main();
        I9bDriver.tap(I9bDriver.find(main.getWindow().getDecorView(), "Video"));
        AppDriver.idleFor(2000);
        AppDriver.await(() -> false);
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            System.out.println("F " + f);
            for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                System.out.println("  C " + c + " view=" + c.getView() + " shown=" + (c.getView() != null && c.getView().isShown()) + " " + (c.getView() != null ? c.getView().getWidth() + "x" + c.getView().getHeight() : ""));
                if (c.getView() != null) dump(c.getView(), "    ");
            }
        }
        System.out.println("TEXTS " + AppDriver.texts(main));
        I9bDriver.tap(I9bDriver.await(main, "Live sessions"));
        Activity more = AppDriver.follow(main).get();
        System.out.println("MORE " + AppDriver.texts(more));
        I9bDriver.tap(I9bDriver.await(more, "Harbour Lights (live)"));
        Activity detail = AppDriver.follow(more).get();
        AppDriver.idleFor(500);
        System.out.println("DETAIL " + AppDriver.texts(detail));
        android.view.View play = detail.findViewById(com.telnovel.boomplayer.pad.R.id.btn_play_pause);
        System.out.println("PLAY vis=" + play.getVisibility() + " shown=" + play.isShown());
        play.performClick();
        AppDriver.await(() -> false);
        android.widget.VideoView vv = null;
        android.view.ViewGroup cont = detail.findViewById(com.telnovel.boomplayer.pad.R.id.videoContainer);
        vv = (android.widget.VideoView) cont.getChildAt(0);
        System.out.println("VIDEO " + org.robolectric.Shadows.shadowOf(vv).getVideoPath() + " state=" + org.robolectric.Shadows.shadowOf(vv).getCurrentVideoState() + " playing=" + vv.isPlaying());
        System.out.println("DETAIL2 " + AppDriver.texts(detail));
        I9bDriver.login("fb-i9b");
        I9bDriver.tap(detail.findViewById(com.telnovel.boomplayer.pad.R.id.video_download_layout));
        AppDriver.idleFor(1000);
        System.out.println("DL " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null) System.out.println("DLTEXTS " + d.isShowing() + " " + AppDriver.texts(detail));
        I9bDriver.tap(d.findViewById(com.telnovel.boomplayer.pad.R.id.download_layout));
        System.out.println("QUEUED " + com.dalmedor.boomplayer.download.utils.FileDownloaderCache.getInstance().isExistDownloadingQueueByVideoID("501"));
        AppDriver.await(() -> com.dalmedor.boomplayer.download.utils.LocalMusicCache.getInstance().getVideo("501") != null);
        System.out.println("LOCAL " + com.dalmedor.boomplayer.download.utils.LocalMusicCache.getInstance().getVideo("501"));
    }
}

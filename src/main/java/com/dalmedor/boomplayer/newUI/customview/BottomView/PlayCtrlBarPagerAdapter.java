/*
 * Builds every bar page in code, with no layout file, and maps pager positions to tracks through
 * getTrack. The track list is the caller's own list, read again on each getCount and
 * instantiateItem call. The tap-or-swipe test in each page's click listener reads the pager given
 * to setViewPager; until it is set, every click opens the player screen. showSubUnValidDialog has
 * no tie to the pages and shows the dialog only while the context is an Activity that is not
 * finishing.
 */
package com.dalmedor.boomplayer.newUI.customview.BottomView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.download.utils.DownloadDecorator;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.play.MusicPlayerActivity;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.List;

/**
 * Pages of the bottom play bar: one per playlist track (cover, name, artist), plus a copy of the
 * last track before the first and a copy of the first after the last, so that swiping wraps
 * around. Page p shows track p-1. Tapping a page (not swiping it) opens the player screen.
 */
public class PlayCtrlBarPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<MusicFile> mMusicFiles;
    private BottomPlayBarViewPager mViewPager;

    public PlayCtrlBarPagerAdapter(Context context, List<MusicFile> musicFiles) {
        mContext = context;
        mMusicFiles = musicFiles;
    }

    /**
     * The pager the pages are shown in; its gesture distance tells a tap from a swipe.
     */
    public void setViewPager(BottomPlayBarViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * Tells the user that the subscription needed for the track is not valid, offering to get one.
     */
    public void showSubUnValidDialog() {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            DownloadDecorator.notVip((Activity) mContext);
        }
    }

    @Override
    public int getCount() {
        // An empty list gives no pages at all, so getTrack is never reached with size 0, where
        // size - 1 would be -1. With 3 tracks there are 5 pages.
        int size = mMusicFiles.size();
        return size == 0 ? 0 : size + 2;
    }

    /**
     * With 3 tracks: position 0 gives index 2 (the last track), position 4 gives index 0 (the
     * first), and position 2 gives index 1.
     */
    private MusicFile getTrack(int position) {
        int size = mMusicFiles.size();
        if (position == 0) {
            return mMusicFiles.get(size - 1);
        } else if (position == size + 1) {
            return mMusicFiles.get(0);
        }
        return mMusicFiles.get(position - 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MusicFile track = getTrack(position);
        // Sizes below are in dp and are turned into pixels with the density. At density 2, the 8
        // dp padding becomes 16 px and the 40 dp cover becomes 80 px.
        float density = mContext.getResources().getDisplayMetrics().density;

        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.HORIZONTAL);
        page.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * density);
        page.setPadding(padding, 0, padding, 0);

        ImageView cover = new ImageView(mContext);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int coverSize = (int) (40 * density);
        page.addView(cover, new LinearLayout.LayoutParams(coverSize, coverSize));
        // The default icon is what the cover shows when the track has no album picture.
        MyImageLoader.displayAlbumImage(mContext, cover, track, R.drawable.notification_icon_default);

        LinearLayout texts = new LinearLayout(mContext);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView name = new TextView(mContext);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A null or empty name shows the "unknown" string instead of a blank line.
        name.setText(TextUtils.isEmpty(track.getName()) ? mContext.getString(R.string.unknown) : track.getName());
        TextView artist = new TextView(mContext);
        artist.setSingleLine(true);
        artist.setEllipsize(TextUtils.TruncateAt.END);
        artist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        String artistName = track.getArtist();
        artist.setText(TextUtils.isEmpty(artistName) ? mContext.getString(R.string.unknown) : artistName);
        texts.addView(name);
        texts.addView(artist);
        // A width of 0 with weight 1 gives the text column all the room left after the cover. A
        // long name is then cut with an ellipsis instead of pushing the layout wider.
        page.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager's move distance is larger than the touch slop after a swipe, so the
                // click that ends it is dropped. With no pager set, this check is skipped.
                if (mViewPager != null
                        && mViewPager.getMoveDis() > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                    return;
                }
                mContext.startActivity(new Intent(mContext, MusicPlayerActivity.class));
            }
        });
        // The page view is also its own key object. isViewFromObject compares it by identity, and
        // destroyItem removes it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

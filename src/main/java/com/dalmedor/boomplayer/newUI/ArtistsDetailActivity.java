/*
 * Shows the detail screen for the collection whose colID arrives in the launching intent. onCreate
 * shows a progress bar and posts the real setup 100 ms later: initView builds the toolbar, the
 * header and a three-tab pager of ArtistDetailChildFragment. drawColDetail then fills the title
 * and header from cached collection data, and the playback control bar fragment is attached. The
 * content stays invisible until the header reports its palette; the colors are then applied to the
 * tabs and to every child fragment created so far. All three children share the same page caches
 * and dynamic data object. onDestroy cancels the pending setup and releases the header receiver
 * and the share manager.
 */
package com.dalmedor.boomplayer.newUI;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.BottomView.PlayCtrlBarFragment;
import com.dalmedor.boomplayer.newUI.customview.CustomHeaderView;
import com.dalmedor.boomplayer.newUI.fragment.ArtistDetailChildFragment;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;
import com.dalmedor.boomplayer.newUI.util.ScrollUtils;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.ColDynamicData;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.share.ShareManager;

public class ArtistsDetailActivity extends TransBaseActivity implements View.OnClickListener {

    /**
     * Tab positions: they index both mTittlsStrID and artistDetailChildFragments.
     */
    public static int CHILD_TYPE_ALBUM = 0;
    public static int CHILD_TYPE_SONG = 1;
    public static int CHILD_TYPE_VIDEO = 2;

    private Toolbar mToolbarView;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private String colID;
    private CustomHeaderView customHeadView;
    private ColDetail colDetail;
    private TabPageAdapter tabPageAdapter;
    private PagerSlidingTabStrip mTabs;
    private ViewPager mPager;
    private RelativeLayout titleLayout;
    private float alpha;
    private int colVersion;
    private TextView title;
    private RelativeLayout errorLayout;
    private ProgressBar loadbar;
    /**
     * Created while the activity is constructed, so it posts to the main looper and the delayed
     * setup runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    AppBarLayout app_bar_layout;

    ShareManager shareManager;

    RelativeLayout mRelativeLayout;

    RelativeLayout playlistDeletelayout;

    TextView tvDeletedDec;

    ImageView moreImg;
    private ImageView backImg;

    private int titleColor;
    private int desColor;
    private int backgroundClor;

    /**
     * These caches and colDynamicData are passed to every child fragment in newInstance, so the
     * three tabs share one instance of each.
     */
    private ViewPageCache<Music> musicViewPageCache = new ViewPageCache<Music>(30);
    private ViewPageCache<Col> colViewPageCache = new ViewPageCache<Col>(18);
    private ViewPageCache<Video> videoPageCache = new ViewPageCache<Video>(30);
    private ColDynamicData colDynamicData = new ColDynamicData();

    //标题
    private int mTittlsStrID[] = {R.string.release, R.string.songs, R.string.videos};
    /**
     * One slot per tab, filled by TabPageAdapter.getItem and instantiateItem; its length matches mTittlsStrID.
     */
    ArtistDetailChildFragment[] artistDetailChildFragments = new ArtistDetailChildFragment[3];

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to ShareManager, which may have started a share flow that reports back
        // through this callback.
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_detail_activity);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.layout);
        mRelativeLayout.setBackgroundColor(Color.BLACK);
        colID = getIntent().getStringExtra("colID");
        loadbar = (ProgressBar) findViewById(R.id.loadding_progressbar);
        loadbar.setVisibility(View.VISIBLE);
        moreImg = (ImageView) findViewById(R.id.more_img);
        moreImg.setVisibility(View.GONE);
        // initView must run before drawColDetail, because drawColDetail uses mToolbarView, title
        // and customHeadView, which initView looks up.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
                drawColDetail();
                // commitAllowingStateLoss does not throw if the delayed task runs after the
                // activity state has been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.container_play_ctrl_bar, PlayCtrlBarFragment.instance()).commitAllowingStateLoss();
            }
        }, 100);

        // Created synchronously, unlike the views, so onActivityResult and onDestroy can use it
        // even if the delayed setup never ran.
        shareManager = new ShareManager();
        shareManager.onCreate(this);
    }

    /**
     * Reads the collection from ItemCache; when nothing is cached for colID, the title and header
     * are left untouched.
     */
    public void drawColDetail() {
        colDetail = ItemCache.getInstance().getColDetail(colID, null);
        if (colDetail != null) {
            mToolbarView.setTitle("");
            title.setText(colDetail.getName());
            customHeadView.setColDetail(colDetail, null, this);
        }
    }

    /**
     * Error code 1 shows the deleted-list overlay with its background at alpha 200 of 255. Any
     * other code shows a retry layout whose click reloads page 0 of the songs tab and shows the
     * progress bar again. The progress bar is hidden in both cases. This method relies on views
     * found in initView.
     */
    public void showNetworkError(int errorcode, String errorDec) {
        if (errorcode == 1) {
            playlistDeletelayout.setVisibility(View.VISIBLE);
            playlistDeletelayout.getBackground().setAlpha(200);
            playlistDeletelayout.setOnClickListener(this);
            tvDeletedDec.setText(errorDec);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    artistDetailChildFragments[CHILD_TYPE_SONG].loadPage(0);
                    loadbar.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }
            });
        }

        loadbar.setVisibility(View.GONE);
    }

    private CoordinatorLayout coordinateLayout;

    private void initView() {
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        playlistDeletelayout = (RelativeLayout) findViewById(R.id.play_list_delete_layout);
        tvDeletedDec = (TextView) findViewById(R.id.tv_dec);
        findViewById(R.id.blur_dialog_view).setVisibility(View.VISIBLE);

        // The coordinator layout is made invisible at the end of this method and is shown again
        // only in colorReady, so nothing appears before the colors are known.
        coordinateLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        mToolbarView = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbarView);
        mToolbarView.setTitle("");
        titleLayout = (RelativeLayout) findViewById(R.id.artist_detail_title);
        title = (TextView) findViewById(R.id.title_text);
        backImg = (ImageView) findViewById(R.id.title_image);
        backImg.setOnClickListener(this);
        //adapter
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        mPager = (ViewPager) findViewById(R.id.fragment_pager);
        tabPageAdapter = new TabPageAdapter(getSupportFragmentManager());
        // With three tabs, keeping two pages on each side of the current one keeps every tab alive
        // from any position.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(tabPageAdapter);

        mTabs.setViewPager(mPager);
        mTabs.setVisibility(View.VISIBLE);

        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        //head view

        customHeadView = (CustomHeaderView) findViewById(R.id.custom_header_view);
        customHeadView.setOnColorReady(new CustomHeaderView.OnColorsReadyListenner() {
            @Override
            public void colorReady(int tColor, int dColor, int bColor, boolean mIsGetColor) {
                titleColor = tColor;
                desColor = dColor;
                backgroundClor = bColor;
                backImg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                moreImg.setColorFilter(desColor, PorterDuff.Mode.SRC_ATOP);
                setHeadColor(titleColor, desColor, backgroundClor);
                for (int i = 0; i < artistDetailChildFragments.length; i++) {
                    if (artistDetailChildFragments[i] != null) {
                        artistDetailChildFragments[i].setColors(titleColor, desColor, backgroundClor);
                    }
                }
                loadbar.setVisibility(View.GONE);
                coordinateLayout.setVisibility(View.VISIBLE);
                mRelativeLayout.setBackground(null);
            }
        });
        customHeadView.setVisibility(View.VISIBLE);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports offsets of 0 when expanded and negative values while
                // collapsing, so this check passes for every reported offset.
                if (verticalOffset <= appBarLayout.getHeight() * 2) {
                    // The toolbar is shorter than the app bar, so the divisor is negative and
                    // alpha rises from 0 toward 1 as the bar collapses, capped at 1. Example: app
                    // bar 600, toolbar 150, offset -225 gives -225 / -450 = 0.5.
                    alpha = Math.min(1, (float) verticalOffset / (getSupportActionBar().getHeight() - appBarLayout.getHeight()));
                    titleLayout.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, backgroundClor));
                    title.setTextColor(ScrollUtils.getColorWithAlpha(alpha, titleColor));

                }

            }
        });
        mCollapsingToolbarLayout.setTitleEnabled(false);
        coordinateLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies the header palette to the app bar and the tab strip; tab text uses the description
     * color at half alpha.
     */
    private void setHeadColor(int titleColor, int desColor, int backgroudColor) {
        app_bar_layout.setBackgroundColor(backgroudColor);
        mTabs.setBackgroundColor(backgroudColor);
        mTabs.setIndicatorColor(desColor);
        mTabs.setUnderlineColor(desColor);
        mTabs.setTextColor(ScrollUtils.getColorWithAlpha(0.5F, desColor));
    }

    @Override
    public void onBackPressed() {
        // With exactly one fragment transaction on the back stack, the activity closes instead of
        // popping it.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Supplies the three child fragments and records each instance in artistDetailChildFragments,
     * so that showNetworkError and colorReady can reach them.
     */
    class TabPageAdapter extends FragmentStatePagerAdapter {

        public TabPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each child lazily and reuses the cached one on later calls for the same
            // position.
            if (artistDetailChildFragments[position] == null) {

                artistDetailChildFragments[position] = new ArtistDetailChildFragment().newInstance(colID, position, musicViewPageCache, colViewPageCache, videoPageCache, colDynamicData);
            }
            return artistDetailChildFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Stores the instance the base adapter actually returns, which may be one it already
            // holds rather than a new one from getItem, so the array points at the fragment on
            // screen.
            Object fragment = super.instantiateItem(container, position);
            artistDetailChildFragments[position] = (ArtistDetailChildFragment) fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the lookup inside the three titles for any position.
            return getString(mTittlsStrID[position % mTittlsStrID.length]);
        }

        @Override
        public int getCount() {
            return mTittlsStrID.length;
        }

    }

    @Override
    public void onClick(View view) {
        // Only the back image is handled here; clicks on other views registered with this listener
        // fall through the switch.
        switch (view.getId()) {
            case R.id.title_image:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed setup, so initView cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // customHeadView is still null if the delayed setup never ran.
        if (customHeadView != null) {
            customHeadView.unRegistReceiver();
        }
        shareManager.onDestroy();
    }

    @Override
    public ShareManager getShareManager() {
        return shareManager;
    }
}

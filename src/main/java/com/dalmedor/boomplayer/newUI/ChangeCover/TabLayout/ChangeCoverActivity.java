/*
 * Hosts a two-page pager for choosing a new cover, with a local tab and an online tab. The
 * activity closes itself on back, on the back button, or on a matching bus event. onCreate
 * inflates the layout, binds the views, hides the tab area and posts initView and initRxBus to run
 * 100 ms later. initView attaches the adapter and swaps the progress bar for the tabs, while
 * initRxBus subscribes to closeChangeCoverResponse events. The cover type read from the launching
 * intent is handed to both tab fragments, and onDestroy drops any pending posted task and the
 * subscription.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;

import rx.Subscription;
import rx.functions.Action1;

public class ChangeCoverActivity extends TransBaseActivity{
    private NewFragmentHanlderInterface mFragmentHanlder;
    /**
     * Read from the launching intent's "changeCoverType" extra and null when that extra is absent;
     * it is passed unchanged to both tab fragments.
     */
    private String changeCoverType;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.pager)
    ViewPager pager;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    private MyPagerAdapter adapter;
    private Subscription rxMainAddFragmentResponse;
    /**
     * Created on the main thread together with the activity and used to delay view setup.
     * onDestroy clears its callbacks, so finishing within the 100 ms keeps initView from running
     * on a destroyed activity.
     */
    private final Handler mInitHandler = new Handler();
    /**
     * Tab title string ids. The array length sets the page count, and index 0 (local) and index 1
     * (online) match the cases in getItem.
     */
    private int[] mTittlsStrID = new int[]{
            R.string.local,
            R.string.online,
    };
    @Bind(R.id.loadding_progressbar)
    ProgressBar progressBar;
    @Bind(R.id.tab_layout)
    RelativeLayout tabLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_cover);
        changeCoverType = getIntent().getStringExtra("changeCoverType");
        ButterKnife.bind(this);
        // Stays hidden until initView has attached the adapter, so the progress bar is shown
        // instead of an empty tab strip.
        tabLayout.setVisibility(View.GONE);
        mInitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
                initRxBus();
            }
        }, 100);
    }

    private void initView(){
       btnBack.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
        addFragment();
        progressBar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInitHandler.removeCallbacksAndMessages(null);
        // The subscription is still null if the activity is destroyed before the delayed initRxBus
        // has run.
        if (rxMainAddFragmentResponse != null) {
            rxMainAddFragmentResponse.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initRxBus() {
        rxMainAddFragmentResponse = RxBus.getDefault().toObserverable(closeChangeCoverResponse.class)
                .subscribe(new Action1<closeChangeCoverResponse>() {
                    @Override
                    public void call(final closeChangeCoverResponse userEvent) {
                        // Only the exact text "close ChangeCoverActivity" closes the activity; any
                        // other fragmentType is ignored.
                        if(userEvent.fragmentType.equals("close ChangeCoverActivity")){
                            finish();
                            Log.i("CoverTrace","关闭的存在，，，");
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    private void addFragment() {
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The strip is attached after the adapter is set, so it can read the page count and titles
        // from that adapter.
        tabs.setViewPager(pager);
        // Converts 4 dp to pixels for the current screen density; for example, 4 dp is 8 px at
        // density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setCurrentItem(0);
        // A limit of 2 covers both pages, so neither fragment is destroyed while the user switches
        // tabs.
        pager.setOffscreenPageLimit(2);
    }
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        private ChangerCoverFragment messageContentFragment;
        private ChangerCoverOnlineFragment changerCoverOnlineFragment;
        @Override
        public Fragment getItem(int position) {
            // Each fragment is created once per adapter and then reused. Any position other than 0
            // or 1 returns null, and getCount keeps positions within that range.
            Fragment fragment = null;
            switch (position) {
                case 0://local
                    if(null == messageContentFragment) {
                        messageContentFragment = new ChangerCoverFragment(mFragmentHanlder,changeCoverType);
                    }
                    fragment = messageContentFragment;
                    break;
                case 1://online
                    if (null == changerCoverOnlineFragment) {
                        changerCoverOnlineFragment = new ChangerCoverOnlineFragment(mFragmentHanlder,changeCoverType);
                    }
                    fragment = changerCoverOnlineFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the title array; for example, position 3 maps to
            // index 1, the online title.
            return getString(mTittlsStrID[position % mTittlsStrID.length]);
        }

        @Override
        public int getCount() {
            return mTittlsStrID.length;
        }
    }
    /**
     * Event object sent over RxBus to close this activity. Only the fragmentType text matched in
     * initRxBus has any effect.
     */
    public static class closeChangeCoverResponse {
        public String fragmentType;
        public closeChangeCoverResponse(String fragmentType) {
            this.fragmentType = fragmentType;
        }
    }

}

/*
 * A fragment holding a ViewPager of four child fragments, with a PagerSlidingTabStrip bound to it,
 * plus click handling for the menu and search icons. The TAB_ constants, the order of TAB_TITLES
 * and MainPagerAdapter.getItem share the tab indexes, so all three must change together.
 * onCreateView makes an RxBus subscription and onDestroyView drops it; through it, other screens
 * can switch the pager to the music tab. The nested response classes are the event types posted on
 * that bus.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The home screen at the bottom of MainActivity's fragment stack: a title bar with the left-menu
 * and search buttons, and tabs for the discover pages (music, video, blog) and the library. The
 * music tab is the home page that the library's empty states jump back to.
 */
public class MainFragment extends CommonFragment implements View.OnClickListener {
    public static final int TAB_MUSIC = 0;
    public static final int TAB_VIDEO = 1;
    public static final int TAB_BLOG = 2;
    public static final int TAB_LIBRARY = 3;
    /**
     * Order must match the TAB_ indexes above, because getPageTitle reads this array by position.
     */
    private static final int[] TAB_TITLES = {R.string.main_tab_music, R.string.video, R.string.blog,
            R.string.main_tab_library};

    /**
     * Not stored in the arguments, so a fragment the system re-creates through the empty
     * constructor starts with it null; getHanlder covers that case.
     */
    private NewFragmentHanlderInterface mFragmentHanlder;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabs;
    private Subscription rxMainFragmentResponse;

    /**
     * Empty constructor used when the system re-creates the fragment; newInstance is the normal
     * way in.
     */
    public MainFragment() {
    }

    public static MainFragment newInstance(NewFragmentHanlderInterface fragmentHanlder) {
        MainFragment fragment = new MainFragment();
        fragment.mFragmentHanlder = fragmentHanlder;
        // An empty Bundle is set so getArguments returns a bundle rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The handler given at creation, or the host activity when the system re-created this
     * fragment without one.
     */
    private NewFragmentHanlderInterface getHanlder() {
        // A cached handler wins, and the activity is consulted only while it is null. The handler
        // stays null if the activity does not implement the interface.
        if (mFragmentHanlder == null && getActivity() instanceof NewFragmentHanlderInterface) {
            mFragmentHanlder = (NewFragmentHanlderInterface) getActivity();
        }
        return mFragmentHanlder;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_layout, container, false);
        view.findViewById(R.id.main_menu_img).setOnClickListener(this);
        view.findViewById(R.id.main_search_img).setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.main_pager);
        // Uses the child fragment manager, so the tab fragments belong to this fragment.
        mViewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
        // Every tab stays alive: the library tab hides MainActivity's loading bar once it is built.
        mViewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // Bound after the adapter is set, so the strip can read the page count and titles.
        mTabs.setViewPager(mViewPager);
        // Subscribes each time a view is created, and onDestroyView unsubscribes, so there is one
        // live subscription per view.
        initRxBus();
        return view;
    }

    private void initRxBus() {
        rxMainFragmentResponse = RxBus.getDefault().toObserverable(MainFragmentResponse.class)
                .subscribe(new Action1<MainFragmentResponse>() {
                    @Override
                    public void call(MainFragmentResponse response) {
                        // Only this exact string acts; any other fragmentType is ignored.
                        if ("Jump_to_the_home_page".equals(response.fragmentType) && mViewPager != null) {
                            mViewPager.setCurrentItem(TAB_MUSIC);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        if (rxMainFragmentResponse != null) {
            // Ends the bus subscription before the view is torn down.
            rxMainFragmentResponse.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu_img:
                // Only MainActivity supplies the drawer; under any other host the menu button does
                // nothing.
                if (getActivity() instanceof MainActivity) {
                    DrawerLayout drawerLayout = ((MainActivity) getActivity()).getDrawerLayout();
                    if (drawerLayout != null) {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
                break;
            case R.id.main_search_img:
                NewFragmentHanlderInterface hanlder = getHanlder();
                if (hanlder != null) {
                    // Opens search with an empty query in place of this screen, then posts false,
                    // which locks the left drawer.
                    hanlder.fragmentReplace(SearchMainFragment.newInstance(""));
                    RxBus.getDefault().post(new DrawShowOrClosetResponse(false));
                }
                break;
            default:
                break;
        }
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position not matching the other three constants falls back to the music page.
            switch (position) {
                case TAB_VIDEO:
                    return new DiscoverVideoFragment();
                case TAB_BLOG:
                    return DiscoverBlogFragment.newInstance();
                case TAB_LIBRARY:
                    // The library page gets the same handler this fragment uses.
                    return new LibFragment(getHanlder());
                case TAB_MUSIC:
                default:
                    return new DiscoverMusicFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from TAB_TITLES by position.
            return getString(TAB_TITLES[position]);
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }
    }

    /**
     * Locks (false) or unlocks (true) the left menu drawer.
     */
    public static class DrawShowOrClosetResponse {
        public boolean mIsShowDraw;

        public DrawShowOrClosetResponse(boolean isShowDraw) {
            this.mIsShowDraw = isShowDraw;
        }
    }

    /**
     * The count of unread messages changed.
     */
    public static class RefreshMsgCountResponse {
        public int msgCount;

        public RefreshMsgCountResponse(int msgCount) {
            this.msgCount = msgCount;
        }
    }

    /**
     * 1 or more: a download finished, so the left menu shows its download dot; 0 clears it.
     */
    public static class RxRefreshDonwloadRot {
        public int refreshDownload;

        public RxRefreshDonwloadRot(int refreshDownload) {
            this.refreshDownload = refreshDownload;
        }
    }

    /**
     * "Jump_to_the_home_page" selects the home (discover music) tab.
     */
    public static class MainFragmentResponse {
        public String fragmentType;

        public MainFragmentResponse(String fragmentType) {
            this.fragmentType = fragmentType;
        }
    }
}

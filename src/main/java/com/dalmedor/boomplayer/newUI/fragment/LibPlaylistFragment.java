/*
 * Hosts a two-page screen with a segmented tab bar above a ViewPager: created playlists on one
 * page, downloaded playlists on the other. onCreateView inflates the layout, and initView wires
 * the back button, replaces the tab titles with localized strings and calls SetTbas. SetTbas
 * attaches a pager adapter on the child fragment manager and keeps the tab and page selection in
 * step in both directions. Each page is a LibPlaylistSubFragment, created once per mode on first
 * request and reused after that.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.customDownloadTabLayout.SegmentTabLayout;
import com.dalmedor.boomplayer.newUI.customview.customDownloadTabLayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LibPlaylistFragment extends CommonFragment {
    /**
     * Placeholder labels. initView overwrites both with resource strings before SetTbas passes the
     * array to the tab bar, so their order must match mTittlsStrID and the pager positions.
     */
    private String[] mTitles = {"MyPlaylist", "Downloaded"};
    private int[] mTittlsStrID = {R.string.lib_my_playlist, R.string.lib_my_playlist_download};
    private SegmentTabLayout tabs;
    private ViewPager mViewPager;
    private NewFragmentHanlderInterface mFragmentHanlder;
    private List<CommonFragment> mFragmentList = new ArrayList<>();


    public LibPlaylistFragment() {
    }

    public LibPlaylistFragment(NewFragmentHanlderInterface fragmentHanlder, boolean isLocal) {
        mFragmentHanlder = fragmentHanlder;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    private void initView(View v) {
        // An empty listener still makes the title bar clickable, so taps on it are consumed
        // instead of passing to views underneath.
        v.findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        v.findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFragmentHanlder != null)
                    mFragmentHanlder.onBackPressed();
            }
        });
        tabs = (SegmentTabLayout) v.findViewById(R.id.tabs);
        mViewPager = (ViewPager) v.findViewById(R.id.fragment_pager);
        mFragmentList.clear();
        mTitles[0] = getResources().getString(R.string.lib_my_playlist);
        mTitles[1] = getResources().getString(R.string.lib_my_playlist_download);

        SetTbas();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstance) {
        View rootView = inflater.inflate(R.layout.fragment_my_playlist_sub_main_layout, null);
        initView(rootView);
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves the nested page fragments. getCount is the length of mTittlsStrID, so there are
     * exactly two positions.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CommonFragment fragment = null;
            // Position 0 is the created-playlists page, and every other position maps to
            // downloads. The instances are cached in fields, so when the state adapter asks again
            // for a page it dropped, it gets the same fragment object back.
            if (position == 0) {
                if (myCreatePlaylistFragment == null) {
                    myCreatePlaylistFragment = LibPlaylistSubFragment.newInstance(mFragmentHanlder, "playlist_my_create");
                }
                fragment = myCreatePlaylistFragment;
            } else {
                if (downloadedPlaylistFragment == null) {
                    downloadedPlaylistFragment = LibPlaylistSubFragment.newInstance(mFragmentHanlder, "playlist_download");
                }
                fragment = downloadedPlaylistFragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within the title ids; with two pages, positions 0 and 1
            // map to themselves.
            return LibPlaylistFragment.this.getString(mTittlsStrID[position % mTittlsStrID.length]);
        }

        @Override
        public int getCount() {
            return mTittlsStrID.length;
        }
    }

    private LibPlaylistSubFragment myCreatePlaylistFragment;
    private LibPlaylistSubFragment downloadedPlaylistFragment;

    private void SetTbas() {
        // Uses the child fragment manager so the page fragments live inside this fragment's
        // lifecycle.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tabs.setTabData(mTitles);
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The tab drives the pager here, and onPageSelected below drives the tab. A tap
                // and a swipe therefore both leave the two controls on the same position.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabs.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on position 0, the created-playlists page.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {

    }
}

/*
 * Shows search results for one key as two tabs in a ViewPager. Each tab is an
 * AddMusicToPlaylistSearchSelectedFragment built with the same handler, collection id, key and
 * song-count array, the first with true and the second with false. onCreateView binds the views,
 * builds that list and wires the adapter and tab strip, and the adapter serves its pages straight
 * from the list. The back button pops one level through the handler and the bottom close button
 * pops two. mCurrSubFragment follows the page in view.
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
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.DialogCloseBlurBgListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * [已选中的音乐添加到Playlist，在搜索栏中搜索的结果界面] Result interface in the search bar
 */

@SuppressLint("ValidFragment")
public class AddMusicToPlaylistSearchMainSelectedFragment extends CommonFragment implements View.OnClickListener{
    @Bind(R.id.bottom_close)
    TextView bottomClose;
    
    /**
     * Titles are picked by position modulo the array length, so page 0 gets the online title and
     * page 1 the local one, matching the true then false order in addFragment.
     */
    private int mTittlsStrID[] = { R.string.online, R.string.local };
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.pager)
    ViewPager pagers;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    private final ViewPageCache mViewPagecaches[] = new ViewPageCache[5];
    private List<CommonFragment> mFragmentList;
    
    private TabPageAdapter mTabAdapter;

    private NewFragmentHanlderInterface mFragmentHanlder;
    private DialogCloseBlurBgListener closeBlurBgListener;
    
    private CommonFragment mCurrSubFragment;
    private String mSearchKey;
    private String mLocalColId;
    /**
     * The same array instance is handed to both sub-fragments, so they share whatever counts are
     * written into it.
     */
    private int[] chooseSongCount;

    public AddMusicToPlaylistSearchMainSelectedFragment() {
    }

    /**
     * The arguments are only used when onCreateView builds the sub-fragments. The no-argument
     * constructor leaves them null, which the null checks on mFragmentHanlder guard against.
     */
    public AddMusicToPlaylistSearchMainSelectedFragment(NewFragmentHanlderInterface fragmentHanlderInterface, String SearchName, String localId, int[] chooseSongCount) {
        this.mFragmentHanlder = fragmentHanlderInterface;
        this.closeBlurBgListener = closeBlurBgListener;
        this.mSearchKey = SearchName;
        this.mLocalColId = localId;
        this.chooseSongCount = chooseSongCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addmuisc_to_playlist_atsearchmain_selectedplaylist, null);
        ButterKnife.bind(this, view);
        
        // For a key such as rock, the title becomes the search string followed by ' rock' in
        // single quotes.
        tvTitle.setText(getString(R.string.search)+" '"+mSearchKey+"'");
        
        // This must run before the adapter is set and before mFragmentList.get(0) below, since
        // both read the list.
        addFragment();
        
        btnBack.setOnClickListener(this);
        bottomClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回键返回两次，回到搜索栏之前的界面
            	if (mFragmentHanlder != null) {
            		// Two pops leave both this result screen and the search screen before it.
            		mFragmentHanlder.onBackPressed();
            		mFragmentHanlder.onBackPressed();
            	}
            }
        });
        
        // The child fragment manager makes this fragment the owner of the tab pages.
        mTabAdapter = new TabPageAdapter(getChildFragmentManager());
        pagers.setAdapter(mTabAdapter);
        tabs.setViewPager(pagers);
        tabs.setOnPageChangeListener(new OfflinePageChangeListener());
        // Page 0 is shown first, so it starts as the current sub-fragment.
        mCurrSubFragment = mFragmentList.get(0);
        
        return view;
    }
    
    private void addFragment(){
		if (mFragmentList == null) {
			mFragmentList = new ArrayList<CommonFragment>();
		}
		// Clearing the reused list means a later call replaces both pages instead of appending two
		// more.
		mFragmentList.clear();
		CommonFragment menuFragment = new AddMusicToPlaylistSearchSelectedFragment(mFragmentHanlder,mLocalColId,mSearchKey,true,chooseSongCount);
		mFragmentList.add(menuFragment);
		menuFragment = new AddMusicToPlaylistSearchSelectedFragment(mFragmentHanlder,mLocalColId,mSearchKey,false,chooseSongCount);
		mFragmentList.add(menuFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (mFragmentHanlder != null) {
                    mFragmentHanlder.onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowFragment() {
        super.onShowFragment();
        if (mFragmentHanlder != null) {
            ((DetailColActivity)mFragmentHanlder).setPlayerBottomGone();
        }
    }

    private class TabPageAdapter extends FragmentStatePagerAdapter {

        public TabPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances already held in the list rather than creating new ones on each
            // call.
            Fragment fragment = mFragmentList.get(position);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mTittlsStrID[position % mTittlsStrID.length]);
        }

        @Override
        public int getCount() {
            // Reports 0 pages until onCreateView has filled the list.
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

    }

    private class OfflinePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Index of the previously selected page; it starts at 0 to match the first page shown.
         */
        private int mLastIndex = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Each selection updates the current sub-fragment, even when the checks below return
            // early.
            mCurrSubFragment = mFragmentList.get(arg0);
            if (pagers != null) {
                if (arg0 != 0 && mLastIndex == 0) {
                    CommonFragment fragment = mFragmentList.get(0);
                    if (fragment == null) {
                        mLastIndex = arg0;
                        return;
                    }
                } else if (arg0 != 2 && mLastIndex == 2) {
                    CommonFragment fragment = mFragmentList.get(2);
                    if (fragment == null) {
                        mLastIndex = arg0;
                        return;
                    }
                    if (fragment instanceof LibLocalMusicSubFragment) {
                        LibLocalMusicSubFragment subFragment = (LibLocalMusicSubFragment) fragment;

                        subFragment.onPageChanged();
                    }
                }
            }
            // Records this page so the next selection can compare against it.
            mLastIndex = arg0;
        }

    }
    
}

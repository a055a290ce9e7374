/*
 * A fragment holding a ViewPager of three MessageChildFragment pages, with a PagerSlidingTabStrip,
 * a back button and a title. mCurrentItem carries the wanted tab before and after the pager
 * exists: the constructor or setCurrentItem stores it, onCreateView applies it, and the page
 * listener keeps it in step with swipes. freshRedPoint copies MessageCache's three unread counts
 * into the strip's dots. It runs on view creation, on each page change and whenever it is called
 * from outside.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.MessageCache;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;

/**
 * The messages screen: three tabs of MessageChildFragment, for content notices, comments on my
 * posts and private messages (indexes 0, 1, 2, the same values notifications send as
 * "fromNotify"). A tab with unread messages shows a red dot.
 */
public class MessageMainFragment extends CommonFragment implements View.OnClickListener {
    private static final int[] TAB_TITLES = {R.string.message_tab_content, R.string.comments,
            R.string.message_tab_private};

    private NewFragmentHanlderInterface mFragmentHanlder;
    /**
     * The tab to show; kept here so it can be chosen before the pager exists.
     */
    private int mCurrentItem;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabs;

    public MessageMainFragment() {
    }

    /**
     * startFrom is validated, so a bad value opens the first tab.
     */
    public MessageMainFragment(NewFragmentHanlderInterface fragmentHanlder, int startFrom) {
        this.mFragmentHanlder = fragmentHanlder;
        this.mCurrentItem = validIndex(startFrom);
    }

    private static int validIndex(int index) {
        // Any index outside 0..2 maps to 0; both 3 and -1 give 0.
        return index >= 0 && index < TAB_TITLES.length ? index : 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Falls back to the host activity when the fragment was created without a handler.
        if (mFragmentHanlder == null && getActivity() instanceof NewFragmentHanlderInterface) {
            mFragmentHanlder = (NewFragmentHanlderInterface) getActivity();
        }
        View view = inflater.inflate(R.layout.fragment_message_main_layout, container, false);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.message_title);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(new MessagePagerAdapter(getChildFragmentManager()));
        // All three pages stay built, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        // Set without animation before the strip is bound, so the screen opens directly on the
        // chosen tab.
        mViewPager.setCurrentItem(mCurrentItem, false);
        mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeping mCurrentItem in step means a rebuilt view reopens on the last viewed
                // tab.
                mCurrentItem = position;
                // The dots are recomputed each time a tab is shown.
                freshRedPoint();
            }
        });
        // Sets the dots once the strip exists, since any earlier call returned at the null check.
        freshRedPoint();
        return view;
    }

    /**
     * Shows the given tab now if the pager exists, else as soon as it does.
     */
    public void setCurrentItem(int index) {
        mCurrentItem = validIndex(index);
        if (mViewPager != null) {
            // The one-argument call may animate once the pager has been laid out, unlike the
            // initial jump in onCreateView.
            mViewPager.setCurrentItem(mCurrentItem);
        }
    }

    /**
     * Re-reads the unread counts and shows a red dot on each tab that has unread messages.
     */
    public void freshRedPoint() {
        // Before onCreateView there is no strip, so the call does nothing.
        if (mTabs == null) {
            return;
        }
        MessageCache cache = MessageCache.getInstance();
        // A count above zero shows the dot; zero or less hides it.
        mTabs.setRedPoint(MessageChildFragment.CHAILD_TYPE_CONTENT, cache.getUnreadContentMsgCount() > 0);
        mTabs.setRedPoint(MessageChildFragment.CHAILD_TYPE_COMMENT, cache.getUnreadCommentMsgCount() > 0);
        mTabs.setRedPoint(MessageChildFragment.CHAILD_TYPE_USER_MSG, cache.getUnreadPrivateMsgCount() > 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back && getActivity() != null) {
            // Back is handed to the activity's own back handling.
            getActivity().onBackPressed();
        }
    }

    private class MessagePagerAdapter extends FragmentPagerAdapter {

        MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the handler, this parent fragment and its position as the tab index.
            return new MessageChildFragment(mFragmentHanlder, MessageMainFragment.this, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[position]);
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }
    }
}

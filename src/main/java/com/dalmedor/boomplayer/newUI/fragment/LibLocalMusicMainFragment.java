/*
 * Hosts the local-music library screen: a four-page ViewPager with a tab strip, a filter panel
 * that limits every page to one source category, and buttons for back, search and scanning.
 * initView wires the click listener and the filter callback and builds the page list in
 * addFragment. It then attaches TabPageAdapter and OfflinePageChangeListener, and both of these
 * read that same mFragmentList. The chosen filter is kept under the preference key
 * filter_select_result as an English key such as "Downloaded". selectedString turns that key into
 * a localized label for the result text and the panel highlight, while each page receives the raw
 * key through onRefresh.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.ScanLocalMusicActivity;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check objects to the constructor that takes a handler; the no-argument
 * constructor is the one the system uses when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class LibLocalMusicMainFragment extends CommonFragment implements
		View.OnClickListener {

	@Bind(R.id.fragment_pager)
	ViewPager mViewPager;
	@Bind(R.id.tabs)
	PagerSlidingTabStrip mTab;

	@Bind(R.id.ib_search_local_music)
	ImageButton ibSearchLocalMusic;
	@Bind(R.id.sort_select_layout)
	RelativeLayout sortSelectlayout;
	@Bind(R.id.filter_result_tx)
	TextView filterResultTx;
	@Bind(R.id.select_filter_layout)
	RelativeLayout select_filter_layout;
	@Bind(R.id.hide_filter_layout)
	View hideFilterLayout;
	@Bind(R.id.filter_download_layout)
	RelativeLayout filterDownloadLayout;
	@Bind(R.id.filter_subscribed_layout)
	RelativeLayout filterSubscribedLayout;
	@Bind(R.id.filter_favorited_layout)
	RelativeLayout filterFavoritedLayout;
	@Bind(R.id.filter_other_sources_layout)
	RelativeLayout filterOtherSourcesLayout;
	@Bind(R.id.filter_all_img)
	ImageView filterAllImg;
	@Bind(R.id.filter_download_img)
	ImageView filterDownloadImg;
	@Bind(R.id.filter_subscribed_img)
	ImageView filterSubscribedImg;
	@Bind(R.id.filter_favorited_img)
	ImageView filterFavoritedImg;
	@Bind(R.id.filter_other_sources_img)
	ImageView filterOtherSourcesImg;
	@Bind(R.id.songs_title_layout)
	RelativeLayout songsTitleLayout;
	@Bind(R.id.btn_back)
	ImageButton btnBack;
	@Bind(R.id.ib_scan)
	ImageButton ibScan;
	@Bind(R.id.filter_all_layout)
	RelativeLayout filterAllLayout;

	/**
	 * This comes from the constructor, or from the host activity when the system recreates the
	 * fragment. It is passed to every sub-fragment and used for back and search navigation.
	 */
	private NewFragmentHanlderInterface mFragmentHanlder;
	/**
	 * Built anew in every initView over the child fragment manager, so the page fragments are
	 * managed by this fragment rather than by the activity.
	 */
	private TabPageAdapter mTabAdapter;
	/**
	 * The page currently shown. It is set to page 0 in initView and to the selected page in
	 * onPageSelected, and it is the only target of onBackPressed.
	 */
	private CommonFragment mCurrSubFragment;
	/**
	 * The page fragments in tab order, shared by the adapter, the page listener and the filter
	 * callback. The handler constructor creates it, while the no-argument path relies on
	 * addFragment creating it when it is still null.
	 */
	private List<CommonFragment> mFragmentList;
	/**
	 * onClick calls this after storing a new filter key, so by the time it refreshes the pages the
	 * preference already holds the new value.
	 */
	private DialogRefreshListener dialogRefreshListener;
	/**
	 * Tab titles indexed by page position. Their order has to match the order in which addFragment
	 * adds pages; for example, position 3 is the folder page and gets R.string.folder.
	 */
	private int[] mTittlsStrID = { R.string.alphabetical, R.string.no_of_plays,
			R.string.data_added, R.string.folder };

	/**
	 * Leaves mFragmentList null. onCreateView fetches the handler again from the attached activity
	 * whenever it is still null, which covers instances made this way.
	 */
	public LibLocalMusicMainFragment() {
		mFragmentHanlder = (NewFragmentHanlderInterface) getActivity();
	}

	public LibLocalMusicMainFragment(
			NewFragmentHanlderInterface fragmentHanlder) {
		mFragmentHanlder = fragmentHanlder;
		mFragmentList = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle onSavedInstance) {
		// Inflating with a null parent means the root takes no layout params from the container.
		// The view is bound right away because initView reads the bound fields.
		View rootView = inflater.inflate(R.layout.fragment_localmusic_main_layout, null);
		ButterKnife.bind(this, rootView);
		// By now the fragment is attached, so this fills in the handler for instances made without
		// one. It must come before initView, because addFragment hands the handler to every page.
		if (mFragmentHanlder == null) {
			mFragmentHanlder = (NewFragmentHanlderInterface) getActivity();
		}
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		// The title view is looked up by hand because it has no @Bind field.
		TextView title_tx = ((TextView) rootView.findViewById(R.id.tv_title));
		title_tx.setText(R.string.songs);
		// An empty stored key, as before any filter is picked, shows the All label. Any other key
		// goes through selectedString, so an unknown key also ends up as All.
		if (SharedPreferencesUitls.getString("filter_select_result", "").equals("")) {
			filterResultTx.setText(ConstantUtil.replace("{$targetName}", ""+getString(R.string.all),  getString(R.string.replace_filter_result)));
		}else {
			filterResultTx.setText(ConstantUtil.replace("{$targetName}", ""+selectedString(SharedPreferencesUitls.getString("filter_select_result", "")),  getString(R.string.replace_filter_result)));
		}
		songsTitleLayout.setOnClickListener(this);
		// Called from onClick with the localized label of the chosen filter; a null label changes
		// nothing. The label updates the result text, while each page is refreshed with the stored
		// English key, falling back to "All" when none is stored.
		dialogRefreshListener = new DialogRefreshListener() {
			@Override
			public void refreshAdapter(Object obj) {
				if(obj!=null){
					filterResultTx.setText(ConstantUtil.replace("{$targetName}", ""+obj,  getString(R.string.replace_filter_result)));
					for (int i = 0; i < mFragmentList.size(); i++) {
						CommonFragment subFragment = mFragmentList.get(i);
						subFragment.onRefresh(SharedPreferencesUitls.getString("filter_select_result", "All"));
					}
				}
			}
		};
		// One listener serves all of the clickable views, and onClick tells them apart by view id.
		sortSelectlayout.setOnClickListener(this);
		hideFilterLayout.setOnClickListener(this);
		select_filter_layout.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		ibScan.setOnClickListener(this);
		ibSearchLocalMusic.setOnClickListener(this);
		filterAllLayout.setOnClickListener(this);
		filterDownloadLayout.setOnClickListener(this);
		filterSubscribedLayout.setOnClickListener(this);
		filterFavoritedLayout.setOnClickListener(this);
		filterOtherSourcesLayout.setOnClickListener(this);
		// The pages must exist before the adapter is set, because getCount and getItem read
		// mFragmentList.
		addFragment();
		mTabAdapter = new TabPageAdapter(getChildFragmentManager());
		// A limit of 4 with 4 pages keeps every other page alive whichever one is shown, so
		// switching tabs does not destroy any of them.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(mTabAdapter);
		mViewPager.addOnPageChangeListener(new OfflinePageChangeListener());
		mTab.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		// Set directly so onBackPressed has a target before the user changes pages. It matches
		// setCurrentItem(0) and the listener's starting mLastIndex of 0.
		mCurrSubFragment = mFragmentList.get(0);
	}

	/**
	 * Clears and refills the list on every call, so each new view gets fresh page instances: three
	 * LibLocalMusicSubFragment pages told apart by their tag strings, then the folder page, all
	 * sharing this fragment's handler.
	 */
	private void addFragment() {
		if (mFragmentList == null) {
			mFragmentList = new ArrayList<>();
		}
		mFragmentList.clear();
		CommonFragment songsFragment = new LibLocalMusicSubFragment(
				mFragmentHanlder, "lib_songsmusic_fragment");
		mFragmentList.add(songsFragment);
		CommonFragment playsFragment = new LibLocalMusicSubFragment(
				mFragmentHanlder, "lib_no_of_plays_fragment");
		mFragmentList.add(playsFragment);

		CommonFragment dateAddedFragment = new LibLocalMusicSubFragment(
				mFragmentHanlder, "lib_date_added_fragment");
		mFragmentList.add(dateAddedFragment);
		mFragmentList.add(new LibLocalMulicFolderFragment(mFragmentHanlder));
	}

	/**
	 * setBackground exists from API 16, which is why the method is marked for Jelly Bean.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back is passed to the host handler, not to the current page.
			case R.id.btn_back:
				if (mFragmentHanlder != null) {
					mFragmentHanlder.onBackPressed();
				}
				break;
			// Toggles the filter panel. showFilterLayout marks the stored choice only when the
			// panel opens, so the highlight reflects the preference each time the panel appears.
			case R.id.sort_select_layout:
				if(select_filter_layout != null){
					if (select_filter_layout.getVisibility() == View.VISIBLE) {
						select_filter_layout.setVisibility(View.GONE);
					}else {
						select_filter_layout.setVisibility(View.VISIBLE);
						showFilterLayout(getActivity());
					}
				}
				break;
			case R.id.ib_search_local_music:
				if(mFragmentHanlder != null){
					// Opens the search screen through the host handler; nothing happens when no
					// handler is set.
					mFragmentHanlder.fragmentReplace(new SearchLocalMusicFragment(mFragmentHanlder));
				}
				break;
			case R.id.ib_scan:
				Intent intent = new Intent(getActivity(), ScanLocalMusicActivity.class);
				getActivity().startActivity(intent);
				break;
			// Each filter case follows the same order: mark its own row with the selected
			// background and the rest plain, store its English key, refresh through
			// dialogRefreshListener with the localized label, then hide the panel. This case
			// leaves the check-mark images unchanged; showFilterLayout sets them the next time the
			// panel opens.
			case R.id.filter_all_layout:
				filterAllLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_select_bg));
				filterDownloadLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterSubscribedLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterFavoritedLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterOtherSourcesLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				SharedPreferencesUitls.putString("filter_select_result", "All");
				dialogRefreshListener.refreshAdapter(getActivity().getString(R.string.all));
				select_filter_layout.setVisibility(View.GONE);
				break;
			// The check-mark images are set twice in this case. The second group, after the
			// refresh, is what remains: only filterDownloadImg is visible.
			case R.id.filter_download_layout:
				filterAllLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterDownloadLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_select_bg));
				filterSubscribedLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterFavoritedLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterOtherSourcesLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterAllImg.setVisibility(View.VISIBLE);
				filterDownloadImg.setVisibility(View.GONE);
				filterSubscribedImg.setVisibility(View.GONE);
				filterFavoritedImg.setVisibility(View.GONE);
				filterOtherSourcesImg.setVisibility(View.GONE);
				// The stored keys are fixed English strings that selectedString maps back; for
				// example, "Downloaded" becomes R.string.downloaded.
				SharedPreferencesUitls.putString("filter_select_result", "Downloaded");
				dialogRefreshListener.refreshAdapter(getActivity().getString(R.string.downloaded));
				filterAllImg.setVisibility(View.GONE);
				filterDownloadImg.setVisibility(View.VISIBLE);
				filterSubscribedImg.setVisibility(View.GONE);
				filterFavoritedImg.setVisibility(View.GONE);
				filterOtherSourcesImg.setVisibility(View.GONE);
				select_filter_layout.setVisibility(View.GONE);
				break;
			case R.id.filter_subscribed_layout:
				filterAllLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterDownloadLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterSubscribedLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_select_bg));
				filterFavoritedLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterOtherSourcesLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				SharedPreferencesUitls.putString("filter_select_result", "Subscribed");
				dialogRefreshListener.refreshAdapter(getActivity().getString(R.string.subscribed));
				filterAllImg.setVisibility(View.GONE);
				filterDownloadImg.setVisibility(View.GONE);
				filterSubscribedImg.setVisibility(View.VISIBLE);
				filterFavoritedImg.setVisibility(View.GONE);
				filterOtherSourcesImg.setVisibility(View.GONE);
				select_filter_layout.setVisibility(View.GONE);

				break;
			case R.id.filter_favorited_layout:
				filterAllLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterDownloadLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterSubscribedLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterFavoritedLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_select_bg));
				filterOtherSourcesLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				// The key here is spelled "Favourite", which is exactly the spelling
				// selectedString compares against.
				SharedPreferencesUitls.putString("filter_select_result", "Favourite");
				dialogRefreshListener.refreshAdapter(getActivity().getString(R.string.favorite));
				filterAllImg.setVisibility(View.GONE);
				filterDownloadImg.setVisibility(View.GONE);
				filterSubscribedImg.setVisibility(View.GONE);
				filterFavoritedImg.setVisibility(View.VISIBLE);
				filterOtherSourcesImg.setVisibility(View.GONE);
				select_filter_layout.setVisibility(View.GONE);
				break;
			case R.id.filter_other_sources_layout:
				filterAllLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterDownloadLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterSubscribedLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterFavoritedLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_bg));
				filterOtherSourcesLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_filter_select_bg));
				SharedPreferencesUitls.putString("filter_select_result", "Other Sources");
				dialogRefreshListener.refreshAdapter(getActivity().getString(R.string.other_sources));
				filterAllImg.setVisibility(View.GONE);
				filterDownloadImg.setVisibility(View.GONE);
				filterSubscribedImg.setVisibility(View.GONE);
				filterFavoritedImg.setVisibility(View.GONE);
				filterOtherSourcesImg.setVisibility(View.VISIBLE);
				select_filter_layout.setVisibility(View.GONE);
				break;
			// Closes the panel without changing the stored filter.
			case R.id.hide_filter_layout:
				select_filter_layout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Forwards back to the shown page only; the back button sends it to the host handler instead.
	 */
	@Override
	public void onBackPressed() {
		if (mCurrSubFragment != null) {
			mCurrSubFragment.onBackPressed();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Serves the prebuilt instances from mFragmentList instead of making new ones, so the adapter
	 * and the page listener work on the same objects.
	 */
	class TabPageAdapter extends FragmentStatePagerAdapter {

		public TabPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			android.support.v4.app.Fragment fragment = mFragmentList
					.get(position);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the four titles. With four pages it is a direct
			// lookup; for example, position 2 gives R.string.data_added.
			return getString(mTittlsStrID[position % mTittlsStrID.length]);
		}

		@Override
		public int getCount() {
			// Reports zero pages while the list is null.
			return mFragmentList == null ? 0 : mFragmentList.size();
		}
	}

	/**
	 * Highlights the row and shows the check mark that match the stored filter. The key is first
	 * turned into a localized label and then compared with the same string resources, so an
	 * unknown key selects the All row.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showFilterLayout(Activity activity) {
		String filterResult = selectedString(SharedPreferencesUitls.getString("filter_select_result", ""));
		if (filterResult.equals("") || filterResult.equals(getActivity().getString(R.string.all))) {
			filterAllLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_select_bg));
			filterDownloadLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterSubscribedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterFavoritedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterOtherSourcesLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterAllImg.setVisibility(View.VISIBLE);
			filterDownloadImg.setVisibility(View.GONE);
			filterSubscribedImg.setVisibility(View.GONE);
			filterFavoritedImg.setVisibility(View.GONE);
			filterOtherSourcesImg.setVisibility(View.GONE);
		}else if (filterResult.equals(getActivity().getString(R.string.downloaded))) {
			filterAllLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterDownloadLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_select_bg));
			filterSubscribedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterFavoritedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterOtherSourcesLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterAllImg.setVisibility(View.GONE);
			filterDownloadImg.setVisibility(View.VISIBLE);
			filterSubscribedImg.setVisibility(View.GONE);
			filterFavoritedImg.setVisibility(View.GONE);
			filterOtherSourcesImg.setVisibility(View.GONE);
		}else if (filterResult.equals(getActivity().getString(R.string.subscribed))) {
			filterAllLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterDownloadLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterSubscribedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_select_bg));
			filterFavoritedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterOtherSourcesLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterAllImg.setVisibility(View.GONE);
			filterDownloadImg.setVisibility(View.GONE);
			filterSubscribedImg.setVisibility(View.VISIBLE);
			filterFavoritedImg.setVisibility(View.GONE);
			filterOtherSourcesImg.setVisibility(View.GONE);
		}else if (filterResult.equals(getActivity().getString(R.string.favorite))) {
			filterAllLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterDownloadLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterSubscribedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterFavoritedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_select_bg));
			filterOtherSourcesLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterAllImg.setVisibility(View.GONE);
			filterDownloadImg.setVisibility(View.GONE);
			filterSubscribedImg.setVisibility(View.GONE);
			filterFavoritedImg.setVisibility(View.VISIBLE);
			filterOtherSourcesImg.setVisibility(View.GONE);
		}else if (filterResult.equals(getActivity().getString(R.string.other_sources))) {
			filterAllLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterDownloadLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterSubscribedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterFavoritedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_bg));
			filterOtherSourcesLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_filter_select_bg));
			filterAllImg.setVisibility(View.GONE);
			filterDownloadImg.setVisibility(View.GONE);
			filterSubscribedImg.setVisibility(View.GONE);
			filterFavoritedImg.setVisibility(View.GONE);
			filterOtherSourcesImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps the five stored English keys to their localized labels. Any other value, including the
	 * empty default, maps to R.string.all. For example, "Other Sources" gives
	 * R.string.other_sources, while "Downloads" gives R.string.all.
	 */
	private String selectedString(String selectedString){
		return selectedString.equals("All")?getActivity().getResources().getString(R.string.all):
				selectedString.equals("Downloaded")?getActivity().getResources().getString(R.string.downloaded):
						selectedString.equals("Subscribed")?getActivity().getResources().getString(R.string.subscribed):
								selectedString.equals("Favourite")?getActivity().getResources().getString(R.string.favorite):
										selectedString.equals("Other Sources")?getActivity().getResources().getString(R.string.other_sources):
								getActivity().getResources().getString(R.string.all);
	}

	/**
	 * Keeps every page in step with the stored filter whenever a tab is chosen. It tracks the
	 * previous page in mLastIndex, which starts at 0 like the pager.
	 */
	private class OfflinePageChangeListener implements ViewPager.OnPageChangeListener {
		private int mLastIndex = 0;
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		@Override
		public void onPageScrollStateChanged(int state) {

		}
		@Override
		public void onPageSelected(int position) {
			// Every page, not just the new one, is refreshed with the stored key, which defaults
			// to "All".
			int size = mFragmentList.size();
			for (int i = 0; i < size; i++) {
				CommonFragment subFragment = mFragmentList.get(i);
				subFragment.onRefresh(SharedPreferencesUitls.getString("filter_select_result", "All"));
			}
			mCurrSubFragment = mFragmentList.get(position);

			if (null != mViewPager) {
				// Only leaving page 2 triggers extra work. Going from 2 to 3 fails the first test
				// because mLastIndex is 2, passes the second, and calls onPageChanged on page 2.
				// Leaving page 0, for example going from 0 to 1, only checks that page 0 exists.
				if (position != 0 && mLastIndex == 0) {
					CommonFragment fragment = mFragmentList.get(0);
					if (null == fragment) {
						mLastIndex = position;
						return;
					}
				} else if (position != 2 && mLastIndex == 2) {
					CommonFragment fragment = mFragmentList.get(2);
					if (null == fragment) {
						mLastIndex = position;
						return;
					}else {
						if (fragment instanceof LibLocalMusicSubFragment) {
							LibLocalMusicSubFragment localMusicFragment = (LibLocalMusicSubFragment) fragment;
							localMusicFragment.onPageChanged();
						}
					}
				}
			}

			// Recorded after the checks so that the next selection compares against this page; the
			// early returns above record it as well.
			mLastIndex = position;
		}
	}
}

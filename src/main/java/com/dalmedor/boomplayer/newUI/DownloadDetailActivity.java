/*
 * Hosts a three-tab pager of download fragments above the shared playback control bar. The tab
 * shown comes from the "fromNotify" extra, both at creation and in onNewIntent. It can also be
 * switched by an RxChangeItemResponse posted on RxBus. That subscription is made in onCreate and
 * released in onDestroy, which also posts RxRefreshDonwloadRot(0).
 */
package com.dalmedor.boomplayer.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.custom.AlwaysMarqueeTextView;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.BottomView.PlayCtrlBarFragment;
import com.dalmedor.boomplayer.newUI.fragment.DownloadVideoFrament;
import com.dalmedor.boomplayer.newUI.fragment.DownloadedFragment;
import com.dalmedor.boomplayer.newUI.fragment.DownloadingFragment;
import com.dalmedor.boomplayer.newUI.fragment.MainFragment;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;

import rx.Subscription;
import rx.functions.Action1;

public class DownloadDetailActivity extends TransBaseActivity {

	@Bind(R.id.btn_back)
	ImageButton titleBackLayout;

	@Bind(R.id.tv_title)
	AlwaysMarqueeTextView title;

	@Bind(R.id.tabs)
	PagerSlidingTabStrip tabs;
	@Bind(R.id.pager)
	ViewPager pager;

	private MyPagerAdapter adapter;
	/**
	 * The length of this array sets the page count, 3, and its order sets the tab titles.
	 */
	private int[] mTittlsStrID = { R.string.queue, R.string.songs, R.string.videos};
	private int menu2Index = 0;
	private DownloadingFragment downloadingFragment;
	private DownloadedFragment historyManagerFragment;
	private DownloadVideoFrament videoManagerFragment;
	private int startFrom=0;
	private Subscription rxChangeItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloading_detail);
		// Defaults to 0, the first tab. The value is used directly as a pager index.
		startFrom=getIntent().getIntExtra("fromNotify",0);
		Log.i("绝园的界界","跳转的是什么类型"+startFrom);
		ButterKnife.bind(this);
		// The subscriber touches pager, so it is registered only after ButterKnife.bind has
		// assigned it.
		initRxBus();
		initView();
		addFragment();
		// commitAllowingStateLoss commits even after the state has been saved, at the cost of the
		// transaction possibly being lost on restore.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container_play_ctrl_bar,
						PlayCtrlBarFragment.instance()).commitAllowingStateLoss();
		super.createShareManager();
	}


	private void addFragment()
	{
		this.menu2Index = startFrom;
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		// Converts 4dp to pixels; at a density of 2.0 this gives 8px.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// ViewPager clamps an out-of-range index to the nearest valid page.
		pager.setCurrentItem(this.menu2Index);
		
	}

	private void initView() {
		titleBackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		title.setText(R.string.downloads);
	}

	@Override
	public void onBackPressed() {

		// With exactly one back-stack entry the activity closes instead of popping that entry.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {

			finish();

		} else {

			super.onBackPressed();

		}

	}

	/**
	 * Keeps each fragment in a field, so each position gets the same instance every time getItem
	 * is called. Any position of 2 or more maps to the video fragment.
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if(position==0)
			{
				if(downloadingFragment==null)
					downloadingFragment = DownloadingFragment.newInstance();
				fragment=downloadingFragment;
			}else  if(position==1)
			{
				if(historyManagerFragment==null)
					historyManagerFragment = DownloadedFragment.newInstance();
				fragment=historyManagerFragment;
			}else
			{
				if(videoManagerFragment==null)
					videoManagerFragment = DownloadVideoFrament.newInstance();
				fragment=videoManagerFragment;
			}
			return  fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the three-element array.
			return getString(mTittlsStrID[position % mTittlsStrID.length]);
		}

		@Override
		public int getCount() {
			return  mTittlsStrID.length;
		}
	}
	private void initRxBus(){
		rxChangeItem = RxBus.getDefault().toObserverable(RxChangeItemResponse.class)
				.subscribe(new Action1<RxChangeItemResponse>() {
					@Override
					public void call(RxChangeItemResponse userEvent) {
						Log.i("绝园的界界","RX跳转的响应："+userEvent.itemCurrent);
						// Runs the pager switch for every posted event; the index is clamped by
						// ViewPager.
						pager.setCurrentItem(userEvent.itemCurrent);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

					}
				});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted before unsubscribing, so listeners on the bus are told to refresh with 0 when
		// this screen closes.
		RxBus.getDefault().post(new MainFragment.RxRefreshDonwloadRot(0));
		if(rxChangeItem!=null&&!rxChangeItem.isUnsubscribed()){
			rxChangeItem.unsubscribe();
		}
	}
	public void handlerIntent(Intent intent) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handlerIntent(intent);
		// setIntent makes getIntent return the new intent, so the next line reads its extra.
		setIntent(intent);
		startFrom =getIntent().getIntExtra("fromNotify",0);
		Log.i("绝园的界界","Download监听到的存在："+startFrom);
		pager.setCurrentItem(startFrom);
	}
	/**
	 * Bus event carrying the tab index to show.
	 */
	public static class RxChangeItemResponse{
		public int itemCurrent;
		public RxChangeItemResponse(int itemCurrent){
			this.itemCurrent=itemCurrent;
		}
	}
}

/*
 * Hosts the message screen: a main fragment is created in onCreate and placed in the container 100
 * ms later, and fragments pushed through fragmentReplace are stacked over it, each hiding the one
 * beneath. mFragmentList mirrors that stack, so onBackPressed can notify the top fragment, pop the
 * back stack and re-show the fragment below. bottomLayout's visibility follows the stack depth.
 * The "fromNotify" intent extra picks the main fragment's starting item, both on create and when a
 * new intent arrives.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.fragment.MessageChildFragment;
import com.dalmedor.boomplayer.newUI.fragment.MessageMainFragment;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends TransBaseActivity implements NewFragmentHanlderInterface{
	/**
	 * Fragments in display order, the last being the one on screen; pushes append and back presses
	 * remove from the end, so it must stay in step with the fragment back stack.
	 */
	private List<CommonFragment> mFragmentList;
	RelativeLayout bottomLayout;
	ProgressBar pb;
	/**	 消息主页碎片 */
	private MessageMainFragment mMessageMainFragment;
	/** 是否需要切换条目的位置 */
	private boolean mIsChangeItemPosition;
	/**
	 * Item index from the "fromNotify" extra (0 when absent), forwarded to the main fragment to
	 * choose its first item.
	 */
	private int startFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_main);
		bottomLayout=(RelativeLayout) findViewById(R.id.bottom_layout);
		pb=(ProgressBar) findViewById(R.id.loadding_progressbar);
		mFragmentList = new ArrayList<>();
		startFrom = getIntent().getIntExtra("fromNotify",0); //接收跳转时传过来的Extra参数
		mMessageMainFragment = new MessageMainFragment(this,startFrom);
		Handler handler = new Handler();
		//延迟0.1秒加载输入层
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initInputView();
			}
		}, 100L);
		mMessageMainFragment.setCurrentItem(startFrom);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化输入层
	 */
	private void initInputView() {
		// Becomes the bottom list entry; it is committed without addToBackStack, so the fragment
		// manager never pops it.
		mFragmentList.add(mMessageMainFragment);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.message_replace_layout, mMessageMainFragment);
		transaction.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public void onBackPressed() {

		Log.i("MsgPageLog","getSupportFragmentManager().getBackStackEntryCount() :"+getSupportFragmentManager().getBackStackEntryCount());
		Log.i("MsgPageLog","backGroup:");
		// With an empty back stack or list, back first closes an open emoji panel, announced over
		// RxBus and cleared in the shared flag, and only a later press finishes the activity.
		if (getSupportFragmentManager().getBackStackEntryCount()==0||mFragmentList.size()<=0){
			if(MessageChildFragment.isShowEmojiLayout){
				Log.i("MsgPageLog","activity响应隐藏EmojLayout:");
				RxBus.getDefault().post(new MessageChildFragment.hideEmojiLayoutResponse(true));
				MessageChildFragment.isShowEmojiLayout=false;
			}else{
				finish();
			}
			return;
		}

		Log.i("MsgPageLog","back:"+getSupportFragmentManager().getBackStackEntryCount());
		// Decided on the count before popping: with 2 entries one remains, so the bar stays
		// visible; with 1, the pop returns to the main fragment and the bar is hidden.
		if(getSupportFragmentManager().getBackStackEntryCount()>1){
			bottomLayout.setVisibility(View.VISIBLE);
		}
		else {
			bottomLayout.setVisibility(View.GONE);
		}
		// The top fragment is told first, then the transaction is popped and the list trimmed, so
		// the newly exposed fragment gets onShowFragment.
		CommonFragment fragment = mFragmentList.get(mFragmentList.size()-1);
		fragment.onBackPressed();
		getSupportFragmentManager().popBackStack();
		mFragmentList.remove(mFragmentList.size()-1);	if (mFragmentList.size()>0){
			mFragmentList.get(mFragmentList.size()-1).onShowFragment();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void fragmentReplace(CommonFragment fragment) {
		Log.i("MsgPageLog","替换:"+mFragmentList.size());
		// With an empty list the fragment replaces the container contents and is not recorded;
		// otherwise the current top is notified and hidden and the new one added over it.
		if (fragment==null ||mFragmentList.size()<1){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			Log.i("MsgPageLog","1222:"+mFragmentList.size());

			transaction.replace(R.id.message_replace_layout, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}else {

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			mFragmentList.get(mFragmentList.size()-1).onHideFragment();
			transaction.hide(mFragmentList.get(mFragmentList.size()-1)).add(R.id.message_replace_layout, fragment);

			mFragmentList.add(fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		if(mFragmentList.size()>=1){
			bottomLayout.setVisibility(View.VISIBLE);
		}else{
			bottomLayout.setVisibility(View.GONE);
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so its "fromNotify" value moves the
        // main fragment without recreating the activity.
        handlerIntent(intent);
        setIntent(intent);
        startFrom = getIntent().getIntExtra("fromNotify",0); //接收跳转时传过来的Extra参数
        Log.i("MsgPageLog","Download监听到的存在："+startFrom);
        mMessageMainFragment.setCurrentItem(startFrom);
    }

    public void handlerIntent(Intent intent) {
    }

}

/*
 * Shows the subscription plans, their prices and the remaining subscription time, and buys a plan.
 * onCreate loads the plan menu and current subscription from the server once. Prices fill the four
 * plan buttons, and subInfo drives refreshSubTime, which marks owned plans and shows a countdown
 * or expiry date. A one-second handler loop adds elapsed wall time to passTime and redraws;
 * countTime starts it and removeCountTime stops it on pause, destroy or a load failure. A plan
 * click needs login and a loaded menu, then a confirmation dialog whose listener calls sub to buy.
 */
package com.dalmedor.boomplayer.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.CardRechargeActivity;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.SubManager;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumActivity extends TransBaseActivity implements View.OnClickListener {

	private DialogRefreshListener subListener;
	/**
	 * Subscription state from the server: parallel remainTimes and subTypes arrays plus
	 * remainTotalTimes, all times in milliseconds; set by loadData and by a successful purchase.
	 */
	JsonObject subInfo;
	/**
	 * Prices keyed "1" to "4" for daily, weekly, monthly and annual plans; stays null until
	 * loaded, which blocks plan clicks and dialogs.
	 */
	JsonObject subMenu;
	Dialog mLoadingDlg;
	private ProgressBar progressDialog;
	private LinearLayout premium_title_layout;

	private TextView dayButton, weekButton, monthButton, yearButton, validTextView;

	/**
	 * Durations in milliseconds, matching the server's remaining times.
	 */
	private static final int HOUR = 60 * 60 * 1000;
	private static final int MINUTE = 60 * 1000;
	private static final int DAY = 24 * 60 * 60 * 1000;
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private static final String noTime = "00:00:00";

	/**
	 * Milliseconds elapsed since the countdown was last reset, subtracted from the first remaining
	 * time on each redraw; lastTime is the wall time of the previous tick.
	 */
	private int passTime = 0;
	private long lastTime = 0;

	/**
	 * Keeps loadData to a single request for the life of this activity.
	 */
	private boolean isLoadData = false;// 是否已调用获取订阅信息的接口

	@Override
	protected void onCreate(Bundle onBundle) {
		super.onCreate(onBundle);
		setContentView(R.layout.menu_premium);
		initView();
		loadData();
	}

	private void initView() {
		progressDialog = (ProgressBar) findViewById(R.id.paga_progressbar);
		((TextView) this.findViewById(R.id.tv_title)).setText(R.string.subscribe);
		((TextView) this.findViewById(R.id.premium_tv_title)).setText(R.string.subscribe);
		validTextView = (TextView) findViewById(R.id.premium_valid);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.premium_btn_back).setOnClickListener(this);
		subListener = new DialogRefreshListener() {
			@Override
			public void refreshAdapter(Object obj) {
				// The confirmation dialog hands back the plan type it was opened with.
				int subType = (int)obj;
				sub(subType);
			}
		};
		dayButton = (TextView) findViewById(R.id.premium_buy_daily);
		weekButton = (TextView) findViewById(R.id.premium_buy_weekly);
		monthButton = (TextView) findViewById(R.id.premium_buy_monthly);
		yearButton = (TextView) findViewById(R.id.premium_buy_annually);
		premium_title_layout = findViewById(R.id.premium_title_layout);
		dayButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		yearButton.setOnClickListener(this);
		TextView bigTxt = (TextView) findViewById(R.id.premium_big_text);
		bigTxt.getPaint().setFakeBoldText(true);
		onMultiWindowMode(isInMultiWindowMode());
	}

	private void onMultiWindowMode(boolean IsInMultiWinMode) {
		if(IsInMultiWinMode) {
			premium_title_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_title).setVisibility(View.GONE);
			findViewById(R.id.btn_back).setVisibility(View.GONE);
		}else {
			premium_title_layout.setVisibility(View.GONE);
			findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		}
	}

	private void loadData() {
		if (isLoadData)
			return;
		isLoadData = true;
		NetworkInterface.getSubHttpRequest(new ResponseHandler() {
			@Override
			public void onHttpResponseSuccess(JsonObject result) {
				if (isFinishing())
					return;
				String dediss = "";
				progressDialog.setVisibility(View.INVISIBLE);
				try {
					// Code 2005 closes the screen; a "desc" field is shown as an error; otherwise
					// the body carries subMenu and, optionally, subInfo.
					if (result.has("code") && result.get("code").getAsString().equals("2005")) {
						relogin(result.toString());
						return;
					}
					if (result.has("desc")) {
						dediss = result.get("desc").getAsString();
					} else {
						subMenu = result.get("subMenu").getAsJsonObject();
						refreshSubCoin();

						if (result.has("subInfo")) {
							subInfo = result.get("subInfo").getAsJsonObject();
							SubManager	subManager = UserCache.getInstance().getSubManager();
							if(subManager != null) {
								subManager.setSubInfo(new JSONObject(subInfo.toString()));
							}
							refreshSubTime();
							// The subscription data is fresh, so the countdown restarts with
							// passTime at zero.
							countTime(true);
						}
						// Skips the error dialog below, which only runs for a "desc" response or a
						// JSON parse error.
						return;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					dediss = getString(R.string.unknown);
				}
			
				CommonDialog.showRs(PremiumActivity.this, dediss);
			}

			@Override
			public void onHttpResponseFail(int errorCode, String errorDesc) {
				// Stops any running countdown so it does not keep redrawing after the load fails.
				removeCountTime();
				String desc = null;
				if (!TextUtils.isEmpty(errorDesc)) {
					desc = errorDesc;
				} else {
					desc = getString(R.string.prompt_network_error);
				}
				if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
					mLoadingDlg.dismiss();
				}
				progressDialog.setVisibility(View.GONE);
				CommonDialog.showRs(PremiumActivity.this, desc);
			}
		});
	}

	private void relogin(String res) {
		finish();
	}

	private void refreshSubCoin() {
		// Keys "1" to "4" match the plan types used by drawSubInfo, onClick and the purchase
		// request.
		dayButton.setText(subMenu.get("1").getAsString());
		weekButton.setText(subMenu.get("2").getAsString());
		monthButton.setText(subMenu.get("3").getAsString());
		String yearPrice = subMenu.get("4").getAsString();
		yearButton.setText(yearPrice);

	}

	private void refreshSubTime() throws JSONException {
		validTextView.setVisibility(View.VISIBLE);
		// The label is made visible before this check, so an empty subscription leaves it showing
		// whatever text it already had.
		if (subInfo == null || subInfo.isJsonNull() || subInfo.toString().equals("{}"))
			return;
		JsonArray remainTimes = subInfo.get("remainTimes").getAsJsonArray();
		JsonArray subTypes = subInfo.get("subTypes").getAsJsonArray();
		long remainTotalTimes = subInfo.get("remainTotalTimes").getAsLong();
		String vtime = getEffectTimeStr(remainTotalTimes);
		// This total is replaced by drawSubInfo whenever the current plan type is 1 to 4, since
		// both write to the same label.
		validTextView.setText(vtime);

		// Example: remainTimes[0] of 90,000 with passTime 30,000 leaves 60,000 ms, shown as
		// "00:01:00".
		long remainTime = remainTimes.get(0).getAsLong() - passTime;
		// Once the current plan runs out, the countdown stops and every button goes back to the
		// buy background.
		if (remainTime <= 1) {
			removeCountTime();
			validTextView.setVisibility(View.GONE);

			dayButton.setBackgroundResource(R.drawable.premium_buy);
			weekButton.setBackgroundResource(R.drawable.premium_buy);
			monthButton.setBackgroundResource(R.drawable.premium_buy);
			yearButton.setBackgroundResource(R.drawable.premium_buy);
		} else {
			int effectSubType = subTypes.get(0).getAsInt();
			drawSubInfo(effectSubType, getEffectTimeStr(remainTime));
			long allRemainTime = remainTime;
			// Later entries are queued plans whose time starts after the earlier ones end.
			// Example: 2 days left plus a queued 7-day plan shows a date 9 days from now. The last
			// plan drawn sets the label text.
			for (int i = 1; i < remainTimes.size(); i++) {
				allRemainTime += remainTimes.get(i).getAsLong();
				String tt = getString(R.string.premium_Valid_Till) + " "
						+ SIMPLE_DATE_FORMAT.format(new Date(System.currentTimeMillis() + allRemainTime));
				drawSubInfo(subTypes.get(i).getAsInt(), tt);
			}
		}
	}

	/**
	 * Returns "00:00:00" at 1 ms or less, an expiry date at one day or more, and otherwise
	 * HH:MM:SS. Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, so "01:02:05".
	 */
	private String getEffectTimeStr(long remainTime) {
		String time;
		if (remainTime <= 1) {
			time = noTime;
		} else if (remainTime >= DAY) {
			time = getString(R.string.premium_Valid_Till) + " "
					+ SIMPLE_DATE_FORMAT.format(new Date(System.currentTimeMillis() + remainTime));
		} else {

			long hour = remainTime / HOUR;
			StringBuffer ft = new StringBuffer();
			if (hour < 10)
				ft.append("0" + hour + ":");
			else
				ft.append(hour + ":");
			long minute = remainTime % HOUR / MINUTE;
			if (minute < 10)
				ft.append("0" + minute + ":");
			else
				ft.append(minute + ":");
			long second = remainTime % HOUR % MINUTE / 1000;
			if (second < 10)
				ft.append("0" + second);
			else
				ft.append(second);
			time = ft.toString();
		}
		return time;
	}

	/**
	 * Marks the plan's button as bought and sets the label; unknown types return without touching
	 * either.
	 */
	private void drawSubInfo(int subType, String tt) {
		TextView tv = (TextView) findViewById(R.id.premium_valid);
		switch (subType) {
		case 1:
			dayButton.setBackgroundResource(R.drawable.premium_buyed);
			break;
		case 2:
			weekButton.setBackgroundResource(R.drawable.premium_buyed);
			break;
		case 3:
			monthButton.setBackgroundResource(R.drawable.premium_buyed);
			break;
		case 4:
			yearButton.setBackgroundResource(R.drawable.premium_buyed);
			break;
		default:
			return;
		}
		tv.setText(tt);
	}

	/**
	 * Time the confirmation dialog was last opened, giving a one-second guard against repeated
	 * taps.
	 */
	long startTime = 0;

	public void showSubComfirmDialog(int subType, String subTimeTypeName, int coin) {
		if (this.subMenu == null) {
			return;
		}
	
		
		final long endTime = System.currentTimeMillis();
		// Example: two taps 400 ms apart open only one dialog.
		if (endTime - startTime < 1000) {
			return;
		}
		startTime = System.currentTimeMillis();
		String coinFormat;
		// The annual plan shows its menu string as is; other plans show the integer price passed
		// in.
		if (subType == 4) {
			coinFormat = subMenu.get("4").getAsString();
		}else{
			coinFormat = ""+coin;
		}

		String tipContent = ConstantUtil.replace("{$targetNumber}", coinFormat, getString(R.string.premium_comfirm));
		try {
			CommonDialog.showYesAndCancelDialog(this, tipContent, subListener, subType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancelable waiting dialog and sends the purchase for subType; both callbacks
	 * dismiss it.
	 */
	private void sub(final int subType ) {
		showWaitingSubDialog(getString(R.string.please_waiting));
		NetworkInterface.subHttpRequest(new ResponseHandler() {
			
			@Override
			public void onHttpResponseSuccess(JsonObject result) {
				String dediss = null;
				if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
					mLoadingDlg.dismiss();
				}
				try {

					// Code 2005 closes the screen, 2001 means too few coins, no code means
					// success, and any other code shows its "desc".
					if (result.has("code") && result.get("code").getAsString().equals("2005")) {
						relogin(result.toString());
						return;
					}
					if (result.has("code") && "2001".equals(result.get("code").getAsString())) {
						showInsufficientDialog();
						return;
					}
					if (!result.has("code")) {
						// On success the order is: cached coins, subInfo, the cached subscription
						// manager, the UI, a countdown reset, the success dialog, result code 2
						// and a broadcast asking other screens to refresh.
						UserCache.getInstance().setCoin(result.get("remainCoin").getAsInt());

						subInfo = result.get("subInfo").getAsJsonObject();
						
						SubManager	subManager = UserCache.getInstance().getSubManager();
						if(subManager != null) {
							subManager.setSubInfo(new JSONObject(result.get("subInfo").getAsJsonObject().toString()));
						}
						refreshSubTime();
						countTime(true);
						showSubSuccessDialog(subType);
						setResult(2);
						sendBroadcast(new Intent("refresh.update.discover.data"));
			
						return;
					}
					dediss = result.get("desc").getAsString();
				} catch (JSONException e) {
					e.printStackTrace();
					dediss = getString(R.string.unknown);
				}
				
				CommonDialog.showRs(PremiumActivity.this, dediss);
			}
			
			@Override
			public void onHttpResponseFail(int errorCode, String errorDesc) {
				if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
					mLoadingDlg.dismiss();
				}
				// A transport-level 2001 is also treated as too few coins.
				if (errorCode == 2001) {
					showInsufficientDialog();
				} else {
					String desc = null;
					if (!TextUtils.isEmpty(errorDesc)) {
						desc = errorDesc;
					} else {
						desc = getString(R.string.prompt_network_error);
					}
					CommonDialog.showRs(PremiumActivity.this, desc);
				}
			}
		},subType);

	}

	/**
	 * Maps the plan type to its length in days and its title; a one-day plan uses its own text,
	 * and an unknown type gives 0 days and an empty name.
	 */
	public void showSubSuccessDialog(int subType) {
		if (this.subMenu == null) {
			return;
		}
		int subDay = 0;
		String subName = "";
		switch (subType) {
		case 1:
			subDay = 1;
			subName = getString(R.string.premium_daily_title);
			break;
		case 2:
			subDay = 7;
			subName = getString(R.string.premium_weekly_title);
			;
			break;
		case 3:
			subDay = 30;
			subName = getString(R.string.premium_monthly_title);
			;
			break;
		case 4:
			subDay = 365;
			subName = getString(R.string.premium_annually_title);
			;
			break;
		}
		String tipContent;
		if (subDay != 1) {
			tipContent = ConstantUtil.replace("{$targetNumber}", "" + subDay, getString(R.string.premium_success));

		} else {
			tipContent = ConstantUtil.replace("{$targetNumber}", "" + subDay, getString(R.string.premium_success_oneday));
		}
		tipContent = ConstantUtil.replace("{$targetName}", subName, tipContent);
		CommonDialog.showOkDialog(this, tipContent);
	}

	/**
	 * The dialog is built once and reused, so the content text passed on later calls is not
	 * applied.
	 */
	public void showWaitingSubDialog(String content) {
		if (mLoadingDlg == null) {
			mLoadingDlg = new Dialog(this, R.style.dialog);
			mLoadingDlg.setContentView(R.layout.dialog_common_waiting);
			if (!TextUtils.isEmpty(content)) {
				TextView tt = (TextView) mLoadingDlg.findViewById(R.id.popup_content);
				tt.setText(content);
			}
			mLoadingDlg.setCanceledOnTouchOutside(false);
			mLoadingDlg.setCancelable(false);
		}
		mLoadingDlg.show();
	}

	/**
	 * Full-width bottom dialog; its confirm button opens the card recharge screen.
	 */
	public void showInsufficientDialog() {
		if (subMenu == null) {
			return;
		}
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.layout_exit_notice);
		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		params.width = metrics.widthPixels;
		win.setAttributes(params);
		win.setWindowAnimations(R.style.UploadDialogAnimStyle);
		win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialog.findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PremiumActivity.this, CardRechargeActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView comfirmTag = (TextView) dialog.findViewById(R.id.desc_text);
		comfirmTag.setText(getString(R.string.not_enough_coins));
		dialog.show();
	}

	/**
	 * Each tick adds the real time since the previous tick to passTime, redraws, and reposts
	 * itself one second later while the task is still registered.
	 */
	class CycleThread implements Runnable {
		@Override
		public void run() {
			try {
				long curTime = System.currentTimeMillis();
				passTime += (int) (curTime - lastTime);
				lastTime = curTime;
				refreshSubTime();
				if (handler != null && mUpdateTimeTask != null)
					handler.postDelayed(this, 1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	Handler handler;
	Runnable mUpdateTimeTask;

	/**
	 * With start true the elapsed clock resets; with false it resumes from lastTime. A single loop
	 * runs at a time because a new task is only created when none exists. With no subscription
	 * data the loop is stopped.
	 */
	private void countTime(boolean start) {
		if (subInfo != null && !subInfo.isJsonNull()) {
			if (start == true) {
				lastTime = System.currentTimeMillis();
				passTime = 0;
			}
			if (mUpdateTimeTask == null) {
				mUpdateTimeTask = new CycleThread();
				handler = new Handler();
				handler.postDelayed(mUpdateTimeTask, 1000);
			}
		} else if (mUpdateTimeTask != null)//没有订阅记录时停止计时
			removeCountTime();
	}

	/**
	 * Clearing mUpdateTimeTask also stops an already running tick from reposting and lets
	 * countTime create a new loop.
	 */
	private void removeCountTime() {
		if (handler != null && mUpdateTimeTask != null) {
			handler.removeCallbacks(mUpdateTimeTask);
			mUpdateTimeTask = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// lastTime is kept, so the first tick after resuming adds the whole paused interval to
		// passTime.
		countTime(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		removeCountTime();
	}

	@Override
	protected void onDestroy() {
		removeCountTime();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The buy buttons require login and a loaded menu before the confirmation dialog opens
		// with that plan's price.
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.premium_btn_back:
			onBackPressed();
			break;
		case R.id.premium_buy_daily:
			if (!UserCache.getInstance().isLogin()) {
				CustomCommentDialog.showFirstLogin(this, null);
				break;
			}
			
			if (subMenu != null) {
				showSubComfirmDialog(1, "Boom Daily", subMenu.get("1").getAsInt());
			}
			break;
		case R.id.premium_buy_weekly:
			if (!UserCache.getInstance().isLogin()) {
				CustomCommentDialog.showFirstLogin(this, null);
				break;
			}
			if (subMenu != null) {
				showSubComfirmDialog(2, "Boom Weekly", subMenu.get("2").getAsInt());
			}
			break;
		case R.id.premium_buy_monthly:
			if (!UserCache.getInstance().isLogin()) {
				CustomCommentDialog.showFirstLogin(this, null);
				break;
			}
			if (subMenu != null) {
				showSubComfirmDialog(3, "Boom Monthly", subMenu.get("3").getAsInt());
			}
			break;
		case R.id.premium_buy_annually:
			if (!UserCache.getInstance().isLogin()) {
				CustomCommentDialog.showFirstLogin(this, null);
				break;
			}
			if (subMenu != null) {
				showSubComfirmDialog(4, "Boom Yearly", subMenu.get("4").getAsInt());
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handlerIntent(intent);
		// Stores the new intent so later getIntent calls return it.
		setIntent(intent);
	}

	public void handlerIntent(Intent intent) {
	}

	@Override
	public void onMultiWindowModeChanged(boolean inMultiWindowMode) {
		super.onMultiWindowModeChanged(inMultiWindowMode);
		onMultiWindowMode(inMultiWindowMode);
	}
}

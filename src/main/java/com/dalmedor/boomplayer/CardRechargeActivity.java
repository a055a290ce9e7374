/*
 * Shows a recharge screen that offers several payment options as radio buttons and runs the chosen
 * one when the recharge button is pressed. onCreate loads the SMS and web billing price lists from
 * ItemCache, builds one radio button per price and preselects the paga option. onClick sends each
 * tap to setSelRadio, which checks one option and shows or hides its price panel. After a login
 * check, onSubmit either sends a recharge SMS, opens a web page in an installed browser, starts
 * PesapalRechargeActivity, or posts a web billing request. The SMS result arrives through
 * SmsSendHandler, and both async paths share mProgressDialog.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newmodel.SmsPayInfo;
import com.dalmedor.boomplayer.newmodel.WebBilling;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.NetworkUrl;
import com.dalmedor.boomplayer.sms.RechargeSmsSender;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, so every view wired in initView is handled by onClick.
 */
public class CardRechargeActivity extends TransBaseActivity implements View.OnClickListener {


	/**
	 * Each airtime price button gets this base plus its list index as its view id, so index 2 gets
	 * 0xff0002.
	 */
	private static final int RADIO_ID_START = 0xff0000;

	private LinearLayout mAirtimeLayout;
	private RadioButton mAirtimeBtn;
	private RadioButton pagaBtn;
	private RadioButton pesapalBtn;
	private RadioButton webbillingBtn;
	private TextView mAirtimeNoTextView;
	
	private Button mRechargeBtn;
    private RadioGroup mRadioGroup;
    private Handler mHandler;
    /**
     * SMS price entries in display order; the index of each entry matches its radio button's
     * position in mRadioGroup.
     */
    private List<SmsPayInfo> mSmsPayInfoList;
    /**
     * Web billing price entries; each button's view id equals its index here.
     */
    private List<WebBilling> mWebBillingList;
    /**
     * View ids of the airtime buttons in list order, used to turn the checked id back into an
     * index into mSmsPayInfoList.
     */
    private List<Integer> mIdList;
    private LayoutInflater mInflater;
    /**
     * Holds the chosen SMS entry so the confirm dialog callback can read it later.
     */
    private SmsPayInfo mSmsPayInfo;
    /**
     * One progress dialog is shared by the SMS and web billing flows; dismissProgressDialog closes
     * it and clears the field.
     */
    private ProgressDialog mProgressDialog;

    private Dialog mRechargeConfirmDialog;
    private LinearLayout webbillingLayout;
	private RadioGroup webbillingRadioGroup;
    
    /**
     * Flags accepted by setSelRadio; CARD_RADIO unchecks all four option buttons.
     */
    public static final int CARD_RADIO = 1;
    public static final int SMS_RADIO = 2;
    public static final int PAGA_RADIO = 3;
    public static final int PESAPAL_RADIO = 4;
    public static final int WEBBILLING_RADIO = 5;
    

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_recharge_activity_layout);
		initView();
		ItemCache.getInstance().getSmsPayInfos();
		mSmsPayInfoList = ItemCache.getInstance().getListSmsPayInfos();
		mWebBillingList = ItemCache.getInstance().getListWebBillingsInfos();
		// Created before any SMS can be sent, because RechargeSmsSender reports its result to this
		// handler.
		mHandler = new SmsSendHandler(this);
		mIdList = new ArrayList<Integer>();
		// Must run after mIdList is created, since showAirtimeAmount clears and fills it.
		showAirtimeAmount();

		// Calls size() on mWebBillingList, so the cache must return a non-null list here.
		showWebbillingAmount();

		// Paga starts selected, which also hides the airtime and web billing price panels.
		setSelRadio(PAGA_RADIO);
		// 根据最近登录帐号类型及WebBilling配置决定是否显示线上充值
		String accountType = UserCache.getInstance().getLastAuthAccountType();
		// The true branch is empty, so the web billing button stays visible only for a "byPhone"
		// login with non-empty cached web billing config; otherwise the button and its panel are
		// hidden.
		if (!TextUtils.isEmpty(accountType)
				&& accountType.equals("byPhone")
				&& !TextUtils.isEmpty(ItemCache.getInstance()
						.getWebBillingInfos())) {
		} else {
			
			webbillingBtn.setVisibility(View.GONE);
			webbillingLayout.setVisibility(View.GONE);
			webbillingRadioGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before any other setup step, because the later methods use the views bound here.
	 */
	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.recharge);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		mRechargeBtn = (Button) findViewById(R.id.btn_recharge);
		mRechargeBtn.setOnClickListener(this);
		mAirtimeBtn = (RadioButton) findViewById(R.id.radioButton1);
		pagaBtn = (RadioButton) findViewById(R.id.pagaRadioButton);
		pesapalBtn=(RadioButton) findViewById(R.id.pesapelRadioButton);
		mAirtimeLayout = (LinearLayout) findViewById(R.id.layout_airtime);
		mAirtimeNoTextView = (TextView) findViewById(R.id.tv_airtime_no);
		mRadioGroup = (RadioGroup) findViewById(R.id.recharge_options_rg);
		// Only the option buttons get listeners; the generated price buttons just change the
		// checked id inside their groups.
		mAirtimeBtn.setOnClickListener(this);
		pagaBtn.setOnClickListener(this);
		pesapalBtn.setOnClickListener(this);

		webbillingBtn = (RadioButton) findViewById(R.id.webBillingButton);
		webbillingLayout = (LinearLayout)findViewById(R.id.layout_webbilling);
		webbillingRadioGroup = (RadioGroup) findViewById(R.id.recharge_options_webbilling);
		webbillingBtn.setOnClickListener(this);
	
	}

	/**
	 * Checks exactly one of the four option buttons by hand and unchecks the rest; an unknown flag
	 * changes nothing.
	 */
	private void setSelRadio(int flag) {
		if (flag == WEBBILLING_RADIO) {
			
			changeSelWebBilling(true);
			changeSelSMS(false);
			changeSelPaga(false);
			changeSelPesapal(false);
			
			
			
		}else if (flag == CARD_RADIO) {
			changeSelSMS(false);
			changeSelPaga(false);
			changeSelPesapal(false);
			changeSelWebBilling(false);
		
			
		} else if (flag == SMS_RADIO) {
			changeSelSMS(true);
			changeSelPaga(false);
			changeSelPesapal(false);
			changeSelWebBilling(false);
			
		} else if (flag == PAGA_RADIO) {
			
			changeSelSMS(false);
			changeSelPaga(true);
			changeSelPesapal(false);
			changeSelWebBilling(false);


			
		}else if (flag == PESAPAL_RADIO) {
			changeSelSMS(false);
			changeSelPaga(false);
			changeSelPesapal(true);
			changeSelWebBilling(false);




		}
	}

	/**
	 * Shows or hides the web billing price panel along with the check state of its option button.
	 */
	private void changeSelWebBilling(boolean isSel){
		if (isSel) {
			webbillingLayout.setVisibility(View.VISIBLE);
			webbillingRadioGroup.setVisibility(View.VISIBLE);
			webbillingBtn.setChecked(true);
			
		}else {
			webbillingLayout.setVisibility(View.GONE);
			webbillingRadioGroup.setVisibility(View.GONE);
			webbillingBtn.setChecked(false);

		}
	}
	
	/**
	 * Shows or hides the airtime price panel along with the check state of its option button.
	 */
	private void changeSelSMS(boolean isSel){
		if (isSel) {
			mAirtimeLayout.setVisibility(View.VISIBLE);
			mRadioGroup.setVisibility(View.VISIBLE);
			mAirtimeBtn.setChecked(true);
			
			
			
		} else {
			mAirtimeLayout.setVisibility(View.GONE);
			mRadioGroup.setVisibility(View.GONE);
			mAirtimeBtn.setChecked(false);
			
			
		}
		
	}
	
	/**
	 * Paga and pesapal have no price panel, so only the check state changes.
	 */
	private void changeSelPaga(boolean isSel){
		if (isSel) {
			pagaBtn.setChecked(true);

		}else {
			
			pagaBtn.setChecked(false);
			

		}
	}
	
	private void changeSelPesapal(boolean isSel){
		if (isSel) {
			pesapalBtn.setChecked(true);
		}else {
			pesapalBtn.setChecked(false);

		}
	}
	
	/**
	 * Inflated with no parent; the layout params come from addView in showAirtimeAmount. Both the
	 * tag and the id encode the position.
	 */
	public RadioButton createRadioButton(int position) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }
        RadioButton rb = (RadioButton) mInflater.inflate(R.layout.radiobutton_item_layout, null);
        rb.setTag("rb" + position);
        rb.setId(RADIO_ID_START + position);
        return rb;
        
    }

	/**
	 * The view id is the position itself, so the third button gets id 2 and onSubmit can use the
	 * checked id as a list index.
	 */
	public RadioButton createWebbillingRadioButton(int position) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }
        RadioButton rb = (RadioButton) mInflater.inflate(R.layout.radiobutton_item_layout, null);
        rb.setTag("webbilling" + position);
        rb.setId(position);
        return rb;
        
    }
	
	/**
	 * Turns the recharge button green and clickable again, because the airtime option may have
	 * disabled it.
	 */
	public void onPagaClicked() {
		setSelRadio(PAGA_RADIO);
		mRechargeBtn.setBackgroundResource(R.drawable.btn_green_bg);
		mRechargeBtn.setClickable(true);
	}

	public void onPesapalClicked() {
		setSelRadio(PESAPAL_RADIO);

		mRechargeBtn.setBackgroundResource(R.drawable.btn_green_bg);
		mRechargeBtn.setClickable(true);
	}
	
	/**
	 * Has three outcomes: no SIM disables recharge with a prompt, a SIM plus a non-empty price
	 * list enables it, and a SIM with no prices shows "not available".
	 */
	public void onAirtimeRechargeClicked() {
		setSelRadio(SMS_RADIO);
		if (!PhoneDeviceInfo.isSIMReady()) {
			mAirtimeNoTextView.setVisibility(View.VISIBLE);
			mRadioGroup.setVisibility(View.GONE);
			mRechargeBtn.setBackgroundResource(R.drawable.black_background);
			mRechargeBtn.setClickable(false);
			mAirtimeNoTextView.setText(getString(R.string.prompt_insert_sim_card));
		} else if (PhoneDeviceInfo.isSIMReady() && (mSmsPayInfoList != null && mSmsPayInfoList.size() > 0)) {
			mAirtimeNoTextView.setVisibility(View.GONE);
			mRadioGroup.setVisibility(View.VISIBLE);
			mRechargeBtn.setBackgroundResource(R.drawable.green_background);
			mRechargeBtn.setClickable(true);
		} else {
			mAirtimeNoTextView.setVisibility(View.VISIBLE);
			mRadioGroup.setVisibility(View.GONE);
			mRechargeBtn.setBackgroundResource(R.drawable.black_background);
			mRechargeBtn.setClickable(false);
			mAirtimeNoTextView.setText(getString(R.string.func_not_available));
		}

	}

	
	/**
	 * 显示支持的手机充值金额
	 */
	protected void showAirtimeAmount() {
		// A null list leaves the group and mIdList as they were.
		if (mSmsPayInfoList != null) {
			mIdList.clear();
			mRadioGroup.removeAllViews();
        	RadioButton radioBut;
        	int count = mSmsPayInfoList.size();
        	for (int i=0; i<count; i++) {
				radioBut = createRadioButton(i);
				SmsPayInfo smsPayInfo = mSmsPayInfoList.get(i);
				// Fills the unit, price and coin placeholders of the template in turn; for
				// example, a price of 100 replaces {$targetNumber} with "100".
				String radioText = ConstantUtil.replace("{$targetName}", smsPayInfo.getUnit(), getString(R.string.replace_recharge_radio_text));
				radioText = ConstantUtil.replace("{$targetNumber}", smsPayInfo.getPrice() + "", radioText);
				radioText = ConstantUtil.replace("{$targetRechargeCoins}", smsPayInfo.getCoin() + "", radioText);
				radioBut.setText(radioText);
				
				// The first price is preselected so that a checked id exists on submit.
				if (i==0) {
					radioBut.setChecked(true);
				} else {
					radioBut.setChecked(false);
				}
				
				// Records the id in the same order as the list, which keeps the index lookup in
				// onAirtimeRechargeSubmit valid.
				mIdList.add(radioBut.getId());
				mRadioGroup.addView(radioBut);
			}
		}
	}
	
	/**
	 * 显示支持的WebBilling充值金额
	 */

	protected void showWebbillingAmount() {
		// Clears old buttons so that a repeated call does not add duplicates.
		webbillingRadioGroup.removeAllViews();
        int size = mWebBillingList.size();
		
		
		for (int i = 0; i < size; i++) {

			RadioButton radioBtn = createWebbillingRadioButton(i);
			// The price gets a naira sign prefix and the coin count fills {$targetName1}.
			String webbillingoption = ConstantUtil.replace("{$targetName}", "\u20a6"+mWebBillingList.get(i).getPrice(), getString(R.string.web_billing_option));
			webbillingoption = ConstantUtil.replace("{$targetName1}",mWebBillingList.get(i).getCoin()+"",webbillingoption);
			radioBtn.setText(webbillingoption);
			
			// Only the first button is explicitly checked; the rest keep their inflated default.
			if (i == 0) {
				radioBtn.setChecked(true);
			}
			webbillingRadioGroup.addView(radioBtn);

		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Picks the flow from whichever option button is checked, not from a stored flag.
	 */
	private void onSubmit() {
		if (!UserCache.getInstance().isLogin()) {
			CustomCommentDialog.showFirstLogin(this, null);
			return;
		}

		if (mAirtimeBtn.isChecked()) {
			onAirtimeRechargeSubmit();

		} else if (pagaBtn.isChecked()) {
			String packageName = null;
			String activityName = null;
			// Browsers are tried in a fixed order and the first one installed wins; if none is
			// found, the toast below is shown.
			if (Utils.isExistApp("com.android.browser", this)) {
				packageName = "com.android.browser";
				activityName = "com.android.browser.BrowserActivity";
			} else if (Utils.isExistApp("com.android.chrome", this)) {
				packageName = "com.android.chrome";
				activityName = "com.google.android.apps.chrome.Main";
			} else if (Utils.isExistApp("com.opera.mini.android", this)) {
				packageName = "com.opera.mini.android";
				activityName = "com.opera.mini.android.Browser";
			} else if (Utils.isExistApp("com.uc.browser", this)) {
				packageName = "com.uc.browser";
				activityName = "com.uc.browser.ActivityUpdate";
			}
			if (packageName != null && activityName != null) {
				String channel = PhoneDeviceInfo.getInstance().getChannelCode();
				String sessionid = UserCache.getInstance().getSessionID();
				int clientVersionCode = PhoneDeviceInfo.getInstance().getCurClientVersionCode();
				// The URL carries the channel code, session id and client version code as query
				// parameters.
				String url = NetworkUrl.host("http://api.recharge.example/BoomPlayer/paga/selItem?channel=") + channel + "&sessionID=" + sessionid + "&curClientVersionCode=" + clientVersionCode;
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// An explicit component makes the chosen browser open the page, not the system
				// chooser.
				intent.setClassName(packageName, activityName);// packageName是包名，activityName是要启动的activity名字
				startActivity(intent);
			} else {
				Toast.makeText(CardRechargeActivity.this, getString(R.string.not_support_paga), Toast.LENGTH_SHORT).show();
			}

		} else if(pesapalBtn.isChecked()){
			
			Intent intent = new Intent(CardRechargeActivity.this, PesapalRechargeActivity.class);
			startActivity(intent);
			
		}else if(webbillingBtn.isChecked()){
			// The id equals an index into mWebBillingList, because createWebbillingRadioButton
			// sets id = position.
			int id = webbillingRadioGroup.getCheckedRadioButtonId();
			final int amount = mWebBillingList.get(id).getPrice();
			// An amount of 500, for example, becomes "N500" in the confirm text.
			String amountStr = "N"+amount;
			String webBillingTip = ConstantUtil.replace("{$targetName}", amountStr, getString(R.string.web_billing_tip));
			CommonDialog.showYesAndCancelDialog(this,webBillingTip, new DialogRefreshListener() {
				@Override
				public void refreshAdapter(Object obj) {
					// Shown only after the user confirms; it is indeterminate and cancelable.
					mProgressDialog = ProgressDialog.show(CardRechargeActivity.this, 
							getString(R.string.recharging), getString(R.string.please_waiting), true, true);
					
					NetworkInterface.wapbilling(amount, new ResponseCacheHandler(){

						@Override
						public void onHttpResponseSuccess(JsonObject jsonObject,boolean isCache) {
							dismissProgressDialog();
							
							// Any server "desc" message is shown whether or not a balance follows.
							if(jsonObject.has("desc")){
                                Toast.makeText(CardRechargeActivity.this, jsonObject.get("desc").getAsString(), Toast.LENGTH_LONG).show();
                            }

                            // A new balance updates the cached coins and sets result code 2 for
                            // the caller.
                            if (jsonObject.has("remainCoins")) {
                                int coinBalance = jsonObject.get("remainCoins").getAsInt();
                                UserCache.getInstance().setCoin(coinBalance);

                                setResult(2);
                            }
							
						}

						@Override
						public void onHttpResponseFail(int errCode,String errDesc) {
							dismissProgressDialog();
							// The failure toast is skipped when the error text is empty.
							if (!TextUtils.isEmpty(errDesc)) {
	                   			Toast.makeText(CardRechargeActivity.this, errDesc, Toast.LENGTH_LONG).show();
	                   		}
							
						}
						
					});
					
				}

			}, null);

		}
	}
	
	/**
	 * Checks the network first and then the SIM; each failure shows a toast and sends nothing.
	 */
	private void onAirtimeRechargeSubmit() {
		if (!PhoneDeviceInfo.isNetworkAvailable()) {
			Toast.makeText(CardRechargeActivity.this,
					R.string.prompt_network_error, Toast.LENGTH_SHORT).show();
		} else if (!PhoneDeviceInfo.isSIMReady()) {
			Toast.makeText(CardRechargeActivity.this,
					R.string.prompt_sim_card_not_available, Toast.LENGTH_SHORT)
					.show();
		} else if (mIdList != null) {
			// Linear search of mIdList; sel stays -1 if no button is checked or the id is unknown.
			int sel = -1;
        	int id = mRadioGroup.getCheckedRadioButtonId();
        	for (int i=0; i<mIdList.size(); i++) {
        		if (id == mIdList.get(i)) {
        			sel = i;
        			break;
        		}
        	}

        	// An unmatched or out-of-range selection returns silently with no dialog.
        	if (sel < 0 || sel >= mSmsPayInfoList.size()) {
        		return;
        	}
        	
			mSmsPayInfo = mSmsPayInfoList.get(sel);
			if (mSmsPayInfo != null) {
            	String deductedTips = ConstantUtil.replace("{$targetName}", mSmsPayInfo.getUnit(), getString(
			            R.string.replace_recharge_deducted_tips));
				// The deducted-amount tip names the unit, the carrier and the price.
				deductedTips = ConstantUtil.replace("{$targetCarrier}", PhoneDeviceInfo.getCarrier(), deductedTips);
				deductedTips = ConstantUtil.replace("{$targetNumber}", mSmsPayInfo.getPrice() + "", deductedTips);

				CommonDialog.showYesAndCancelDialog(this, deductedTips, new DialogRefreshListener() {
					@Override
					public void refreshAdapter(Object obj) {
						// The progress dialog opens before sending; SmsSendHandler dismisses it
						// once a result code arrives.
						mProgressDialog = ProgressDialog.show(CardRechargeActivity.this, getString(R.string.recharging), getString(R.string.please_waiting), true, true);
						// 发送充值短信
						new RechargeSmsSender(mSmsPayInfo.getPort(), mSmsPayInfo.getCmd(),
								mHandler, mSmsPayInfo.getId()).send();

					}
				}, null);
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		// The web billing option only changes the selection; unlike paga or pesapal, it leaves the
		// recharge button's state alone.
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.pagaRadioButton:
			onPagaClicked();
			break;
		case R.id.webBillingButton:
			setSelRadio(WEBBILLING_RADIO);
			break;
		case R.id.pesapelRadioButton:
			onPesapalClicked();
			break;
		case R.id.radioButton1:
			onAirtimeRechargeClicked();
			break;
		case R.id.btn_recharge:
			onSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * Safe to call twice: the field is nulled, so a later call does nothing.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	/**
	 * Receives SMS send results from RechargeSmsSender on the main thread. It keeps the activity
	 * only through a weak reference.
	 */
	class SmsSendHandler extends Handler {

		WeakReference<Activity> mRef;

		public SmsSendHandler(Activity curActivity) {
			mRef = new WeakReference<Activity>(curActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ignores results that arrive after the activity has been collected.
			if (mRef.get() == null) {
				return;
			}
			switch (msg.what) {
			// Codes 201, 202 and 203 each dismiss the progress dialog and show the SMS failure,
			// network error or success prompt; any other code is ignored.
			case 201: {
				dismissProgressDialog();
				Toast.makeText(CardRechargeActivity.this,
						R.string.prompt_sms_sent_failed, Toast.LENGTH_SHORT)
						.show();
			}
				break;
			case 202: {
				dismissProgressDialog();
				Toast.makeText(CardRechargeActivity.this,
						R.string.prompt_network_error, Toast.LENGTH_SHORT)
						.show();

				break;
			}
			case 203: {
				dismissProgressDialog();
				Toast.makeText(CardRechargeActivity.this,
						R.string.prompt_recharge_success, Toast.LENGTH_SHORT)
						.show();

			}
				break;
			default:
				break;
			}
		}

	}

}

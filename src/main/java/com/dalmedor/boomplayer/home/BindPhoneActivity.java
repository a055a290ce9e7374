/*
 * Binds a phone number to the signed-in user in two steps: request a verification code, then
 * submit it with a matching password pair. initData fills the country code from the SIM.
 * getVerifyCode validates the input, shows a blocking dialog and calls bindVerifyCodeReq. A
 * successful reply stores a token and starts a 60-second countdown; a Timer thread posts each tick
 * to the main-thread handler, which relabels the code button. onSubmit validates again and sends
 * the stored token, the code and the password through bindPhoneReq; on success the number goes
 * into UserCache and the screen closes.
 */
package com.dalmedor.boomplayer.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.custom.AlwaysMarqueeTextView;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.setting.CountrySelectActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class BindPhoneActivity extends TransBaseActivity implements View.OnClickListener {

	/**
	 * Lets onActivityResult tell the country picker's reply apart from any other result.
	 */
	private static final int COUNTRY_REQUEST_CODE = 100;
	private EditText mPhoneText;
	private EditText mEtPasswords;
	private Button mGetCodeButton;
	private Button mCountryNameButton;
	private TextView mCountryCodeTextView;
	private TextView mVerifyCodeText;
	private EditText mEtPassword;
	private View btn_back;
	private AlwaysMarqueeTextView tv_my_profile;

	/**
	 * Null until a code request succeeds; bindPhoneReq sends whatever value the last successful
	 * request stored.
	 */
	protected String token;
	/**
	 * Drives the resend countdown; replaced on each successful code request and cancelled in
	 * onDestroy.
	 */
	private Timer mDispTime;
	private InputMethodManager imm;
	private ProgressDialog mProgressDialog;
	/**
	 * Captured in onSubmit so the bind success callback can store the exact number that was
	 * submitted.
	 */
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		setContentView(R.layout.bind_phone_activity);
		initView();
		initData();
	}

	private void initData() {
		// A SIM code of "234" shows as "+234", "+234" is kept as is, and null becomes "" and then
		// "+", which both validators treat as no country chosen.
		String phoneCountryCode = PhoneDeviceInfo.getSimPhoneCountryCode();
		
		if(phoneCountryCode == null) {
			phoneCountryCode = "";
		}
		if(phoneCountryCode.startsWith("+")) {
			mCountryCodeTextView.setText(phoneCountryCode);
		} else {
			mCountryCodeTextView.setText("+"+phoneCountryCode);				
		}
		
		// The lookup uses the code without an added "+"; an empty result falls back to the "select
		// your country" prompt.
		String countryName = PhoneDeviceInfo.getCountryName(phoneCountryCode);
		if(TextUtils.isEmpty(countryName)) {
			countryName = MusicApplication.getInstance().getString(R.string.select_your_country);
		}
		mCountryNameButton.setText(countryName);
	}
	
	private void initView() {
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		this.tv_my_profile = (AlwaysMarqueeTextView) findViewById(R.id.tv_title);
		this.tv_my_profile.setText(R.string.your_phone_number);
		
		Button button = (Button)findViewById(R.id.btn_reg_singup_next);
		button.setOnClickListener(this);

		mCountryCodeTextView = (TextView)findViewById(R.id.tv_country_code);

		mPhoneText = (EditText)findViewById(R.id.et_phone_number);
		mGetCodeButton = (Button)findViewById(R.id.btn_get_verify_code);
		mGetCodeButton.setOnClickListener(this);

		mCountryCodeTextView = (TextView)findViewById(R.id.tv_country_code);

		mCountryNameButton = (Button)findViewById(R.id.btn_country_select);
		mCountryNameButton.setOnClickListener(this);

		mVerifyCodeText = (TextView)findViewById(R.id.et_verify_code);
		
		mEtPasswords = (EditText) findViewById(R.id.et_passwords);
		mEtPasswords.setTypeface(Typeface.SANS_SERIF);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtPassword.setTypeface(Typeface.SANS_SERIF);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// Hides the keyboard before closing, but only when both the phone field and the input
			// manager exist.
			if(mPhoneText!=null) {
				if(imm!=null){
					imm.hideSoftInputFromWindow(mPhoneText.getWindowToken(),0);
				}
			}
			finish();
			break;
		case R.id.btn_country_select:
			startActivityForResult(new Intent(getApplicationContext(), CountrySelectActivity.class), COUNTRY_REQUEST_CODE);	
			break;
		case R.id.btn_get_verify_code:
			getVerifyCode();
			break;
		case R.id.btn_reg_singup_next:
			onSubmit();
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so any reply carrying data updates both views; "pcc" gets a
        // "+" prefix so the "+"-only check still means no country.
        if (requestCode ==COUNTRY_REQUEST_CODE && data != null) {
			Bundle bundle = data.getExtras();
			String countryName = bundle.getString("cn");
			String countryPcc = bundle.getString("pcc");
			mCountryCodeTextView.setText("+" + countryPcc);
			mCountryNameButton.setText(countryName);
        }
    }
	
	/**
	 * Pattern.matches needs the whole string to match: "12345678" passes, while "123456" (too
	 * short), "+12345678" and "123-4567" fail.
	 */
	public static final String REGEX_MOBILE = "\\d{7,12}";
	public void getVerifyCode() {
		int tipsId = R.string.prompt_input_password_length;
		boolean isValid = true;
		String phone_str = mPhoneText.getText().toString();
		String country_code_str = mCountryCodeTextView.getText().toString();
		// Checks run in order and the first failure picks the toast: empty number, then no
		// country, then a bad number format.
		if(TextUtils.isEmpty(phone_str)) {
			isValid = false;
			tipsId = R.string.prompt_input_phone_number;
		} else if(country_code_str.equals("+")) {
			isValid = false;
			tipsId = R.string.select_your_country;
		} else if (!isMobile(phone_str)) {
			isValid = false;
			tipsId = R.string.please_input_right_phone;
		} 
		
		if(!isValid) {
			Toast.makeText(this, tipsId, Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Indeterminate and not cancellable; it stays up until a response callback dismisses
			// it.
			mProgressDialog = ProgressDialog.show(this,
					getString(R.string.sign_up), 
					getString(R.string.prompt_get_verify_code_waiting), 
					true, false);
			bindVerifyCodeReq(phone_str, country_code_str);
		}
	}
	
	private void bindVerifyCodeReq(String phone_str, String country_code_str) {
		
		ResponseHandler responseHandler = new ResponseHandler() {
			
			@Override
			public void onHttpResponseSuccess(JsonObject jsonObject) {
				// The reply can arrive after the user has left, so UI work is skipped in that
				// case.
				if(isFinishing()) {
					return;
				}
				if(mProgressDialog != null) { 
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// Read from the reply's "token" member and overwritten by each successful request.
				token = jsonObject.get("token").getAsString();
				mGetCodeButton.setText(new String("60s"));
				mGetCodeButton.setClickable(false);
		        // Cancelling the old timer keeps two countdowns from relabelling the button at the
		        // same time.
		        if(mDispTime != null) {
		        	mDispTime.cancel();
		        }
		        mDispTime = new Timer(true);
		        TimerTask tt = new TimerTask() {
		        	// With a 1000 ms delay and period, run 1 sends 59 and run 60 sends 0, which
		        	// re-enables the button; run 61 sees 0, sends 0 again and stops the timer.
		        	int countTime = 60;
		        	
		            @Override
		            public void run() {
		            	if(countTime > 0) {
		            		countTime--;
		            		
		            		Message msg = new Message();
		            		msg.what = countTime;
		            		handler.sendMessage(msg);
		            	} else {
		            		Message msg = new Message();
		            		msg.what = countTime;
		            		handler.sendMessage(msg);
		                	
				            mDispTime.cancel();
		            	}
		            }
		            
		        };    
		        
		        mDispTime.schedule(tt, 1000, 1000);
			 }
			
			@Override
			public void onHttpResponseFail(int errorCode, String errorDesc) {
				 if(isFinishing())return;
				 if (mProgressDialog != null) { 
					 mProgressDialog.dismiss();
					 mProgressDialog = null;
				 }
				 Toast.makeText(BindPhoneActivity.this, errorDesc, Toast.LENGTH_SHORT).show();
				 // For error code 10 the typed number goes back to the caller under "phone" with
				 // result code 11, and the screen closes.
				 if(errorCode==10){
					 Intent intent = new Intent();
					 String phone_str = mPhoneText.getText().toString();
					 intent.putExtra("phone", phone_str);
					 setResult(11,intent);
					 onBackPressed();
				 }
			}
		};
		
		// Sends the new number and country code together with the phone and country code cached
		// for the current user.
		NetworkInterface.getBindingVerifyCodeRequest(responseHandler, phone_str, country_code_str, UserCache.getInstance().getUserInfo().getPhone(), UserCache.getInstance().getUserInfo().getPhoneCountrycode());
	}
	
	/**
	 * Created when the activity is built on the main thread, so handleMessage runs on the UI
	 * thread; msg.what carries the seconds left.
	 */
	private Handler handler = new Handler() {  
	        public void handleMessage(Message msg) {  
	    		int count_time = msg.what;
	    		if(count_time > 0) {
					mGetCodeButton.setText(new String(count_time+"s"));
					mGetCodeButton.setClickable(false);
	    		} else {
	    			mGetCodeButton.setText(R.string.get_code);
	    			mGetCodeButton.setClickable(true);
	    		}
	     }  
	};
	
	public void onSubmit() {
		
		int tipsId = R.string.prompt_input_password_length;
		boolean isValid = true;
		phone = mPhoneText.getText().toString();
		String code_str = mVerifyCodeText.getText().toString();
		String country_code_str = mCountryCodeTextView.getText().toString();
		String pwd = mEtPasswords.getText().toString().trim();
		String pwds = mEtPassword.getText().toString().trim();
		
		// The order is: empty number, empty code, no country, then the password pair.
		if(TextUtils.isEmpty(phone)) {
			isValid = false;
			tipsId = R.string.prompt_input_phone_number;
		}else if(TextUtils.isEmpty(code_str)) {
			isValid = false;
			tipsId = R.string.prompt_input_verify_code;
		}else if(country_code_str.equals("+")) {
			isValid = false;
			tipsId = R.string.select_your_country;
		}else  if(!(TextUtils.isEmpty(pwd)||TextUtils.isEmpty(pwds))){
			if(!pwd.equals(pwds)){
				isValid = false;
				tipsId = R.string.pwdNoSame;
			}
		}else{
			isValid = false;
			tipsId = R.string.pwdNull;
		}
		
		
		
		if(!isValid) {
			Toast.makeText(this, tipsId, Toast.LENGTH_SHORT).show();
			return;
		} else {
			mProgressDialog = ProgressDialog.show(this,
					getString(R.string.sign_up), 
					getString(R.string.prompt_check_verify_code_waiting), 
					true, false);
			// Only the code and the first password are passed on; the number itself is not sent
			// here, the request carries the token from the code step instead.
			bindPhoneReq(code_str,pwd);
		}
	}
	
	private void bindPhoneReq(String code_str,String pwd) {
		
		ResponseHandler responseHandler = new ResponseHandler() {
			
			@Override
			public void onHttpResponseSuccess(JsonObject jsonObject) {
				
				// Runs before the isFinishing check, so the cache is updated even if the screen is
				// already closing.
				UserCache.getInstance().setPhone(phone);
				if(isFinishing()) return;
				if(mProgressDialog != null) { 
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				finish();
			}
			
			@Override
			public void onHttpResponseFail(int errorCode, String errorDesc) {
				if(isFinishing()) return;
				Toast.makeText(BindPhoneActivity.this, errorDesc, Toast.LENGTH_SHORT).show();
				if(mProgressDialog != null) { 
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		};
		NetworkInterface.bindPhoneRequest(responseHandler, this.token, code_str, pwd);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown thread and drops queued ticks, so nothing touches the button after
		// the activity is destroyed.
		if(mDispTime != null) {
			mDispTime.cancel();
			mDispTime = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Format check only, against REGEX_MOBILE; the country code is not taken into account.
	 */
	public boolean isMobile(final String mobile)   
    {   
        return Pattern.matches(REGEX_MOBILE, mobile);   
    }  
}

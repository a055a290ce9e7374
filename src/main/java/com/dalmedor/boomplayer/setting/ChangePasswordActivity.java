/*
 * Lets the user change their password and then sends them to sign in again. As the user types, the
 * new and confirm fields strip characters that are not letters or digits. The done button checks
 * the network, then onSubmit validates the three fields, shows a cancelable progress dialog and
 * sends the request through changePwReq. A daemon Timer counts down on its own thread and posts a
 * message to mHandler, which dismisses the dialog on the main thread. mProgressDialog and
 * mDispTime are shared by the submit path, the response callbacks, the cancel listener and
 * onDestroy; on success the user is logged out and sent to LogInActivity, on failure an error
 * dialog is shown.
 */
package com.dalmedor.boomplayer.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordActivity extends TransBaseActivity {
	private TextView mOldPwdText = null;
	private TextView mNewPwdText = null;
	private TextView mConfirmNewPwdText = null;
	private ProgressDialog mProgressDialog = null;
	private Handler mHandler;
	private Timer mDispTime;
	/**
	 * Attached only to the new and confirm fields, so the old password field accepts any
	 * characters. The scan starts at the end and stops after one deletion; deleting from the
	 * Editable fires afterTextChanged again, so pasted text with several disallowed characters is
	 * trimmed one character per pass, with a toast each time.
	 */
	private final TextWatcher mTextWatcher = new TextWatcher() {  
	         @Override  
	        public void onTextChanged(CharSequence s, int start, int before,  
	                 int count) {  
	          }  
	  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	         int after) {  
	         }  
	  
	         @Override  
	         public void afterTextChanged(Editable s) {  
	             // Remove the last character that is not a letter or digit
	             if(s.length() > 0)  
	             {  
	            	 for(int i = s.length()-1; i >= 0; i--)
	            	 {
	            		 char c = s.charAt(i);
	            		 // isIllegalChar returns true for letters and digits, so the negation
	            		 // selects a disallowed character; for example "ab#1" loses "#" and
	            		 // becomes "ab1".
	            		 if(!isIllegalChar(c))
	            		 {
	            			 s.delete(i, i+1);
	            			 Toast.makeText(ChangePasswordActivity.this, R.string.prompt_input_pwd_letter, Toast.LENGTH_SHORT).show();
	            			 return;
	            		 }
	            	 }
	             }  
	           }  
	  
	     };  
	     
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mOldPwdText = (TextView)findViewById(R.id.et_old_pwd);
        mNewPwdText = (TextView)findViewById(R.id.et_new_pwd);
        mConfirmNewPwdText = (TextView)findViewById(R.id.et_confirm_new_pwd);
        TextView tv = (TextView)findViewById(R.id.tv_title);
        tv.setText(R.string.change_password);
        mNewPwdText.addTextChangedListener(mTextWatcher);
        mConfirmNewPwdText.addTextChangedListener(mTextWatcher);
    	findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

    	findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!PhoneDeviceInfo.isNetworkAvailable())
					Toast.makeText(ChangePasswordActivity.this, R.string.prompt_no_network_play, Toast.LENGTH_SHORT).show();
				else
					onSubmit();
			}
		});
    	
         // Created in onCreate with no Looper argument, so messages sent from the Timer's
         // background thread are handled on the UI thread, where the dialog may be touched. Any
         // message dismisses and clears the dialog; msg.what is not read.
         mHandler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    				if (mProgressDialog != null) {
    					mProgressDialog.dismiss();
    					mProgressDialog = null;
    				}
    			super.handleMessage(msg);
    		}
    		};
    		
    }
	// Returns true when the character is a letter or digit
	boolean isIllegalChar(char c)
	{
		// indexOf over these 62 ASCII characters only, so accented and other non-ASCII letters
		// count as disallowed.
		String legalChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		if(legalChar.indexOf(c) >= 0)
			return true;
		return false;
	}
	/**
	 * The callbacks below share mProgressDialog and mDispTime with onSubmit and cancelListener.
	 */
	private void changePwReq(String old_pwd, String new_pwd) {
		ResponseHandler rh = new ResponseHandler() {
			@Override
			public void onHttpResponseSuccess(JsonObject jsonObject) {
				// Runs before the finishing check, so the cached password is cleared even when the
				// screen is already closing.
				UserCache.getInstance().clearPwWheUpdate();
				if (!ChangePasswordActivity.this.isFinishing()) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					String strNewPwd = new String(mNewPwdText.getText().toString());
					String strPhone = new String("");
					Toast.makeText(ChangePasswordActivity.this, R.string.prompt_change_password_success, Toast.LENGTH_SHORT).show();
					// After logout the user is sent to LogInActivity, and finish() removes this
					// screen so back does not return to it.
					UserCache.getInstance().logout(true,true);
					Intent intent = new Intent();
					intent.setClass(ChangePasswordActivity.this, LogInActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onHttpResponseFail(int errorCode, String errorDesc) {
				// Stops the countdown so it cannot later post a second dismissal for a dialog
				// already closed here.
				if (mDispTime != null)
					mDispTime.cancel();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				CommonDialog.showRs(ChangePasswordActivity.this,getString(R.string.change_password_is_failed));
			}

		};
		NetworkInterface.changePwdHttpRequest(rh, old_pwd,new_pwd);
	}
	
	/**
	 * Runs when the user cancels the progress dialog, which is shown cancelable; it drops the
	 * dialog reference and stops the countdown, but the request already sent is not cancelled
	 * here.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			if (mProgressDialog != null)
				mProgressDialog = null;
			 mDispTime.cancel();
		}
	};
	private void onSubmit() {
			// Checks run in order and the first failure picks the toast: empty old, empty new,
			// empty confirm, mismatch, then length. For example, a new password "abc12" with a
			// matching confirm passes the earlier checks and fails the 6 to 16 length rule.
			int tipsId = R.string.prompt_input_password_length;
			boolean bValid = true;
			String old_pwd = new String(mOldPwdText.getText().toString());
			String new_pwd = new String(mNewPwdText.getText().toString());
			String confirm_new_pwd = new String(mConfirmNewPwdText.getText().toString());
			if (TextUtils.isEmpty(old_pwd)) {
				tipsId = R.string.prompt_input_old_pwd;
				bValid = false;
			} else if (TextUtils.isEmpty(new_pwd)) {
				tipsId = R.string.prompt_input_new_pwd;
				bValid = false;
			} else if (TextUtils.isEmpty(confirm_new_pwd)) {
				tipsId = R.string.prompt_input_renew_password;
				bValid = false;
			}else if(!confirm_new_pwd.equals(new_pwd)){
				tipsId = R.string.prompt_input_same_password;
				bValid = false;
			}else if((old_pwd.length() < 6 || old_pwd.length() > 16)
					|| new_pwd.length() < 6 || new_pwd.length() > 16
					|| confirm_new_pwd.length() < 6 || confirm_new_pwd.length() > 16){
				tipsId = R.string.prompt_input_password_length;
				bValid = false;
			}
			if(!bValid){
				Toast.makeText(this, tipsId, Toast.LENGTH_SHORT).show();
			}else{
				// Indeterminate and cancelable, with cancelListener handling a back-press cancel.
				mProgressDialog = ProgressDialog.show(ChangePasswordActivity.this,
						getString(R.string.change_password),
						getString(R.string.please_waiting), true,
						true, cancelListener);
				
				changePwReq(old_pwd,new_pwd);

				// Dismiss the progress dialog after about 10 seconds
				mDispTime = new Timer(true);
				// The first run comes after 1 s and then one run every second. Runs 1 to 10 count
				// countTime down from 10 to 0, and the 11th run, about 11 s after submit, posts a
				// message with what 0 and cancels the timer.
				TimerTask tt = new TimerTask() {
					int countTime = 10;

				@Override
				public void run() {
					if (countTime > 0)
						countTime--;
					else {
						Message msg = new Message();
						msg.what = countTime;
						mHandler.sendMessage(msg);
						mDispTime.cancel();
					}
				}
				};
				mDispTime.schedule(tt, 1000, 1000);
				
			}
 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here avoids a leaked window when the activity is destroyed while the dialog
		// is still showing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}

/*
 * Sets a new password after a reset step that passed a country code, a phone number and a token as
 * intent extras. onSubmit checks the two fields, shows a progress dialog and calls forgetPwdReq,
 * which sends the token and the new password through NetworkInterface.ForgetPwdToken. On success
 * it stores the password in UserCache, returns result 200 with a "newPwd" extra and goes back. On
 * failure it only closes the dialog.
 */
package com.dalmedor.boomplayer.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;

public class SetNewPasswordActivity extends TransBaseActivity
{
	private ProgressDialog mProgressDialog;
	private Activity mySelf;
	private TextView mOldPwdText;
	private TextView mNewPwdText;
	private String mCountryCode;
	private String mPhone;
	private String mToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_new_password);
		Bundle bundle = getIntent().getExtras(); 
        // All three extras must be present, because new String on a null value throws a
        // NullPointerException.
        mCountryCode = new String(bundle.getString("countryCode")); 
        mPhone = new String(bundle.getString("phone")); 
        mToken = new String(bundle.getString("token")); 
		mySelf=this;
		// Despite its name, mOldPwdText is bound to the new-password field, and mNewPwdText to the
		// confirm field.
		mOldPwdText=(TextView)findViewById(R.id.et_new_pwd);
		mNewPwdText=(TextView)findViewById(R.id.et_confirm_pwd);
		
		TextView titleTextView = (TextView)findViewById(R.id.tv_title);
		titleTextView.setText(R.string.set_new_password);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});		
	}
	
	private void onSubmit()
	{		
		boolean isValid = true;
		int tipsId = 0;
		
		String old_pwd = new String(mOldPwdText.getText().toString());
		String new_pwd = new String(mNewPwdText.getText().toString());
		
		// Checks run in order and the first failure picks the toast: empty first field, empty
		// confirm field, a mismatch, then a length outside 6 to 16. For example, "abc" typed in
		// both fields gets the length prompt.
		if(TextUtils.isEmpty(old_pwd)) {
			isValid = false;
			tipsId = R.string.prompt_input_new_password;
		}else if(TextUtils.isEmpty(new_pwd)) {
			isValid = false;
			tipsId = R.string.prompt_input_renew_password;
		}else if(!old_pwd.equals(new_pwd)) {
			isValid = false;
			tipsId = R.string.prompt_input_same_password;
		}else if(old_pwd.length() < 6 || old_pwd.length() > 16) {
			isValid = false;
			tipsId = R.string.prompt_input_password_length;
		}
		
		if (!isValid) 
		{
			Toast.makeText(this, tipsId, Toast.LENGTH_SHORT).show();
		}
		else 
		{
			// The final false makes the dialog non-cancelable, so it stays open until the response
			// handler dismisses it.
			mProgressDialog = ProgressDialog.show(this, getString(R.string.set_new_password), getString(R.string.please_waiting), true, false);
			forgetPwdReq(new_pwd);
		}
	}

	private void forgetPwdReq(String new_pwd) {
		final String new_token = mToken;
		
		ResponseHandler responseHandler = new ResponseHandler() 
        {
			@Override
			public void onHttpResponseSuccess(JsonObject jsonObject) 
			{
				if (!isFinishing()) 
				{
					mProgressDialog.dismiss();
					// Reads the confirm field again rather than using the parameter; onSubmit has
					// already checked that both fields hold the same text.
					String new_pwd = new String(mNewPwdText.getText().toString());
					UserCache.getInstance().setNewPwdWhenForget(mPhone,mCountryCode, new_pwd);
					
					Toast.makeText
					(
						SetNewPasswordActivity.this,
						R.string.set_new_password_success,
						Toast.LENGTH_SHORT
					)
					.show();
					
					Intent intent = new Intent();
					intent.putExtra("newPwd", new_pwd);
					// The result is set before onBackPressed, so the caller receives 200 and the
					// new password.
					setResult(200, intent);  
					onBackPressed();
				}
			}
			
			@Override
			public void onHttpResponseFail(int errorCode, String errorDesc) 
			{
				if (!isFinishing() && mProgressDialog != null)
				{
					mProgressDialog.dismiss();
				}
			}
        };
        
        NetworkInterface.ForgetPwdToken(new_token, new_pwd, responseHandler);
	}
}

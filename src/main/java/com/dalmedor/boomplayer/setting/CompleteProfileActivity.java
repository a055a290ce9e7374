/*
 * Collects name, sex and password to finish sign-up for a phone number. The token, country code
 * and country name for that number arrive as intent extras. Input filters limit the fields while
 * typing, singup_next validates them when submit is pressed, and loadData sends the registration
 * request under a non-cancelable progress dialog. On success the response is handed to an
 * AuthedHandler built from the same phone, password and country code, and the screen finishes; on
 * failure the callback's error text is shown in a dialog.
 */
package com.dalmedor.boomplayer.setting;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.AuthedHandler;
import com.dalmedor.boomplayer.utils.EmojiInputFilter;
import com.dalmedor.boomplayer.utils.PasswordInputFilter;

public class CompleteProfileActivity extends TransBaseActivity{
	private TextView mNameText= null;
	private TextView mPwdText = null;
	private TextView mPwdTextEdit = null;
	private RadioGroup user_sex = null;
	private ProgressDialog mProgressDialog = null;
	private CompleteProfileActivity mySelf;
	private String mPhone = null;
	private String mToken = null;
	private String mCountryCode = null;
	private String mCountryName = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        mNameText = (TextView)findViewById(R.id.et_your_name);
        mPwdText = (TextView)findViewById(R.id.et_password);
        mPwdTextEdit = (TextView)findViewById(R.id.et_password_confirm);
        mPwdTextEdit.setTypeface(Typeface.SANS_SERIF);    
        user_sex =(RadioGroup)findViewById(R.id.edit_sex);
        
        // The password is limited to 16 characters and passed through PasswordInputFilter. The
        // confirm field gets no filter, so differences there are caught only by the equality check
        // in singup_next.
        mPwdText.setFilters(new InputFilter[]{new PasswordInputFilter(),new InputFilter.LengthFilter(16)});
        mPwdText.setTypeface(Typeface.SANS_SERIF);
        // Names pass through EmojiInputFilter and are capped at 24 characters.
        mNameText.setFilters(new InputFilter[]{new EmojiInputFilter(),new InputFilter.LengthFilter(24)});
        
        // getExtras() is null when the starting intent carries no extras, so this screen must be
        // started with a bundle holding phone, token, countryCode and countryName.
        Bundle bundle=getIntent().getExtras();
		mPhone = bundle.getString("phone");
		mToken = bundle.getString("token");
		mCountryCode = bundle.getString("countryCode");
		mCountryName = bundle.getString("countryName");
		TextView tv = (TextView)findViewById(R.id.tv_title);
        tv.setText(R.string.profile_info);
    	findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
    	
    	findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				singup_next();
			}
		});
    	
    	mySelf = this;
    }
    
    public void singup_next() {
		int tipsId = R.string.prompt_input_password_length;
		int pwd_error = R.string.prompt_input_same_password;
		boolean bValid = true;
		String pwd_str = new String(mPwdText.getText().toString());
		String pwd_str_confirm = new String(mPwdTextEdit.getText().toString());
		String name_str = new String(mNameText.getText().toString());
		int sexId = user_sex.getCheckedRadioButtonId();//被选中的项的ID
	    // A button in the group must be checked. With none checked the id is -1, findViewById
	    // finds no view, and the getText call below cannot run.
	    Button selectRadio = (Button) user_sex.findViewById(sexId); 
		String sex_str = selectRadio.getText().toString();
		// Only a label reading exactly "Female" after trimming maps to F; any other label text
		// maps to M.
		if(sex_str.trim().equals("Female")){
			sex_str ="F";
		}else
			sex_str ="M";
		// The first failure wins: empty name, empty password, reserved name, then length. The
		// reserved check removes spaces and ignores case, so "Boom Player" matches boomplayer.
		if (TextUtils.isEmpty(name_str)) {
			tipsId = R.string.prompt_input_name;
			bValid = false;
		}else if (TextUtils.isEmpty(pwd_str)) {
			tipsId = R.string.prompt_input_password;
			bValid = false;
		}else if(name_str.replaceAll(" ", "").equalsIgnoreCase("boomplayer")
				|| name_str.replaceAll(" ", "").equalsIgnoreCase("boomplay")){
			tipsId = R.string.prompt_name_ignore;
			bValid = false;
		}else if(pwd_str.length() < 6 || pwd_str.length() > 16){
			tipsId = R.string.prompt_input_password_length;
			bValid = false;
		}
		if(!bValid){
			Toast.makeText(this, tipsId, Toast.LENGTH_SHORT).show();
			return;
		}else{
			// The mismatch check runs only after the other rules pass, so a valid password with an
			// empty confirm field reports a mismatch.
			if(!pwd_str.equals(pwd_str_confirm)){
				Toast.makeText(this, pwd_error, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Not cancelable, so it stays until a callback or onDestroy dismisses it.
			mProgressDialog = ProgressDialog.show(this,
					getString(R.string.sign_up),
					getString(R.string.prompt_regist_waiting), true,
					false);
			loadData(mToken, name_str,sex_str,pwd_str,mPhone,mCountryCode);
		}	
	
	}
  
	@Override
	protected void onDestroy() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroy();
	}

	private void loadData(String token, String name_str, String sex_str, String pwd_str,String phone,String countryCode) {
		
		// Built before the request and captured by the callback, so it holds the same phone,
		// password and country code that were registered.
		AuthedHandler authedHandler = new AuthedHandler(phone, "byPhone", pwd_str, countryCode);
		ResponseCacheHandler rh = new ResponseCacheHandler() {
			@Override
			public void onHttpResponseSuccess(JsonObject jsonObject,
					boolean cached) {
				// Called even when the activity is finishing, so the response is always passed on;
				// only the dialog and finish steps are skipped.
				authedHandler.onHttpResponseSuccess(jsonObject);
				if (!CompleteProfileActivity.this.isFinishing()) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					
					finish();
				}
			}

			@Override
			public void onHttpResponseFail(int errorCode, String errorDesc) {
				if(!CompleteProfileActivity.this.isFinishing()){
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					// Shows the failure description passed to the callback rather than a fixed
					// string.
					CommonDialog.showRs(CompleteProfileActivity.this, errorDesc);
				}
			}
		};

		// Sends the token, profile fields, phone, country code and the stored mCountryName; the
		// cached flag given to the success callback is ignored.
		NetworkInterface.regTokenHttpRequest(rh, token, name_str, sex_str, pwd_str,phone,countryCode,mCountryName);
	}
	
}

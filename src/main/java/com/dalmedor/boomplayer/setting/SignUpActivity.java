/*
 * Runs phone-number sign-up. The user picks a country calling code and enters a number, then
 * requests a verification code and submits it. A successful check passes the returned token,
 * phone, code and country name to CompleteProfileActivity and finishes. The initial calling code
 * comes from the device MNC through a bundled JSON table, and each edit of the code field
 * refreshes the country-name button. Social sign-in buttons go through AuthManager into
 * SnsLoginCallback and then login. A background Timer posts countdown seconds to checkHandler,
 * which updates the get-code button on the UI thread.
 */
package com.dalmedor.boomplayer.setting;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.auth.AuthCallback;
import com.dalmedor.boomplayer.auth.AuthManager;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.model.CountryToMnc;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.ListenerBackEditText;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.AuthedHandler;
import com.dalmedor.boomplayer.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class SignUpActivity extends TransBaseActivity implements View.OnClickListener {

	private InputMethodManager imm;
    private TextView mPhoneText;
    private EditText mVerifyCodeText;
    private Button mGetCodeButton;
    /**
     * Parsed from raw mnc2country as one JSON object whose keys are MNC strings and whose values
     * are calling-code strings; read only through getCountryPcc.
     */
    private JsonObject mCountryCodeObj;
    /**
     * Parsed from raw country2mnc; getCountryName scans it for the entry whose pcc matches.
     */
    private List<CountryToMnc> mCountryToMncList;
    /**
     * Device MNC from PhoneDeviceInfo, or the fixed fallback set in onCreate when none is
     * reported.
     */
    private String mMNC;
    /**
     * Passed to CountrySelectActivity and matched in onActivityResult to recognise the picker's
     * reply.
     */
    private static final int COUNTRY_REQUEST_CODE = 100;
    private Button mCountryNameButton;
    /**
     * Read from the launching intent; after a social login, true opens MainActivity and false just
     * finishes.
     */
    private boolean isFromGuide = false;
    /**
     * Daemon Timer that drives the resend countdown; it is cancelled and replaced on each
     * successful code request and cancelled in onDestroy.
     */
    protected Timer mDispTime;
    /**
     * Pattern.matches needs the whole string to match, so "12345678" passes while "123456" (too
     * short) and "+123456789" (non-digit) fail.
     */
    public final static String REGEX_MOBILE="\\d{7,12}";
    /**
     * Created in onCreate on the main thread, so messages sent from the Timer thread are handled
     * where views may be touched.
     */
    private Handler checkHandler;
    /**
     * Shared by the code request and the code check; it is set before each request and dismissed
     * and nulled by the failure callbacks and onDestroy.
     */
    private Dialog mProgressDialog;
    /**
     * Created once by showWaitingDialog and reused for every social login; it is dismissed but
     * never nulled.
     */
    private Dialog mLoadingDlg;
    private ProgressBar mFacebookLoginProgressBar;
    private ProgressBar mTwitterLoginProgressBar;
    private AuthManager authManager;
    private ListenerBackEditText mCountryCodeTextView;
    /**
     * Kept in a field so onDestroy can remove the same listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    TextView tvConfirmCountry;
    CheckBox mCheckBox;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Defaults to false when the extra is absent.
        isFromGuide = getIntent().getBooleanExtra("isFromGuide", false);

        TextView title = (TextView) findViewById(R.id.tv_title);
        mPhoneText = (TextView) findViewById(R.id.et_phone_number);
        tvConfirmCountry=(TextView) findViewById(R.id.tv_confirm_country);
        mVerifyCodeText = (EditText) findViewById(R.id.et_verify_code);
        mGetCodeButton = (Button) findViewById(R.id.btn_get_verify_code);
        mCheckBox = (CheckBox) findViewById(R.id.reg_checkbox);
        // Prefills the number from the cached user profile when one is stored.
        if (UserCache.getInstance().getUserInfo()
                .getPhone() != null) {
            mPhoneText.setText(UserCache.getInstance().getUserInfo()
                    .getPhone());
        }
            title.setText(R.string.sign_up);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_reg_singup_next).setOnClickListener(this);
        findViewById(R.id.btn_get_verify_code).setOnClickListener(this);

        checkHandler=new Handler() {
            // updates the verify code button with the remaining countdown seconds
            public void handleMessage(Message msg) {
                // The what field carries the seconds left; any value above zero shows "Ns" and
                // blocks clicks, and zero restores the label and makes the button clickable again.
                int count_time =  msg.what;
                if (count_time > 0) {
                    mGetCodeButton.setText(new String(count_time + "s"));
                    mGetCodeButton.setClickable(false);
                } else {
                    mGetCodeButton.setText(R.string.get_code);
                    mGetCodeButton.setClickable(true);
                }
                super.handleMessage(msg);
            }
        };

        mCountryNameButton = (Button) findViewById(R.id.btn_country_select);
        mCountryNameButton.setOnClickListener(this);

        // The MNC is the key used by getCountryPcc to choose the initial calling code.
        mMNC = PhoneDeviceInfo.getCurrentMNC();
        if (mMNC == null) {
            mMNC = "460";
        }
        Gson gson = new Gson();

        Type listType = new TypeToken<List<CountryToMnc>>(){}.getType();

        // Both tables are parsed synchronously from raw resources, before the first getCountryPcc
        // call below needs them.
        mCountryToMncList = (List<CountryToMnc>) gson.fromJson(
                PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(
                        R.raw.country2mnc)), listType);
        mCountryCodeObj = gson.fromJson(PhoneDeviceInfo.rawFileToJson(
                getResources().openRawResource(R.raw.mnc2country)),
                JsonObject.class);

        mCountryCodeTextView = (ListenerBackEditText) findViewById(R.id.tv_country_code);
        mCountryCodeTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                    // Typed edits pass isTextChange true, so an unknown code shows invalid_code
                    // rather than select_your_country.
                    String countryCode = s.toString();
                    setCountryNameByCode(countryCode,true);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // setText already fires the watcher with isTextChange true; the explicit call with false
        // then overwrites the name, so an unknown or empty initial code reads select_your_country
        // instead of invalid_code.
        String pcc = getCountryPcc(mMNC);
        mCountryCodeTextView.setText(pcc);
        setCountryNameByCode(pcc,false);

        TextView textView = (TextView) findViewById(R.id.tv_reg_protocol_hint);
        textView.setText(Html.fromHtml("<u>"+ getResources().getString(R.string.terms_and_privacy)+"</u>"));
        textView.setOnClickListener(this);

        // Both progress bars start hidden.
        mFacebookLoginProgressBar = (ProgressBar) findViewById(R.id.progress_facebook_login);
        mFacebookLoginProgressBar.setVisibility(View.GONE);
        mTwitterLoginProgressBar = (ProgressBar) findViewById(R.id.progress_twitter_login);
        mTwitterLoginProgressBar.setVisibility(View.GONE);

        AuthCallback snsAuthCallback = new SnsLoginCallback();

        // One AuthManager serves all three buttons, each tagged "byFK", "byTW" or "byGO" and all
        // reporting to the same callback; onActivityResult must forward results to it.
        authManager = new AuthManager();
        Button facebookLoginButton = (Button) findViewById(R.id.btn_facebook_in);
        authManager.onCreate(this, facebookLoginButton, snsAuthCallback, "byFK");
        Button twitterLoginButton = (Button) findViewById(R.id.btn_twitter_in);
        authManager.onCreate(this, twitterLoginButton, snsAuthCallback, "byTW");
        Button googleLoginButton = (Button) findViewById(R.id.btn_google_in);
        authManager.onCreate(this, googleLoginButton, snsAuthCallback, "byGO");

        // Full display height is captured once and compared against the visible frame on every
        // layout pass.
        final int screenHeight= DensityUtil.displayMetrics(this).heightPixels;
        // the soft keyboard counts as shown when it covers more than a third of the screen
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Example: with screenHeight 1920 and a visible frame 1000 pixels tall, the
                // difference of 920 exceeds 640, so the keyboard counts as shown and the hint is
                // hidden.
                int heightDifference = screenHeight-(r.bottom - r.top);
                Log.i("LayoutWatcher", "heightDifference\uff1a" + heightDifference);
                boolean isKeyboardShowing = false;
                if(heightDifference > (screenHeight/3)){
                    isKeyboardShowing = true;
                }
                if (isKeyboardShowing) {
                    showOrHideoTopLayout(false);
                } else {
                    showOrHideoTopLayout(true);
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }

    /**
     * Returns the calling code mapped to the MNC, or "" when the MNC is null, the table is missing
     * or the key is absent.
     */
    private String getCountryPcc(String mnc) {
        if (mnc != null && mCountryCodeObj != null) {
            JsonElement MNCObj = mCountryCodeObj.get(mnc);
            if (MNCObj != null) {
                return MNCObj.getAsString();
            }
        }
        return "";
    }

    /**
     * Does a linear scan and returns the cn of the first entry whose pcc matches; with no match it
     * returns the select_your_country text.
     */
    private String getCountryName(String pcc) {
        String countryString = getString(R.string.select_your_country);
        if (null != pcc && null != mCountryToMncList) {
            for (CountryToMnc e : mCountryToMncList) {
                if (e.pcc.equals(pcc)) {
                    countryString = e.cn;
                    break;
                }
            }
        }
        return countryString;
    }

    /**
     * Checks that the phone number consists of 7 to 12 digits.
     * @param mobile
     * @return true if the number matches
     */
    public boolean isMobile(String mobile) {
        return Pattern.matches(REGEX_MOBILE, mobile);
    }

	/**
	 * Checks run in order (empty phone, empty calling code, code with no known country, wrong
	 * number format), and only the first failing check's message is shown; for example, phone
	 * "123" with a valid code stops at isMobile and shows please_input_right_phone.
	 */
	public void get_verify_code() {
		String phone_str = mPhoneText.getText().toString();
		String code_str = mVerifyCodeText.getText().toString();
		String country_code_str = mCountryCodeTextView.getText().toString();
		String country_name_str = PhoneDeviceInfo.getCountryName(country_code_str);

		int tipsId = R.string.prompt_input_password_length;
		boolean verify = true;
		if (TextUtils.isEmpty(phone_str)) {
			verify =  false;
			tipsId = R.string.prompt_input_phone_number;
		}
        else if (TextUtils.isEmpty(country_code_str)) {
            verify =  false;
            tipsId = R.string.select_your_country;
        }
		else if (TextUtils.isEmpty(country_name_str)) {
			verify =  false;
			tipsId = R.string.invalid_code;
		}else if(!isMobile(phone_str)){
            verify =  false;
            tipsId = R.string.please_input_right_phone;
        }


		if (verify) {
			// Any exception while building the dialog is swallowed, so the request below is still
			// sent without a progress dialog.
			try {
                mProgressDialog = new Dialog(this,R.style.Dialog_Fullscreen);
                mProgressDialog.setContentView(R.layout.dialog_process_layout);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(true);
                ImageView progressImg = (ImageView)mProgressDialog.findViewById(R.id.progress_img);
                Animation hyperspaceJumpAnimation =  AnimationUtils.loadAnimation(this, R.anim.progress_anim);
                progressImg.startAnimation(hyperspaceJumpAnimation);
                mProgressDialog.show();
            }
            catch (Exception e){

            }
            regVerifyCodeReq(0, phone_str, country_code_str);
		} else {
			Toast.makeText(this, tipsId, Toast.LENGTH_SHORT).show();
		}
    }

	/**
	 * The request type is passed straight to NetworkInterface; success starts the resend
	 * countdown, and failure shows the server's description after a 500 ms delay.
	 */
	private void regVerifyCodeReq(int type, String phone, String country_code) {

		ResponseHandler responseHandler = new ResponseHandler() {

			@Override
			public void onHttpResponseSuccess(JsonObject jsonObject) {

				// Skips all view work once the activity is closing.
				if (isFinishing()) {
					return;
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

				// Shows 60s at once because the first timer tick only fires a second later,
				// posting 59.
				mGetCodeButton.setText(new String("60s"));
				mGetCodeButton.setClickable(false);

				// Cancels any earlier countdown so two tasks never post to the button at the same
				// time.
				if (mDispTime != null) {
					mDispTime.cancel();
				}
				mDispTime = new Timer(true);
			 	// Runs on the Timer thread and only sends messages. Ticks post 59 down to 0; the
			 	// next tick finds 0, posts 0 again and cancels the timer, so the button is
			 	// re-enabled.
			 	TimerTask tt = new TimerTask() {
					  int countTime = 60;

			    	  public void run() {
			    	   if (countTime > 0) {
				    	       countTime--;
				    		   Message msg = new Message();
				    		   msg.what = countTime;
                               checkHandler.sendMessage(msg);
			    	   } else {
			    		   Message msg = new Message();
			    		   msg.what = countTime;
                           checkHandler.sendMessage(msg);

                           mDispTime.cancel();
			    	   }
			     	}
				};

				// First run after 1000 ms, then every 1000 ms.
				mDispTime.schedule(tt, 1000, 1000);
			}

			@Override
			public void onHttpResponseFail(int errorCode, String errorDesc) {

				if (isFinishing()) {
					return;
				}
				// The dialog is dismissed and the error shown half a second after the failure
				// arrives.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
                        CommonDialog.showRs(SignUpActivity.this, errorDesc);
					}
				}, 500);

			}

		};

        NetworkInterface.getRegVerifyCodeRequest(responseHandler, type, phone, country_code);

	}

    /**
     * Validation order is phone, verification code, calling code, known country and then the
     * agreement checkbox; unlike get_verify_code, the number format is not rechecked here.
     */
    public void singup_next() {
        String phone_str = mPhoneText.getText().toString();
        String code_str = mVerifyCodeText.getText().toString();
        String country_code_str = mCountryCodeTextView.getText().toString();
        String country_name_str = PhoneDeviceInfo.getCountryName(country_code_str);
        boolean reg_check = mCheckBox.isChecked();

        int tipsId = R.string.prompt_input_password_length;
        boolean verify = true;
        if (TextUtils.isEmpty(phone_str)) {
            verify =  false;
            tipsId = R.string.prompt_input_phone_number;
        } else if (TextUtils.isEmpty(code_str)) {
            verify =  false;
            tipsId = R.string.prompt_input_verify_code;
        } else if (TextUtils.isEmpty(country_code_str)) {
            verify =  false;
            tipsId = R.string.select_your_country;
        } else if (TextUtils.isEmpty(country_name_str)) {
            verify =  false;
            tipsId = R.string.invalid_code;
        } else if (!reg_check) {
            verify =  false;
            tipsId = R.string.prompt_reg_check;
        }

        if (verify) {
            // The last two arguments make the dialog indeterminate and not cancelable, so the user
            // waits for the check to answer.
            mProgressDialog = ProgressDialog.show(this,
                    getString(R.string.sign_up),
                    getString(R.string.prompt_check_verify_code_waiting),
                    true, false);
            checkRegVerifyCodeReq(0, phone_str, country_code_str, code_str);
        }
        else {
            Toast.makeText(this, tipsId, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * On success the token is read from the response, while phone, code and country name are read
     * again from the views at that moment.
     */
    private void checkRegVerifyCodeReq(int type, String phone, String country_code, String verify_code) {

        ResponseHandler responseHandler = new ResponseHandler() {

            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {

                if (isFinishing()) {
                    return;
                }
                String phone_str = new String(mPhoneText.getText().toString());
                String token_str = jsonObject.get("token").getAsString();
                String country_code_str = new String(mCountryCodeTextView.getText().toString());
                String country_name_str = new String(mCountryNameButton.getText().toString());
                Intent mvintent = new Intent();
                mvintent.setClass(SignUpActivity.this, CompleteProfileActivity.class);
                Bundle mvbundle = new Bundle();
                mvbundle.putString("token",token_str);
                mvbundle.putString("phone",phone_str);
                mvbundle.putString("countryCode",country_code_str);
                mvbundle.putString("countryName",country_name_str);
                mvintent.putExtras(mvbundle);
                startActivity(mvintent);
                // Reports result 200 to the caller; the progress dialog is left open here and
                // dismissed by onDestroy when the activity finishes.
                setResult(200, null);
                finish();

            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {

                if (isFinishing()) {
                    return;
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        CommonDialog.showRs(SignUpActivity.this, errorDesc);
                    }
                }, 500);

            }

        };

        NetworkInterface.checkRegVerifyCodeRequest(responseHandler, type, phone, country_code, verify_code);

    }

    @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the country check so the social sign-in flows receive their results
        // whatever the request code.
        authManager.onActivityResult(requestCode, resultCode, data);
        // The picker returns "cn" and "pcc". Setting the code fires the watcher, and the next line
        // then overwrites whatever name the watcher derived.
        if (requestCode == COUNTRY_REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            String countryName = bundle.getString("cn");
            String countryPcc = bundle.getString("pcc");
            mCountryCodeTextView.setText(countryPcc);
            mCountryNameButton.setText(countryName);
        }
    }


    @TargetApi(16)
    @Override
    protected void onDestroy() {
        // Releases the dialog, stops the countdown timer and detaches the layout listener so none
        // outlive the activity.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mDispTime != null) {
            mDispTime.cancel();
        }
        if(mLayoutChangeListener!=null){
            // removeOnGlobalLayoutListener needs API 16, which the TargetApi annotation on this
            // method covers.
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in onCreate by view id.
        switch (v.getId()){
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_country_select:
                startActivityForResult(new Intent(this, CountrySelectActivity.class), COUNTRY_REQUEST_CODE);
                break;
            case R.id.btn_get_verify_code:
                get_verify_code();
                break;
            case R.id.btn_reg_singup_next:
                singup_next();
                break;
            case R.id.tv_reg_protocol_hint:
               startActivity(new Intent(this, TermsAndPrivacyActivity.class));
                break;
        }

    }


    /**
     * Logs in with an account from a social network.
     */
    private void login(final String account, final String accountType, final String pwd,
                       final String phoneCountryCode, final String snsName) {
        // The waiting dialog stays up until a response arrives; AuthedHandler sees each response
        // before the isFinishing check, so it runs even while the activity is closing.
        showWaitingDialog(getString(R.string.please_waiting));
        final AuthedHandler authedHandler = new AuthedHandler(account, accountType, pwd, phoneCountryCode);
        ResponseHandler loginResponseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {

                authedHandler.onHttpResponseSuccess(jsonObject);
                if (isFinishing()) {
                    return;
                }
                if (mLoadingDlg != null){
                    mLoadingDlg.dismiss();
                }
                // Reports result 200 whichever branch follows.
                setResult(200, null);
                if(isFromGuide){
                    goHome();
                }else{
                    finish();
                }
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {

                authedHandler.onHttpResponseFail(errorCode, errorDesc);
                if (isFinishing()) {
                    return;
                }
                if (mLoadingDlg != null) {
                    mLoadingDlg.dismiss();
                }
                showToast(errorDesc);
            }
        };
        NetworkInterface.login(loginResponseHandler,
                account,
                accountType,
                pwd, phoneCountryCode, snsName);
    }

    /**
     * Shows the waiting dialog.
     *
     * @param content text shown in the dialog
     */
    public void showWaitingDialog(String content) {
        // The content text is applied only when the dialog is first built, so later calls keep the
        // first text; an existing dialog is dismissed and then shown again.
        if (mLoadingDlg == null) {
            mLoadingDlg = new Dialog(this, R.style.dialog);
            mLoadingDlg.setContentView(R.layout.dialog_common_waiting);
            if (!TextUtils.isEmpty(content)) {
                TextView textView = (TextView) mLoadingDlg.findViewById(R.id.popup_content);
                textView.setText(content);
            }
            mLoadingDlg.setCanceledOnTouchOutside(false);
        } else {
            try {
                if (this != null && !isFinishing()){
                    mLoadingDlg.dismiss();
                }
            } catch (Exception e) {

            }
        }
        try {
            if (this != null && !isFinishing()){
                mLoadingDlg.show();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Opens MainActivity and closes sign-up.
     */
    public void goHome(){
        Intent intent= new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void showToast(String text) {
        CommonDialog.showRs(this,text);
    }


    /**
     * On success the platform becomes the account type and the name becomes snsName, with no
     * password or calling code. Cancellation is only logged. An error whose message exactly equals
     * the twitter_un_install string is shown as is, and any other error shows auth_error.
     */
    class SnsLoginCallback implements AuthCallback {

        @Override
        public void onSuccess(String platform, String id, String name) {
            login(id,platform, null,null,name);
        }

        @Override
        public void onCancel(String platform) {

            Log.d("tag", "cancel");
        }

        @Override
        public void onError(String platform, Exception exception) {
            if( exception != null
                    && getString(R.string.twitter_un_install).equals(exception.getMessage())) {
                CommonDialog.showRs(SignUpActivity.this, exception.getMessage());
            }else{
                CommonDialog.showRs(SignUpActivity.this, R.string.auth_error);
            }
        }
    }


    // hides the country hint while the soft keyboard is showing
    private void showOrHideoTopLayout(boolean mIsShow){
        if(mIsShow){
            tvConfirmCountry.setVisibility(View.VISIBLE);
        }else {
            tvConfirmCountry.setVisibility(View.GONE);
        }

    }

    /**
     * An empty lookup result shows select_your_country for programmatic calls and invalid_code for
     * typed edits; for example, typing an unknown code shows invalid_code.
     */
    private void setCountryNameByCode(String phoneCountryCode,boolean isTextChange){
        String countryName = PhoneDeviceInfo.getCountryName(phoneCountryCode);
        if (TextUtils.isEmpty(countryName)&&!isTextChange) {
            countryName=MusicApplication.getInstance().getString(R.string.select_your_country);
        }else if(TextUtils.isEmpty(countryName)&&isTextChange){
            countryName=MusicApplication.getInstance().getString(R.string.invalid_code);
        }
        mCountryNameButton.setText(countryName);
        // Moves the caret to the end of the code field after a programmatic setText.
        mCountryCodeTextView.setSelection(phoneCountryCode.length());
    }
}

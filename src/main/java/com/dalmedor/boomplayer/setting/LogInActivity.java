/*
 * Runs a sign-in screen that takes a country code, a phone number and a password, and also offers
 * three social sign-ins through AuthManager. onCreate wires the views, fills in the last phone
 * account and country code from UserCache, and registers a layout listener that reacts to the soft
 * keyboard. loginByPhone checks the input and then calls login, and SnsLoginCallback sends social
 * sign-in results into the same login method. On success, login sets result 200 and then either
 * opens MainActivity or finishes. onActivityResult fills the fields from the sign-up,
 * password-reset and country-picker screens, and onDestroy releases the dialog, AuthManager and
 * the layout listener.
 */
package com.dalmedor.boomplayer.setting;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.auth.AuthCallback;
import com.dalmedor.boomplayer.auth.AuthManager;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.ListenerBackEditText;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.newnetwork.handler.AuthedHandler;
import com.dalmedor.boomplayer.utils.DensityUtil;
import com.dalmedor.boomplayer.utils.PasswordInputFilter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LogInActivity extends TransBaseActivity implements View.OnClickListener, ListenerBackEditText.BackListener {
    private static final int SINGUP_REQUEST_CODE = 10;
    /**
     * The sign-up screen returns this as a result code, not a request code: onActivityResult
     * compares it with resultCode and then copies the "phone" extra into the phone field.
     */
    private static final int SINGUP_PHONE_EXIST_REQUEST_CODE = 11;
    private static final int FORGET_REQUEST_CODE = 20;
    /**
     * Never used to start a screen here; onActivityResult only treats a 200 result under this code
     * as a reason to go back.
     */
    private static final int PALM_LOGIN_REQUEST_CODE = 30;
    private static final int COUNTRY_REQUEST_CODE = 100;

    private ListenerBackEditText mPhoneText;
    private ListenerBackEditText mPwdText;
    private EditText mCountryCodeTextView;
    private CheckBox mHidePwdCheckBox;
    private Button mCountryNameButton;
    private TextView mSignUpTextView;
    private TextView mForgetPwdTextView;
    private ProgressBar mTwitterLoginProgressBar;
    private ProgressBar mFacebookLoginProgressBar;
    private Dialog mLoadingDlg;
    private AuthManager authManager;
    private InputMethodManager imm;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    /**
     * Decides what happens after a successful login: true opens MainActivity through goHome, false
     * only finishes with result 200.
     */
    private boolean isFromGuide = false;
    private LinearLayout otherLoginLayout;
    private LinearLayout topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);

        isFromGuide = getIntent().getBooleanExtra("isFromGuide",false);
        otherLoginLayout=(LinearLayout)findViewById(R.id.other_login_layout);
        topLayout=(LinearLayout)findViewById(R.id.top_layout);
        mPhoneText = (ListenerBackEditText) findViewById(R.id.et_phone_number);
        mPwdText = (ListenerBackEditText) findViewById(R.id.et_password);
        mPhoneText.setBackListener(this);
        mPwdText.setBackListener(this);
        imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Records the X position of each touch and always returns false, so the field keeps its
        // normal focus and cursor handling.
        mPhoneText.setOnTouchListener(new View.OnTouchListener() {
            private float mLastMotionX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                final float x = event.getX();
                final float y = event.getY();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastMotionX = x;

                } else if (action == MotionEvent.ACTION_MOVE) {
                    int disX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    if (Math.abs(disX) > 3) {
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                }
                return false;
            }
        });

        mPwdText.setOnTouchListener(new View.OnTouchListener() {
            private float mLastMotionX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                final float x = event.getX();
                final float y = event.getY();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastMotionX = x;

                } else if (action == MotionEvent.ACTION_MOVE) {
                    int disX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    if (Math.abs(disX) > 3) {
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                }
                return false;
            }
        });

        // Applies PasswordInputFilter first and then caps the text at 16 characters, which is the
        // same upper bound that loginByPhone checks.
        mPwdText.setFilters(new InputFilter[]{new PasswordInputFilter(),
                new InputFilter.LengthFilter(16)});

        String lastAuthAccount = UserCache.getInstance().getLastAuthAccount();
        String lastAuthAccountType = UserCache.getInstance().getLastAuthAccountType();
        // The previous account is restored only when the last login was by phone. A stored number
        // moves focus to the password field, and an empty one leaves focus on the phone field.
        if ("byPhone".equals(lastAuthAccountType)) {
            if (!TextUtils.isEmpty(lastAuthAccount)) {
                mPhoneText.setText(lastAuthAccount);
            }
            if (TextUtils.isEmpty(lastAuthAccount))
                mPhoneText.requestFocus();
            else
                mPwdText.requestFocus();
        }

        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(R.string.log_in);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        mFacebookLoginProgressBar = (ProgressBar) findViewById(R.id.progress_facebook_login);
        mFacebookLoginProgressBar.setVisibility(View.GONE);
        mTwitterLoginProgressBar = (ProgressBar) findViewById(R.id.progress_twitter_login);
        mTwitterLoginProgressBar.setVisibility(View.GONE);
        mSignUpTextView = (TextView) findViewById(R.id.tv_sign_up);
        mSignUpTextView.setText(Html.fromHtml("<u>" + getString(R.string.new_and_signup) + "</u>"));
        mSignUpTextView.setOnClickListener(this);
        mForgetPwdTextView = (TextView) findViewById(R.id.tv_forget_pwd);
        mForgetPwdTextView.setText(Html.fromHtml("<u>" + getString(R.string.forget_password_q) + "</u>"));
        mForgetPwdTextView.setOnClickListener(this);
        mHidePwdCheckBox = (CheckBox) findViewById(R.id.cb_hide_pwd);
        mHidePwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the input type moves the caret back to the start, so the selection is
                // put back at the end. Checked shows the password and unchecked masks it.
                if (isChecked) {
                    mPwdText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPwdText.setSelection(mPwdText.getText().length());
                } else {
                    mPwdText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPwdText.setSelection(mPwdText.getText().length());
                }
            }
        });
        mCountryNameButton = (Button) findViewById(R.id.btn_country_select);
        mCountryNameButton.setOnClickListener(this);
        mCountryCodeTextView = (ListenerBackEditText) findViewById(R.id.tv_country_code);
        mCountryCodeTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit looks the code up again with isTextChange true, so an unknown code
                // shows the invalid_code text instead of the select-your-country prompt.
                setCountryNameByCode(s.toString(), true);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        String phoneCountryCode;
        // Uses the country code saved from the last phone login if there was one, and otherwise
        // the SIM's code. A null becomes "" and any plus sign is removed, so "+44" becomes "44".
        if ("byPhone".equals(UserCache.getInstance().getLastAuthAccountType())) {
            String phone = UserCache.getInstance().getLastAuthAccount();
            if (!TextUtils.isEmpty(phone)) {
                mPhoneText.setText(phone);
            }
            phoneCountryCode = UserCache.getInstance().getLastPhoneCountryCode();
        } else {
            phoneCountryCode = PhoneDeviceInfo.getSimPhoneCountryCode();
        }
        if (phoneCountryCode == null)
            phoneCountryCode = "";
        if (phoneCountryCode.contains("+"))
            phoneCountryCode = phoneCountryCode.replace("+", "");
        // setText fires the TextWatcher above with isTextChange true. The explicit call with false
        // after it replaces the button text, so an empty or unknown code at startup shows the
        // select prompt and not invalid_code.
        mCountryCodeTextView.setText(phoneCountryCode);
        mCountryCodeTextView.setSelection(phoneCountryCode.length());
        setCountryNameByCode(phoneCountryCode, false);

        // Logs a Base64 SHA digest of each signing certificate of the package. Both lookup
        // failures are ignored and do not affect sign-in.
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.telnovel.boomplayer.pad", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.v("TELNOVEL:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {
        }

        // All three buttons share one callback. SnsLoginCallback.onSuccess passes its platform
        // argument to login as the account type, so the string registered with each button reaches
        // the server through that path.
        AuthCallback authCallback = new SnsLoginCallback();
        authManager = new AuthManager();

        Button buttonFacebook = (Button) findViewById(R.id.btn_facebook_in);
        authManager.onCreate(this, buttonFacebook, authCallback, "byFK");

        Button buttonTwitter = (Button) findViewById(R.id.btn_twitter_in);
        authManager.onCreate(this, buttonTwitter, authCallback, "byTW");

        Button buttonGoogle = (Button) findViewById(R.id.btn_google_in);
        authManager.onCreate(this, buttonGoogle, authCallback, "byGO");

        // Hide the top and social login areas while the soft keyboard takes up more than a third of the screen
        int screenHeight = DensityUtil.displayMetrics(this).heightPixels;
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The difference is the full screen height minus the visible frame height. For
                // example, with a 1920 px screen and a 1100 px visible frame, the difference of
                // 820 is more than 640 (one third), so both layouts are hidden.
                int heightDifference = screenHeight - (r.bottom - r.top);
                Log.i("绝园的界界", "heightDifference：" + heightDifference);
                boolean isKeyboardShowing = heightDifference > screenHeight / 3;
                if (isKeyboardShowing) {
                    showOrHideoTopLayout(false);
                } else {
                    showOrHideoTopLayout(true);
                }
            }
        };
        // Removed again in onDestroy; without that, the listener would keep a reference to this
        // activity.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }

    /**
     * An unknown code shows the select prompt during setup (isTextChange false) or invalid_code
     * while typing. The caret is then moved to the end of the code field.
     */
    private void setCountryNameByCode(String phoneCountryCode, boolean isTextChange) {
        String countryName = PhoneDeviceInfo.getCountryName(phoneCountryCode);
        if (TextUtils.isEmpty(countryName) && !isTextChange) {
            countryName = MusicApplication.getInstance().getString(R.string.select_your_country);
        } else if (TextUtils.isEmpty(countryName) && isTextChange) {
            countryName = MusicApplication.getInstance().getString(R.string.invalid_code);
        }
        mCountryNameButton.setText(countryName);
        mCountryCodeTextView.setSelection(phoneCountryCode.length());
    }

    /**
     * Checks run in order and the first failure picks the toast: empty code, unknown code, empty
     * phone, empty password, then a length outside 6 to 16. For example, "abc12" has 5 characters
     * and gets the length prompt. If the input is valid, the keyboard is hidden from both fields.
     */
    private void loginByPhone() {
        boolean isValid = true;
        int tipsId = R.string.prompt_input_password_length;
        String phone_str = mPhoneText.getText().toString();
        String pwd_str = mPwdText.getText().toString();
        String country_code = mCountryCodeTextView.getText().toString();
        String countryName = PhoneDeviceInfo.getCountryName(country_code);
        if (TextUtils.isEmpty(country_code)) {
            tipsId = R.string.select_your_country;
            isValid = false;
        } else if (TextUtils.isEmpty(countryName)) {
            tipsId = R.string.invalid_code;
            isValid = false;
        } else if (TextUtils.isEmpty(phone_str)) {
            tipsId = R.string.prompt_input_phone_number;
            isValid = false;
        } else if (TextUtils.isEmpty(pwd_str)) {
            tipsId = R.string.prompt_input_password;
            isValid = false;
        } else if (pwd_str.length() < 6 || pwd_str.length() > 16) {
            tipsId = R.string.prompt_input_password_length;
            isValid = false;
        }

        if (!isValid) {
            Toast.makeText(this, tipsId, Toast.LENGTH_SHORT).show();
        } else {
            login(phone_str, "byPhone", pwd_str, country_code, "");
            imm.hideSoftInputFromWindow(mPhoneText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mPwdText.getWindowToken(), 0);
        }
    }

    /**
     * Shared by phone and social sign-in; social calls pass null for the password and the country
     * code. The response is handed to AuthedHandler before any screen changes, and the dialog and
     * navigation steps are skipped once the activity is finishing.
     */
    private void login(String account, String accountType, String pwd, String phoneCountryCode, String snsName) {
        showWaitingDialog(getString(R.string.please_waiting));
        final AuthedHandler authedHandler = new AuthedHandler(account, accountType, pwd, phoneCountryCode);
        ResponseHandler loginResponseHandler = new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                authedHandler.onHttpResponseSuccess(jsonObject);
                if (!isFinishing()) {
                    if (mLoadingDlg != null) mLoadingDlg.dismiss();
                    // 200 is the success code, and it is also the value this screen's
                    // onActivityResult expects from the screens it opens.
                    setResult(200, null);
                    if(isFromGuide){
                        goHome();
                    }else{
                        finish();
                    }
                }
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                authedHandler.onHttpResponseFail(errorCode, errorDesc);
                if (!isFinishing()) {
                    if (mLoadingDlg != null) mLoadingDlg.dismiss();
                    showToast(errorDesc);
                }
            }
        };
        NetworkInterface.login(loginResponseHandler, account, accountType, pwd, phoneCountryCode, snsName);
    }





    /**
     * Sends the social id as the account and the platform as the account type into login, and
     * passes the display name as snsName.
     */
    class SnsLoginCallback implements AuthCallback {

        @Override
        public void onSuccess(String platform, String id, String name) {
            login(id, platform, null, null, name);
        }

        @Override
        public void onCancel(String platform) {
            Log.d("tag", "cancel");
        }

        @Override
        public void onError(String platform, Exception exception) {
            // Only an error whose message equals the twitter_un_install string is shown as it is.
            // Every other error, including a null exception, shows the generic auth_error dialog.
            if (exception != null && getString(R.string.twitter_un_install).equals(exception.getMessage())) {
                showToast(exception.getMessage());
            } else {
                CommonDialog.showRs(LogInActivity.this, R.string.auth_error);
            }
        }

    }

    private void showToast(String text) {
        // Shows the text through CommonDialog.showRs, not through a Toast.
        CommonDialog.showRs(this, text);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Replaces a null intent with an empty Intent before passing it to the framework.
        if (null == intent) {
            intent = new Intent();
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to AuthManager first, whatever the request code, so social sign-in
        // results reach it before the branches below run.
        authManager.onActivityResult(requestCode, resultCode, data);

        if (SINGUP_REQUEST_CODE == requestCode && (200 == resultCode || SINGUP_PHONE_EXIST_REQUEST_CODE == resultCode)) {
            if (SINGUP_PHONE_EXIST_REQUEST_CODE == resultCode) {
                if (data != null) {
                    Bundle bd = data.getExtras();
                    String phonenum = bd.getString("phone");
                    mPhoneText.setText(phonenum);
                }
            } else {
                onBackPressed();
            }

        } else if (FORGET_REQUEST_CODE == requestCode && 200 == resultCode) {
            if (data != null) {

                Bundle bd = data.getExtras();
                String phonenum = bd.getString("phone");
                String pwd = bd.getString("password");
                mPhoneText.setText(phonenum);
                mPwdText.setText(pwd);
            }
        } else if (requestCode == COUNTRY_REQUEST_CODE && data != null) {
            Bundle bd = data.getExtras();
            String countryName = bd.getString("cn");
            String countryPcc = bd.getString("pcc");
            // The order matters. setText fires the TextWatcher, which sets the button text from a
            // lookup, and the following line then replaces it with the name returned by the
            // picker.
            mCountryCodeTextView.setText(countryPcc);
            mCountryNameButton.setText(countryName);
        } else if (PALM_LOGIN_REQUEST_CODE == requestCode && 200 == resultCode) {
            onBackPressed();
        } else {
            // Any result that matches none of the branches above, including a cancelled one, hides
            // the Facebook progress bar.
            mFacebookLoginProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the dialog only once and then reuses it, so the content text is applied only on the
     * first call. Later calls dismiss it and show it again, and any exception from dismiss or show
     * is ignored.
     */
    public void showWaitingDialog(String content) {
        if (null == mLoadingDlg) {
            mLoadingDlg = new Dialog(this, R.style.dialog);
            mLoadingDlg.setContentView(R.layout.dialog_common_waiting);
            if (!TextUtils.isEmpty(content)) {
                TextView contentTV = (TextView) mLoadingDlg.findViewById(R.id.popup_content);
                contentTV.setText(content);
            }
            mLoadingDlg.setCanceledOnTouchOutside(false);
        } else {
            if (null != this && !this.isFinishing()) {
                try {
                    mLoadingDlg.dismiss();
                } catch (Exception e) {
                }
            }
        }
        if (null != this && !this.isFinishing()) {
            try {
                mLoadingDlg.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * removeOnGlobalLayoutListener was added in API 16, which is the reason for the TargetApi
     * annotation.
     */
    @TargetApi(16)
    @Override
    public void onDestroy() {
        super.onDestroy();


        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
        }
        if (authManager != null) {
            authManager.onDestroy();
        }
        if (mLayoutChangeListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public void goHome(){
        // Finishes after starting MainActivity, so going back from the home screen does not return
        // to the login screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Hides the keyboard from both fields before leaving the screen.
                imm.hideSoftInputFromWindow(mPhoneText.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(mPwdText.getWindowToken(), 0);
                onBackPressed();
                break;

            case R.id.btn_country_select:
                Intent intent = new Intent(this, CountrySelectActivity.class);
                startActivityForResult(intent, COUNTRY_REQUEST_CODE);
                break;
            case R.id.btn_login:
                loginByPhone();
                break;

            case R.id.tv_sign_up:
                // Sign-up and password reset both require a ready SIM card; without one, a dialog
                // asks the user to insert it and no screen is opened.
                if (!PhoneDeviceInfo.isSIMReady()) {
                    CommonDialog.showRs(this, R.string.prompt_insert_sim_card);
                } else {
                    intent = new Intent(this, SignUpActivity.class);
                    startActivityForResult(intent, SINGUP_REQUEST_CODE);
                }
                break;

            case R.id.tv_forget_pwd:
                if (!PhoneDeviceInfo.isSIMReady()) {
                    CommonDialog.showRs(this, R.string.prompt_insert_sim_card);
                } else {
                    Intent itn = new Intent(this, ForgetPasswordActivity.class);
                    startActivityForResult(itn, FORGET_REQUEST_CODE);
                }
                break;

        }
    }

    @Override
    public void back(boolean mIsShow) {


    }

    /**
     * Visibility changes only when both layouts are in the opposite state together, so repeated
     * layout passes do not set it again. If the two layouts differ, nothing changes.
     */
    private void showOrHideoTopLayout(boolean mIsShow) {
        if (mIsShow) {
            if ((otherLoginLayout.getVisibility() == View.GONE) && (topLayout.getVisibility() == View.GONE)) {
                topLayout.setVisibility(View.VISIBLE);
                otherLoginLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if ((otherLoginLayout.getVisibility() == View.VISIBLE) && (topLayout.getVisibility() == View.VISIBLE)) {
                topLayout.setVisibility(View.GONE);
                otherLoginLayout.setVisibility(View.GONE);

            }
        }
    }
}

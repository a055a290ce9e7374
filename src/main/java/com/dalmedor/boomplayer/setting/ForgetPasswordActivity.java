/*
 * Runs the forgotten-password flow for a phone account. get_verify_code checks the phone and
 * country code, then asks the server to send a verification code; on success a Timer counts down
 * 60 seconds through checkHandler before the button works again. onSubmit checks the entered code
 * with the server, and the returned token opens SetNewPasswordActivity for request 200.
 * onActivityResult hands the phone number and new password back to this screen's caller. The
 * country-code field and the country-name button are kept in step by a TextWatcher and by
 * CountrySelectActivity's result. Both requests share mProgressDialog, and onDestroy releases the
 * dialog, timer and layout listener.
 */
package com.dalmedor.boomplayer.setting;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.model.CountryToMnc;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.ListenerBackEditText;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends TransBaseActivity implements View.OnClickListener {
    private static final int COUNTRY_REQUEST_CODE = 100;
    /**
     * Pattern.matches needs the whole input to match, so only 7 to 12 plain digits pass: "5551234"
     * is accepted, while "123456", "+5551234" or a number containing spaces is rejected.
     */
    public static final String REGEX_MOBILE = "\\d{7,12}";
    private static final int SETPWD_REQUEST_CODE = 200;
    /**
     * Created on the main thread in onCreate, so messages the Timer thread sends to it are handled
     * on the UI thread. msg.what carries the seconds left.
     */
    private Handler checkHandler;
    private InputMethodManager imm;
    private JsonObject mCountryCodeObj;
    private ListenerBackEditText mCountryCodeTextView;
    private Button mCountryNameButton;
    private List<CountryToMnc> mCountryToMncList;
    /**
     * Drives the resend countdown. It is replaced on each successful code request and cancelled in
     * onDestroy.
     */
    private Timer mDispTime;
    private Button mGetCodeButton;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    private String mMNC;
    private TextView mPhoneText;
    /**
     * Shared by both server requests. Each dismisses it and sets it to null, so a later null check
     * can tell whether one is showing.
     */
    private ProgressDialog mProgressDialog;
    private TextView mVerifyCodeText;
    private Activity mySelf;
    private TextView title;
    private TextView topDesTx;

    public interface OnSoftKeyboardStateChangedListener {
        void OnSoftKeyboardStateChanged(boolean isShowing, int keyboardHeight);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        this.title = (TextView) findViewById(R.id.tv_title);
        this.title.setText(R.string.forget_password);
        this.topDesTx = (TextView) findViewById(R.id.top_des_tx);
        this.mPhoneText = (TextView) findViewById(R.id.et_phone_number);
        this.mVerifyCodeText = (TextView) findViewById(R.id.et_verify_code);
        this.mGetCodeButton = (Button) findViewById(R.id.btn_get_verify_code);
        if (UserCache.getInstance().getUserInfo().getPhone() != null) {
            this.mPhoneText.setText(UserCache.getInstance().getUserInfo().getPhone());
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_get_verify_code).setOnClickListener(this);
        this.mySelf = this;
        // A positive count shows "Ns" and blocks clicks; zero restores the get-code label and
        // makes the button clickable again.
        this.checkHandler = new Handler() {
            public void handleMessage(Message msg) {
                int count_time = msg.what;
                if (count_time > 0) {
                    ForgetPasswordActivity.this.mGetCodeButton.setText(new String(count_time + "s"));
                    ForgetPasswordActivity.this.mGetCodeButton.setClickable(false);
                } else {
                    ForgetPasswordActivity.this.mGetCodeButton.setText(R.string.get_code);
                    ForgetPasswordActivity.this.mGetCodeButton.setClickable(true);
                }
                super.handleMessage(msg);
            }
        };
        this.mCountryNameButton = (Button) findViewById(R.id.btn_country_select);
        this.mCountryNameButton.setOnClickListener(this);
        findViewById(R.id.btn_get_pwd).setOnClickListener(this);
        // When the current MNC cannot be read, the hard-coded default below is used for the
        // initial country-code lookup.
        this.mMNC = PhoneDeviceInfo.getCurrentMNC();
        if (this.mMNC == null) {
            this.mMNC = "460";
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<CountryToMnc>>() {
        }.getType();
        this.mCountryToMncList = (List) gson.fromJson(PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.country2mnc)), type);
        // Must be loaded before getCountryPcc at the end of onCreate, which looks the MNC up in
        // this object. Without it the field would always start empty.
        this.mCountryCodeObj = (JsonObject) gson.fromJson(PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.mnc2country)), JsonObject.class);
        this.mCountryCodeTextView = (ListenerBackEditText) findViewById(R.id.tv_country_code);
        // The watcher is attached before the field is filled, so the setText call below already
        // fires it with isTextChange set to true.
        this.mCountryCodeTextView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ForgetPasswordActivity.this.setCountryNameByCode(s.toString(), true);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        String pcc = getCountryPcc(this.mMNC);
        this.mCountryCodeTextView.setText(pcc);
        // Runs after the watcher has fired for the same text, and replaces its label. An empty or
        // unknown initial code therefore shows "select your country" rather than "invalid code".
        setCountryNameByCode(pcc, false);
        final int screenHeight = DensityUtil.displayMetrics(this).heightPixels;
        // Hides the top description while the soft keyboard takes up more than a third of the screen
        this.mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                ForgetPasswordActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The difference is the height the visible frame has lost. On a 1920-pixel screen
                // with a 1100-pixel visible frame it is 820, which is above 1920/3 = 640, so the
                // description is hidden.
                int heightDifference = screenHeight - (r.bottom - r.top);
                Log.i("dev_user", "heightDifference：" + heightDifference);
                boolean isKeyboardShowing = heightDifference > screenHeight / 3;
                if (isKeyboardShowing) {
                    ForgetPasswordActivity.this.showOrHideoTopLayout(false);
                } else {
                    ForgetPasswordActivity.this.showOrHideoTopLayout(true);
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this.mLayoutChangeListener);
    }

    /**
     * Validates the form in a fixed order and shows only the first failing check's prompt: empty
     * phone, then phone format, then empty country code, then an unknown country code, then an
     * empty verification code. The phone format is checked before the country here, unlike in
     * get_verify_code.
     */
    public void onSubmit() {
        int tipsId = R.string.prompt_input_password_length;
        String phone_str = this.mPhoneText.getText().toString();
        String code_str = this.mVerifyCodeText.getText().toString();
        String country_code_str = this.mCountryCodeTextView.getText().toString();
        String countryName = PhoneDeviceInfo.getCountryName(country_code_str);
        boolean isValid = true;
        if (TextUtils.isEmpty(phone_str)) {
            tipsId = R.string.prompt_input_phone_number;
            isValid = false;
        } else if (!isMobile(phone_str)) {
            tipsId = R.string.please_input_right_phone;
            isValid = false;
        } else if (TextUtils.isEmpty(country_code_str)) {
            tipsId = R.string.select_your_country;
            isValid = false;
        } else if (TextUtils.isEmpty(countryName)) {
            tipsId = R.string.invalid_code;
            isValid = false;
        } else if (TextUtils.isEmpty(code_str)) {
            tipsId = R.string.prompt_input_verify_code;
            isValid = false;
        }
        if (isValid) {
            // The dialog is non-cancelable, so the user waits for the check. It is dismissed here
            // only on failure; on success the flow moves on to SetNewPasswordActivity.
            this.mProgressDialog = ProgressDialog.show(this, getString(R.string.forget_password), getString(R.string.prompt_check_verify_code_waiting), true, false);
            checkRegVerifyCodeReq(1, phone_str, country_code_str, code_str);
            return;
        }
        CommonDialog.showRs(this, tipsId);
    }

    /**
     * On success the response's "token" field is passed to toTargetActivity. On failure the
     * server's message is shown and the progress dialog is closed. Both are skipped if the
     * activity is already finishing.
     */
    private void checkRegVerifyCodeReq(int type, String phone_str, String country_code_str, String code_str) {
        ResponseHandler responseHandler = new ResponseHandler() {
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                if (!ForgetPasswordActivity.this.isFinishing()) {
                    ForgetPasswordActivity.this.toTargetActivity(true, jsonObject.get("token").getAsString());
                }
            }

            public void onHttpResponseFail(int errorCode, String errorDesc) {
                if (!ForgetPasswordActivity.this.isFinishing()) {
                    Log.i("dev_user", "errorDesc:" + errorDesc);
                    CommonDialog.showRs(ForgetPasswordActivity.this, errorDesc);
                    if (ForgetPasswordActivity.this.mProgressDialog != null) {
                        ForgetPasswordActivity.this.mProgressDialog.dismiss();
                        ForgetPasswordActivity.this.mProgressDialog = null;
                    }
                }
            }
        };
        NetworkInterface.checkRegVerifyCodeRequest(responseHandler, type, phone_str, country_code_str, code_str);
    }

    /**
     * Maps an MNC to a phone country code using the mnc2country data. It returns "" when the MNC
     * is null, the data is not loaded, or the MNC has no entry.
     */
    private String getCountryPcc(String mnc) {
        if (!(mnc == null || this.mCountryCodeObj == null)) {
            JsonElement element = this.mCountryCodeObj.get(mnc);
            if (element != null) {
                return element.getAsString();
            }
        }
        return "";
    }

    /**
     * When the code matches no country, the label depends on the caller: initial setup shows
     * "select your country", while live typing shows "invalid code".
     */
    private void setCountryNameByCode(String phoneCountryCode, boolean isTextChange) {
        String countryName = PhoneDeviceInfo.getCountryName(phoneCountryCode);
        if (TextUtils.isEmpty(countryName) && !isTextChange) {
            countryName = MusicApplication.getInstance().getString(R.string.select_your_country);
        } else if (TextUtils.isEmpty(countryName) && isTextChange) {
            countryName = MusicApplication.getInstance().getString(R.string.invalid_code);
        }
        this.mCountryNameButton.setText(countryName);
        // Moves the cursor to the end of the code. Without this, text set programmatically could
        // leave the cursor at the start, so the user's next digits would go in front.
        this.mCountryCodeTextView.setSelection(phoneCountryCode.length());
    }

    public boolean isMobile(String mobile) {
        return Pattern.matches(REGEX_MOBILE, mobile);
    }

    /**
     * Requires a non-empty phone and a country code that resolves to a country name before
     * checking the phone format. Only the first failing check's prompt is shown.
     */
    public void get_verify_code() {
        int tipsId = R.string.prompt_input_password_length;
        String phone_str = this.mPhoneText.getText().toString();
        String country_code_str = this.mCountryCodeTextView.getText().toString();
        String countryName = PhoneDeviceInfo.getCountryName(country_code_str);
        boolean isValid = true;
        if (TextUtils.isEmpty(phone_str)) {
            tipsId = R.string.prompt_input_phone_number;
            isValid = false;
        } else if (TextUtils.isEmpty(country_code_str)) {
            tipsId = R.string.select_your_country;
            isValid = false;
        } else if (TextUtils.isEmpty(countryName)) {
            tipsId = R.string.invalid_code;
            isValid = false;
        } else if (!isMobile(phone_str)) {
            tipsId = R.string.please_input_right_phone;
            isValid = false;
        }
        if (isValid) {
            this.mProgressDialog = ProgressDialog.show(this, getString(R.string.forget_password), getString(R.string.prompt_get_verify_code_waiting), true, false);
            getRegVerifyCodeReq(1, phone_str, country_code_str);
            return;
        }
        CommonDialog.showRs(this, tipsId);
    }

    /**
     * On success this closes the dialog and starts a 60-second lockout on the get-code button. Any
     * earlier timer is cancelled first, so two countdowns never run at once.
     */
    private void getRegVerifyCodeReq(int type, String phone, String country_code) {
        ResponseHandler responseHandler = new ResponseHandler() {
            public void onHttpResponseSuccess(JsonObject jsonObject) {
                if (!ForgetPasswordActivity.this.isFinishing()) {
                    if (ForgetPasswordActivity.this.mProgressDialog != null) {
                        ForgetPasswordActivity.this.mProgressDialog.dismiss();
                        ForgetPasswordActivity.this.mProgressDialog = null;
                    }
                    ForgetPasswordActivity.this.mGetCodeButton.setText(new String("60s"));
                    ForgetPasswordActivity.this.mGetCodeButton.setClickable(false);
                    if (ForgetPasswordActivity.this.mDispTime != null) {
                        ForgetPasswordActivity.this.mDispTime.cancel();
                    }
                    ForgetPasswordActivity.this.mDispTime = new Timer(true);
                    TimerTask tt = new TimerTask() {
                        // Each instance of the task keeps its own counter, so a new timer always
                        // starts again from 60.
                        int countTime = 60;

                        public void run() {
                            if (this.countTime > 0) {
                                this.countTime--;
                                Message msg = new Message();
                                msg.what = this.countTime;
                                ForgetPasswordActivity.this.checkHandler.sendMessage(msg);
                                return;
                            }
                            Message msg2 = new Message();
                            msg2.what = this.countTime;
                            ForgetPasswordActivity.this.checkHandler.sendMessage(msg2);
                            ForgetPasswordActivity.this.mDispTime.cancel();
                        }
                    };
                    // The first tick comes after one second. Ticks 1 to 60 send 59 down to 0, so
                    // the button is usable again after 60 seconds. Tick 61 sends 0 once more and
                    // cancels the timer.
                    ForgetPasswordActivity.this.mDispTime.schedule(tt, 1000, 1000);
                }
            }

            public void onHttpResponseFail(int errorCode, String errorDesc) {
                if (!ForgetPasswordActivity.this.isFinishing()) {
                    if (ForgetPasswordActivity.this.mProgressDialog != null) {
                        ForgetPasswordActivity.this.mProgressDialog.dismiss();
                        ForgetPasswordActivity.this.mProgressDialog = null;
                    }
                    CommonDialog.showRs(ForgetPasswordActivity.this, errorDesc);
                }
            }
        };
        NetworkInterface.getRegVerifyCodeRequest(responseHandler, type, phone, country_code);
    }

    /**
     * Request 100 comes from CountrySelectActivity with "cn" (name) and "pcc" (code). Setting the
     * code fires the TextWatcher, and the explicit name set afterwards wins. Request 200 comes
     * from SetNewPasswordActivity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            Bundle bundle = data.getExtras();
            String countryName = bundle.getString("cn");
            String countryPcc = bundle.getString("pcc");
            this.mCountryCodeTextView.setText(countryPcc);
            this.mCountryNameButton.setText(countryName);
        } else if (200 == requestCode) {
            // Only result code 200 passes the phone number and new password on to this screen's
            // caller. Any result for request 200 then closes this screen.
            if (200 == resultCode) {
                Intent intent = new Intent();
                Bundle bundle2 = data.getExtras();
                String newPwd = new String(bundle2.getString("newPwd"));
                String phone_str = new String(this.mPhoneText.getText().toString());
                intent.putExtra("phone", phone_str);
                intent.putExtra("password", newPwd);
                setResult(200, intent);
            }
            onBackPressed();
        }
    }

    /**
     * removeOnGlobalLayoutListener exists only from API 16, which is why the method is annotated
     * with TargetApi 16.
     */
    @TargetApi(16)
    protected void onDestroy() {
        if (this.mProgressDialog != null) {
            this.mProgressDialog.dismiss();
            this.mProgressDialog = null;
        }
        if (this.mDispTime != null) {
            // Stops the countdown thread so it does not keep posting to checkHandler after the
            // screen is gone.
            this.mDispTime.cancel();
        }
        if (this.mLayoutChangeListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this.mLayoutChangeListener);
        }
        super.onDestroy();
    }

    /**
     * Opens SetNewPasswordActivity with the phone number, country code and server token. It is
     * started for request 200, whose result onActivityResult handles.
     */
    private void toTargetActivity(boolean isSuccess, String token) {
        String phone_str = this.mPhoneText.getText().toString();
        boolean isValid = true;
        if (TextUtils.isEmpty(phone_str)) {
            isValid = false;
        }
        if (isValid) {
            String country_code = this.mCountryCodeTextView.getText().toString();
            Intent mvintent = new Intent();
            mvintent.setClass(this.mySelf, SetNewPasswordActivity.class);
            Bundle mvbundle = new Bundle();
            mvbundle.putString("phone", phone_str);
            mvbundle.putString("countryCode", country_code);
            mvbundle.putString("token", token);
            mvintent.putExtras(mvbundle);
            startActivityForResult(mvintent, 200);
            return;
        }
        CommonDialog.showRs(this, (int) R.string.prompt_input_phone_number);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                return;
            case R.id.btn_country_select:
                // Request 100 makes onActivityResult fill both the code field and the country-name
                // button from the chosen country.
                startActivityForResult(new Intent(this, CountrySelectActivity.class), 100);
                return;
            case R.id.btn_get_verify_code:
                get_verify_code();
                return;
            case R.id.btn_get_pwd:
                onSubmit();
                return;
            default:
                return;
        }
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE. GONE also frees the description's layout space while
     * the keyboard is up.
     */
    private void showOrHideoTopLayout(boolean mIsShow) {
        if (mIsShow) {
            this.topDesTx.setVisibility(0);
        } else {
            this.topDesTx.setVisibility(8);
        }
    }
}

/*
 * Edits the signed-in user's name, status text, sex, birthday and country, prefilled from
 * UserCache. Every click first copies the current field values into the fields that notChanged and
 * commitInfo use, turning an empty birthday or country into "". Done submits those values through
 * profileEditUpdateHttpRequest only when something changed, the network is available and the name
 * passes its checks. On success the same values are written into UserCache and the whole user info
 * is saved as JSON. Back asks for confirmation only when there are unsaved edits. Touching outside
 * a focused EditText hides the keyboard.
 */
package com.dalmedor.boomplayer.newUI;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.emoj.EmojiconEditText;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseHandler;
import com.dalmedor.boomplayer.setting.CountrySelectActivity;
import com.dalmedor.boomplayer.utils.EmojiInputFilter;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyProfileEditActivity extends TransBaseActivity implements View.OnClickListener {

    private View btn_back, btn_done;
    private View status_del;
    private TextView user_birthday, user_country;
    private EditText user_name;
    private EmojiconEditText user_status;
    private RadioGroup user_sex;
    private TextView tv_my_profile;
    /**
     * Stays null until the first click, when onClick sets it to "M" or "F" before notChanged
     * compares it.
     */
    String sex = null;
    String birthday;
    String country;
    private String name;
    /**
     * Always reset to "" in onClick, so an empty region is what gets submitted and cached.
     */
    private String region;
    private String userStatus;
    private View rl_birthday, rl_region, rl_progress, progress;
    private TimePickerView pvTime;
    private static final int COUNTRY_REQUEST_CODE = 100;
    private Dialog mUploadDlg;

    @Override
    protected void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        setContentView(R.layout.my_profile_info_edit);
        initView();
    }

    private void initView() {

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        status_del = findViewById(R.id.status_del);
        status_del.setOnClickListener(this);

        tv_my_profile = (TextView) findViewById(R.id.tv_title);
        tv_my_profile.setText(R.string.edit_profile);
        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);

        user_name = (EditText) findViewById(R.id.edit_username);
        // The name is passed through the emoji filter and capped at 24 characters as it is typed.
        user_name.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(24)});
        user_birthday = (TextView) findViewById(R.id.edit_birthday);
        user_country = (TextView) findViewById(R.id.edit_region);
        rl_birthday = findViewById(R.id.rl_birthday);
        rl_region = findViewById(R.id.rl_region);
        user_sex = (RadioGroup) findViewById(R.id.edit_sex);
        user_status = (EmojiconEditText) findViewById(R.id.edit_status);

        //Show user info
        user_name.setText(UserCache.getInstance().getUserInfo().getName());
        // Moves the cursor to the end of the prefilled name.
        user_name.setSelection(user_name.getText().length());

        //for progress_bar
        rl_progress = findViewById(R.id.rl_progress);
        progress = findViewById(R.id.loading_progress);

        //show the sign if it's not empty
        if (!UserCache.getInstance().getUserInfo().getSign().isEmpty()) {
            String sign = UserCache.getInstance().getUserInfo().getSign();
            user_status.setText(sign);
            user_status.setSelection(sign.length());
        } else
            user_status.setText("");

        // Returns true only for a hardware Enter key event, which consumes it. IME actions that
        // arrive with a null event are not consumed.
        user_status.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        if (!UserCache.getInstance().getUserInfo().getBirthday().isEmpty()) {
            user_birthday.setText(UserCache.getInstance().getUserInfo().getBirthday());
        } else {
            user_birthday.setHint(R.string.birthday);
        }
        if (!UserCache.getInstance().getUserInfo().getCountry().isEmpty()) {
            user_country.setText(UserCache.getInstance().getUserInfo().getCountry());
        } else {
            user_country.setHint(R.string.region);
        }

        // Any cached sex other than "F", including null or empty, preselects the male button.
        if ("F".equals(UserCache.getInstance().getUserInfo().getSex())) {
            RadioButton maleButton = (RadioButton) user_sex.findViewById(R.id.edit_female);
            maleButton.setChecked(true);
        } else {
            RadioButton maleButton = (RadioButton) user_sex.findViewById(R.id.edit_male);
            maleButton.setChecked(true);
        }

        rl_birthday.setOnClickListener(this);
        rl_region.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The snapshot is taken on every click, including birthday, region and clear-status
        // clicks, so the fields always reflect the screen at the last tap.
        name = user_name.getText().toString().trim();
        country = user_country.getText().toString().trim();
        birthday = user_birthday.getText().toString().trim();
        int checkedRadioButtonId = user_sex.getCheckedRadioButtonId();
        userStatus = user_status.getText().toString().trim();

        // Any checked id other than male, including -1 when nothing is checked, yields "F".
        if (checkedRadioButtonId == R.id.edit_male) {
            sex = "M";
        } else {
            sex = "F";
        }
        region = "";

        //for submit
        if (birthday.isEmpty() || birthday.equals("Birthday")) {
            birthday = "";
        }

        if (country.isEmpty() || country.equals("Region")) {
            country = "";
        }

        switch (v.getId()) {
            case R.id.btn_back:
                // With no edits the screen closes at once; otherwise a yes/cancel dialog asks
                // before discarding.
                if (notChanged())
                    finish();
                else
                    isSaveDialog();
                break;
            case R.id.btn_done:
                if (notChanged()) {
                    finish();
                } else {
                    // Checks run in this order: unchanged closes without any request, then the
                    // network check, then an empty name, then reserved names. For example, "Boom
                    // Play" becomes "BoomPlay" after removing spaces, matches "boomplay" ignoring
                    // case, and is rejected.
                    if (!PhoneDeviceInfo.isNetworkAvailable()) {
                        CommonDialog.showRs(this, R.string.prompt_no_network_play);
                    } else {
                        if (name.isEmpty())
                            CommonDialog.showRs(MyProfileEditActivity.this, getResources().getString(R.string.enter_username));
                        else if (name.replaceAll(" ", "").equalsIgnoreCase("boomplayer")
                                || name.replaceAll(" ", "").equalsIgnoreCase("boomplay")) {
                            CommonDialog.showRs(MyProfileEditActivity.this, R.string.prompt_name_ignore);
                        } else {
                            // Disabling both buttons blocks a second submit. Because onBackPressed
                            // checks btn_back.isEnabled(), the system back key is also ignored
                            // until the request ends.
                            rl_progress.setVisibility(View.VISIBLE);
                            btn_back.setEnabled(false);
                            btn_done.setEnabled(false);
                            commitInfo();
                        }
                    }
                }
                break;
            case R.id.status_del:
                // Only the status field is cleared; the change is detected later by notChanged
                // like any other edit.
                if (!userStatus.isEmpty()) {
                    user_status.setText("");
                }
                break;
            case R.id.rl_birthday:
                chooseBirthday();
                break;
            case R.id.rl_region:
                Intent intent = new Intent(MyProfileEditActivity.this, CountrySelectActivity.class);
                startActivityForResult(intent, COUNTRY_REQUEST_CODE);
                break;

        }

    }

    private void commitInfo() {
        // Sends the values captured in the last onClick. Both outcomes close the screen, but
        // UserCache is updated only on success.
        NetworkInterface.profileEditUpdateHttpRequest(new ResponseHandler() {
            @Override
            public void onHttpResponseSuccess(JsonObject response) {
                UserCache.getInstance().setName(name);
                UserCache.getInstance().setBirthday(birthday);
                UserCache.getInstance().setCountry(country);
                UserCache.getInstance().setSex(sex);
                UserCache.getInstance().setRegion(region);
                UserCache.getInstance().setSign(userStatus);
                // Saves the full updated user info as JSON under LAST_AUTH_USER_INFO, so the edits
                // persist beyond the in-memory cache.
                SharedPreferencesUitls.putString("LAST_AUTH_USER_INFO", new Gson().toJson(UserCache.getInstance().getUserInfo()));
                CommonDialog.showRs(MyProfileEditActivity.this, R.string.update_profile_success);
                finish();
            }

            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                CommonDialog.showRs(MyProfileEditActivity.this, R.string.update_profile_failed);
                finish();
            }
        }, name, birthday, sex, country, region, userStatus);

    }

    private void isSaveDialog() {
        CommonDialog.showYesAndCancelDialog(this, getResources().getString(R.string.exit_without_saving),
                new DialogRefreshListener() {
                    @Override
                    public void refreshAdapter(Object obj) {
                        finish();
                    }
                }, null);
    }

    /**
     * Each comparison calls equals on the edited value with the cached value as argument. A null
     * cached field therefore counts as changed, and a single difference is enough to return false.
     */
    private boolean notChanged() {
        return name.equals(UserCache.getInstance().getUserInfo().getName())
                && userStatus.equals(UserCache.getInstance().getUserInfo().getSign())
                && sex.equals(UserCache.getInstance().getUserInfo().getSex())
                && birthday.equals(UserCache.getInstance().getUserInfo().getBirthday())
                && country.equals(UserCache.getInstance().getUserInfo().getCountry());
    }

    private void chooseBirthday() {

        // A new picker is built on every birthday tap, and pvTime keeps the latest one for
        // onBackPressed.
        pvTime = new TimePickerView(MyProfileEditActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);

        //時間選擇後回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            int c;

            @Override
            public void onTimeSelect(Date date) {
                // compareDate(now, date) is 0 or 1 when the chosen date is not after the current
                // moment, which is accepted. A future date gives -1 and shows the confirm-birthday
                // prompt instead.
                c = compareDate(new Date(), date);
                if (c >= 0) {
                    user_birthday.setText(dateToString(date));
                } else {
                    CommonDialog.showRs(MyProfileEditActivity.this, getResources().getString(R.string.confirm_birthday));
                }
            }
        });
        //弹出时间选择器
        pvTime.setCancelable(true);

        // Presets the picker to the cached birthday. A value that does not parse as yyyy-MM-dd,
        // such as an empty string, makes stringToDate return null, which is then passed to
        // setTime.
        if (UserCache.getInstance().getUserInfo().getBirthday() != null) {
            String birthday = UserCache.getInstance().getUserInfo().getBirthday();
            pvTime.setTime(stringToDate(birthday));
        }
        pvTime.show();

    }

    /**
     * Compare the time.
     */
    public int compareDate(Date dt1, Date dt2) {

        // Compares millisecond timestamps. For example, dt1 at 1000 ms and dt2 at 500 ms gives 1,
        // swapping them gives -1, and equal times give 0.
        if (dt1.getTime() > dt2.getTime()) {
            return 1;
        } else if (dt1.getTime() < dt2.getTime()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Time to String
     */
    private String dateToString(Date date) {
        // Uses the same yyyy-MM-dd pattern that stringToDate parses, so a stored birthday can be
        // read back into the picker. The English locale keeps the digits in ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String startTime = sdf.format(date);
        return startTime;
    }

    /**
     * String to Time
     */
    private Date stringToDate(String birthday) {
        // Parses with the default locale. On a ParseException the stack trace is printed and null
        // is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startTime = null;
        try {
            startTime = sdf.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startTime;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String countryName, pcc;
        switch (requestCode) {
            case COUNTRY_REQUEST_CODE:
                // A null result means the country screen returned nothing, so the current region
                // text is kept.
                if (data == null)
                    return;
                Bundle bundle = data.getExtras();
                // Only the "cn" value is shown; onClick later reads it back from the TextView as
                // the country.
                countryName = bundle.getString("cn");
                pcc = bundle.getString("pcc");
                user_country.setText(countryName);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks each ACTION_DOWN against the focused view, then always passes the event to super
        // so normal touch handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-screen rectangle. The comparisons are strict, so a touch exactly on an edge counts as
     * outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean isOut = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                isOut = false;
            } else {
                isOut = true;
            }
        }
        return isOut;
    }

    private void hideSoftInput(IBinder token) {
        // A null token means the view is not attached to a window, so there is nothing to hide.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key closes an open date picker first. Otherwise it reuses the back
        // button's click path, including the unsaved-changes check, and does nothing while a
        // submit has the buttons disabled.
        if (pvTime != null && pvTime.isShowing())
            pvTime.dismiss();
        else if (btn_back.isEnabled())
            btn_back.performClick();
    }
}

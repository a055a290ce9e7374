package com.dalmedor.boomplayer.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.setting.LogInActivity;
import com.dalmedor.boomplayer.setting.SignUpActivity;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

/**
 * First-run welcome, shown by ControllerActivity while the "isFirstIn" flag is unset. The user
 * goes on to the main screen, or logs in or signs up first (those screens open the main screen
 * themselves when started from here). Going on clears the flag, so later starts skip the guide.
 */
public class GuideActivity extends TransBaseActivity implements View.OnClickListener {
    private static final int REQUEST_LOGIN = 1;
    /** The result LogInActivity and SignUpActivity set after a successful login. */
    private static final int RESULT_LOGGED_IN = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start_btn).setOnClickListener(this);
        findViewById(R.id.guide_login_btn).setOnClickListener(this);
        findViewById(R.id.guide_signup_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_start_btn:
                guideDone();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.guide_login_btn:
                guideDone();
                startActivityForResult(new Intent(this, LogInActivity.class).putExtra("isFromGuide", true), REQUEST_LOGIN);
                break;
            case R.id.guide_signup_btn:
                guideDone();
                startActivityForResult(new Intent(this, SignUpActivity.class).putExtra("isFromGuide", true), REQUEST_LOGIN);
                break;
            default:
                break;
        }
    }

    private void guideDone() {
        SharedPreferencesUitls.putBoolean("isFirstIn", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login the main screen is already open; the guide is not needed behind it.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_LOGGED_IN) {
            finish();
        }
    }
}

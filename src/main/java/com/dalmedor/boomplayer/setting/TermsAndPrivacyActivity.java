/*
 * Shows the terms of use and privacy policy text on the shared text page layout, with a back
 * button that closes the screen.
 */
package com.dalmedor.boomplayer.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;

/**
 * The terms of use and privacy policy, opened from the sign-up screen's agreement line.
 */
public class TermsAndPrivacyActivity extends TransBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as AboutActivity, which has a title, a content view and a back
        // button.
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.terms_and_privacy);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.terms_content);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

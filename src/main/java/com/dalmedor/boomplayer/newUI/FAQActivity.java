/*
 * Fills the shared text-page layout with the FAQ title and body strings and wires its back button.
 */
package com.dalmedor.boomplayer.newUI;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;

/**
 * Frequently asked questions, opened from Settings.
 */
public class FAQActivity extends TransBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.faq);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.faq_content);
        // The on-screen back button goes through onBackPressed, the same path as the system back
        // key.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

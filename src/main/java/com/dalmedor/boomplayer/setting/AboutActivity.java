/*
 * Shows the app's name and installed version on the shared text page layout, and its back button
 * closes the screen.
 */
package com.dalmedor.boomplayer.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.utils.Utils;

/**
 * The app's name and installed version, opened from Settings.
 */
public class AboutActivity extends TransBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.about);
        // getPackageInfo returns an empty PackageInfo when the lookup fails, so versionName can be
        // null, and the content then shows an empty version.
        String versionName = Utils.getPackageInfo(this).versionName;
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.about_content,
                getString(R.string.app_name), versionName == null ? "" : versionName));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

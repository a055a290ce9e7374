/*
 * Lets the user pick one of three audio quality levels and stores the choice under the
 * "audioLevel" preference as "ld", "md" or "hd". On creation the stored value is read to mark the
 * current level. Each row click writes a new value and moves the single visible check icon to that
 * row.
 */
package com.dalmedor.boomplayer.newUI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

public class AudioSettingActivity extends TransBaseActivity implements View.OnClickListener {
    /**
     * Check icons for the three rows, in the order normal, high and extreme; exactly one is
     * visible after showChooseIcon or any row click.
     */
    private ImageButton ib_normal;

    private ImageButton ib_high;

    private ImageButton ib_extreme;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_setting_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.audio_level1).setOnClickListener(this);
        findViewById(R.id.audio_level2).setOnClickListener(this);
        findViewById(R.id.audio_level3).setOnClickListener(this);

        ib_normal = (ImageButton) findViewById(R.id.audio_normal);
        ib_high = (ImageButton) findViewById(R.id.audio_high);
        ib_extreme = (ImageButton) findViewById(R.id.audio_extreme);

		/* 点击返回 */
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Runs only after the three icon fields are assigned above, because showChooseIcon
        // dereferences them.
        showChooseIcon();

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.audio_quality);
    }

    private void showChooseIcon() {

        // With no stored value, the default "md" marks the high row. Any value other than "ld" or
        // "md", such as "hd", marks the extreme row.
        String audioLevel = SharedPreferencesUitls.getString("audioLevel", "md");
        // Hides all three icons first, so only the chosen one is left visible.
        hideChooseIcon();
        if (audioLevel.equals("ld")) {
            ib_normal.setVisibility(View.VISIBLE);
        } else if (audioLevel.equals("md")) {
            ib_high.setVisibility(View.VISIBLE);
        } else {
            ib_extreme.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks on views other than the three level rows fall through the switch and change
        // nothing.
        switch (v.getId()) {
            case R.id.audio_level1:
                SharedPreferencesUitls.putString("audioLevel", "ld");
                hideChooseIcon();
                ib_normal.setVisibility(View.VISIBLE);
                break;
            case R.id.audio_level2:
                SharedPreferencesUitls.putString("audioLevel", "md");
                hideChooseIcon();
                ib_high.setVisibility(View.VISIBLE);
                break;
            case R.id.audio_level3:
                SharedPreferencesUitls.putString("audioLevel", "hd");
                hideChooseIcon();
                ib_extreme.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void hideChooseIcon() {
        ib_extreme.setVisibility(View.INVISIBLE);
        ib_normal.setVisibility(View.INVISIBLE);
        ib_high.setVisibility(View.INVISIBLE);
    }
}

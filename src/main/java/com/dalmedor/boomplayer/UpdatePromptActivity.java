/*
 * Shows an update prompt whose two buttons, cancel and yes, both just close the screen with
 * finish.
 */
package com.dalmedor.boomplayer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;

public class UpdatePromptActivity extends TransBaseActivity {
    private Button mCancelBtn;
    private Button mUpdateBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_window_update_prompt);

        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mUpdateBtn = (Button) findViewById(R.id.yes_btn);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The yes button takes the same path as cancel and sets no result, so a caller cannot tell
        // which button closed the prompt.
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

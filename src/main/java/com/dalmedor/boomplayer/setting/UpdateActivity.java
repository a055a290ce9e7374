/*
 * Shows the download progress of an app update while a receiver is registered between onCreate and
 * onDestroy. Progress broadcasts carry byte counts that are turned into a percentage on the bar.
 * The success and failure broadcasts both just close the screen, as does the back button.
 */
package com.dalmedor.boomplayer.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.telnovel.boomplayer.pad.R;

public class UpdateActivity extends Activity {

    private ProgressBar mUpdateProgressBar;
    private BroadcastReceiver mProccessReceive;
    private Button mBackButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_progress_layout);
        mUpdateProgressBar = (ProgressBar) findViewById(R.id.update_progressbar);
        mBackButton = (Button) findViewById (R.id.btn_back);
        mBackButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Listens for three custom actions; intents with any other action are ignored.
        mProccessReceive = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action.equals("BoomPlayer.Update.Progress")) {
                        int downloadSize = intent.getIntExtra("downloadSize", 0);
                        // A default of 1 keeps a missing total from reaching the zero check.
                        int totalSize = intent.getIntExtra("totalSize", 1);
                        setProgress(downloadSize, totalSize);
                    } else if (action.equals("BoomPlayer.Update.Successs")) {
                        finish();
                    } else if (action.equals("BoomPlayer.Update.Failed")) {
                        finish();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BoomPlayer.Update.Progress");
        intentFilter.addAction("BoomPlayer.Update.Successs");
        intentFilter.addAction("BoomPlayer.Update.Failed");
        registerReceiver(mProccessReceive, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mProccessReceive);
        mProccessReceive = null;
        super.onDestroy();
    }

    /**
     * Multiplies in long before dividing, so large sizes do not overflow int. For example, 512 of
     * 2048 bytes gives 25, and a total of 0 leaves the bar unchanged.
     */
    void setProgress(int downloadSize, int totalSize) {
        if (totalSize == 0) {
            return;
        }
        mUpdateProgressBar.setProgress((int) (downloadSize * 100L / totalSize));
    }
}

/*
 * Resets the stored timer settings in the private "palmmusic" preferences whenever a broadcast
 * arrives. The selected timer becomes the localized R.string.off text and the opened flag becomes
 * false.
 */
package com.dalmedor.boomplayer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telnovel.boomplayer.pad.R;

public class ShutdownBroadcastReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        sharedPreferenceClosed();
    }

    private void sharedPreferenceClosed(){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("preferences_key_timer_selected", context.getString(R.string.off));
        mEditor.putBoolean("preferences_key_timer_opened", false);
        // commit writes synchronously, so both values are stored before onReceive returns.
        mEditor.commit();
    }
}

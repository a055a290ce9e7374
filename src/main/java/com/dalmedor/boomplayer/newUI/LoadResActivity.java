package com.dalmedor.boomplayer.newUI;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.MusicApplication;

/**
 * Splash shown by MusicApplication.waitForDexopt on old devices (before API 21) while the
 * secondary dex is first installed. It runs in its own ":mini" process, installs the dex there,
 * records that for the waiting main process (MusicApplication.installFinish) and then closes its
 * process.
 */
public class LoadResActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        new LoadDexTask().execute();
    }

    @Override
    public void onBackPressed() {
        // The main process is waiting for the install; it cannot be left half done.
    }

    private class LoadDexTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                MultiDex.install(getApplication());
                ((MusicApplication) getApplication()).installFinish(getApplication());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finish();
            String processName = MusicApplication.getCurProcessName(LoadResActivity.this);
            if (processName != null && processName.contains(":mini")) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}

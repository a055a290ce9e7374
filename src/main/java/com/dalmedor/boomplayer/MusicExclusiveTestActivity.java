/*
 * Shows a MusicExclusive view: an instance is attached to a new RelativeLayout root that becomes
 * the content view, shown at once and destroyed before the activity itself.
 */
package com.dalmedor.boomplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telnovel.boomplayer.pad.MusicExclusive;

public class MusicExclusiveTestActivity extends Activity {
	
     MusicExclusive musicExclusive;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup rootViewGroup = new RelativeLayout(this);
		musicExclusive = (MusicExclusive) new MusicExclusive().getInstance(this, getResources(), rootViewGroup);
		setContentView(rootViewGroup);
		musicExclusive.show();
	}

	@Override
	protected void onDestroy() {
		musicExclusive.onDestroy();
		super.onDestroy();
	}
     
     
}

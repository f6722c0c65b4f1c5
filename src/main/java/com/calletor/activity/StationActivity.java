/*
 * Shows the station screen by inflating the station layout when the activity is created.
 */
package com.calletor.activity;

import android.app.Activity;
import android.os.Bundle;

public class StationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station);
	}
		
}

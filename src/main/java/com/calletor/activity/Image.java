/*
 * Shows a full-screen layout and at once launches an activity from another application package by
 * explicit component name.
 */
package com.calletor.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Image extends Activity {
    /** Called when the activity is first created. */
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// Fullscreen flags and the no-title request are applied before the content view is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams. FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.image);  

		Intent intent = new Intent();
		String packageName = "com.smzj.tenghua.pay.activity";
		// The target class name is the package name plus the activity suffix.
		ComponentName comp = new ComponentName(packageName, packageName
				+ ".FinanciaSupermarketActivity");
		intent.setComponent(comp);
		// NEW_TASK starts the external activity in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
    } 
}

package com.calletor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/*首页
 * 
 * */

public class Index extends Activity {
	//首页按钮及其打开的页面
	private int[] buttons = { R.id.imageButton3, R.id.imageButton4, R.id.imageButton5,
			R.id.imageButton6, R.id.imageButton7, R.id.imageButton8 };
	private Class<?>[] screens = { Wqftmain.class, Wylymain.class, Wyxx.class,
			Gywm.class, Image.class, StationActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		//启动消息推送服务
		startService(new Intent(this, ServerPushService.class));
		for (int i = 0; i < buttons.length; i++) {
			final Class<?> screen = screens[i];
			findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(Index.this, screen));
				}
			});
		}
	}
}

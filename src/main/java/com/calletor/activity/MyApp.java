package com.calletor.activity;

import android.app.Application;

/*全局变量
 * 
 * */

public class MyApp extends Application {
	private String quanbing = "0";//全屏标识，"0"为全屏
	private String nameid = "0";//用户编号
	private String name = "游客";//用户姓名

	public String getquanbing() {
		return quanbing;
	}

	public String getNameid() {
		return nameid;
	}

	public String getName() {
		return name;
	}
}

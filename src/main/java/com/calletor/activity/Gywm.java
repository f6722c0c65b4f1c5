/*
 * Shows a fixed information screen: one list row holding a long block of text, with an inflated
 * header above it and a footer below. Two image buttons sit alongside the list: the first closes
 * the screen, and the second opens Index and then closes this one. Both buttons swap their image
 * on press and on release as visual feedback, and they leave the touch unconsumed so their click
 * handlers still run.
 */
package com.calletor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Gywm extends Activity {
	private ImageButton img1,img2;
	private ListView listView=null;
	private View loadMoreView;
	private View loadMoreViewtop;
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gywm);
		List<String> notices=new ArrayList<String>();
		listView = (ListView) findViewById(R.id.list);
        
			// The list gets exactly one row: a single map holding the whole multi-paragraph text
			// under the "title" key.
			Map<String, Object> map2;
			String gywm="            安阳市民之家位于文峰大道东段，建筑面积66000平方米，由行政便民服务中心、公共资源交易中心、房产交易中心、社保服务中心、规划展示馆五大功能区构成，集行政审批服务、便民服务、政民互动、公共资源交易、效能监察、城市综合展示六大平台于一体，是我市高效快捷的行政审批服务平台，方便广大市民办事的基地，对外开放、招商引资的名片，党风廉政建设的重要窗口，践行群众路线、转变政府作风的重要载体。"+
				"\n            行政便民服务大厅设在东西配楼，共6个厅，进驻职能部门和企事业单位66家、行政审批服务项目422项，设前台窗口220个，后台审批室、档案资料室105间。西配楼以行政审批为主，提供各类证照办理、行政审批和配套的中介服务；东配楼以便民服务为主，提供水、电、气、暖、通信、有线电视等咨询、报装、维修、过户、缴费，出入境、车辆和驾驶员证照办理、交通违法处理、公交卡、老年人优待证，以及金融、商务、文印等服务。"+
				"\n            市民之家在全省率先推行了审批服务“五个一”改革，即一个领导主管、一个科室主办、一个窗口对外、一枚印章签批、一站式办结，着力简政放权、提速增效。推行行政审批首席代表制，各窗口单位分管领导担任首席代表，常驻窗口办公，及时签批授权范围内审批服务事项。引入行政效能监察机制，市纪委派驻专职机构常驻市民之家，就近监督为民服务情况。"+
				"是我市服务部门多、办事效率高、监督力度大的多功能一站式的公共服务平台。";
				map2 = new HashMap<String, Object>();
				map2.put("title", gywm);
				data.add(map2);
				
		// Header and footer are added before setAdapter, which older Android releases require for
		// addHeaderView.
		loadMoreViewtop = getLayoutInflater().inflate(R.layout.smzjjj, null);
		listView.addHeaderView(loadMoreViewtop);
		loadMoreView = getLayoutInflater().inflate(R.layout.listcontent6, null);
		listView.addFooterView(loadMoreView);
		listView.setAdapter(new MyAdspter1(Gywm.this,data)); 
		img1=(ImageButton)findViewById(R.id.imageButton1);
		img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing returns the user to whatever activity is beneath this one in the back
				// stack.
				Gywm.this.finish();
				
			}
		});
		img1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN shows the pressed image and ACTION_UP restores the normal one.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					ImageButton imb=(ImageButton)v;
					imb.setImageDrawable(getResources().getDrawable(R.drawable.back21));
					
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ImageButton imb=(ImageButton)v;
					imb.setImageDrawable(getResources().getDrawable(R.drawable.back2));
					
				}
				// Returning false leaves the event unconsumed, so the click listener still
				// receives the tap.
				return false;
			}
		});
		img2=(ImageButton)findViewById(R.id.imageButton2);
		img2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Gywm.this, Index.class);
				startActivity(intent);
				// Finishing after starting Index keeps this screen out of the back stack.
				Gywm.this.finish();
			}
		});
		img2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					ImageButton imb=(ImageButton)v;
					imb.setImageDrawable(getResources().getDrawable(R.drawable.indexck21));
					
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					ImageButton imb=(ImageButton)v;
					imb.setImageDrawable(getResources().getDrawable(R.drawable.indexck2));
					
				}
				return false;
			}
		});
		
	}

}

/*
 * Shows a web page inside this screen. onCreate takes the address passed in the launching intent
 * under "weburl" and loads it with zoom and JavaScript turned on. The inner client class keeps
 * every link the page follows inside the same WebView. Two header image buttons either close this
 * screen or open Index and close this one, and their touch listeners only swap the pressed and
 * released images.
 */
package com.calletor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*留言首页
 * 
 * */

public class Wyllindex extends Activity {
	private WebView webView;
	private ImageButton img1,img2;//顶部左侧返回按钮，右侧返回首页按钮
	private MyApp myApp;//全局变量
	private String naid,userName,secretFlag,department;//用户编号，用户姓名，匿名标识，部门
	private String value,subtitle;//分类名称，内容标题
	// listview控制，暂时不用
	private ListView listView = null;
	private View loadMoreView;
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	
	/**
	 * requestWindowFeature and the full-screen flags are applied before setContentView, because
	 * window features cannot be requested once content has been attached.
	 */
	@SuppressLint("NewApi") 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		//去掉标题栏，根据配置决定是否全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全局变量
		myApp = (MyApp)getApplication();
		// A value of "0" from the application object turns on full-screen and any other value
		// keeps the status bar; equals is called on the returned string, so it must not be null.
		String quanbingFlag = myApp.getquanbing();
		 //全屏
		 if(quanbingFlag.equals("0")){getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
	                WindowManager.LayoutParams.FLAG_FULLSCREEN); } 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wyllindex);
        /*
         * 全局变量（用户信息）
         * */
        myApp = (MyApp)getApplication();
		myApp.getNameid();
		userName=myApp.getName();
		//取出前一个页面传递过来的网址
		Intent intent = getIntent();   
        // This local variable, not the field of the same name, holds the address read from the
        // "weburl" extra.
        String value = intent.getStringExtra("weburl");   
        webView = (WebView) findViewById(R.id.webView1);
        webView.loadUrl(value); 
        //支持缩放
        webView.getSettings().setSupportZoom(true);
      //支持脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //链接在本WebView中打开
        webView.setWebViewClient(new webViewClient());
        /*
         *返回前一个窗口
         * */
		img1=(ImageButton)this.findViewById(R.id.imageButton1);  
	    img1.setOnClickListener(new View.OnClickListener() {  
	         public void onClick(View v) {  
	        	 finish();  
	         }  
	    });
	    // Returning false leaves the touch unconsumed, so the click listener above still calls
	    // finish. The listener only shows the pressed image on ACTION_DOWN and restores the normal
	    // image on ACTION_UP.
	    img1.setOnTouchListener(new ImageButton.OnTouchListener(){    
            public boolean onTouch(View v, MotionEvent event) {    
            //当按钮按下的时候执行此语句   
                if(event.getAction()==MotionEvent.ACTION_DOWN)    
                {    
                	img1.setImageDrawable(getResources().getDrawable(R.drawable.back1));  
                }    
            //当按钮抬起的时候执行此语句   
                else if(event.getAction()==MotionEvent.ACTION_UP){    
                	img1.setImageDrawable(getResources().getDrawable(R.drawable.back));  
                }    
                return false;    
            }    
        });
		/*
		 * 返回首页
		 * */
		img2= (ImageButton)this.findViewById(R.id.imageButton2);
		img2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent1 = new Intent();
			     // Index is started first and this activity is then finished, so pressing Back
			     // from Index does not return to this screen.
			     intent1.setClass(Wyllindex.this, Index.class);
			     startActivity(intent1);
			     finish(); //  结束当前的Activity的生命周期 
				
			}
		});
		
		// Does the same pressed/released image swap as the back button, using the home-button
		// images.
		img2.setOnTouchListener(new ImageButton.OnTouchListener(){    
	        public boolean onTouch(View v, MotionEvent event) {    
	        //当按钮按下的时候执行此语句   
	            if(event.getAction()==MotionEvent.ACTION_DOWN)    
	            {    
	            	img2.setImageDrawable(getResources().getDrawable(R.drawable.indexck1));  
	            }    
	        //当按钮抬起的时候执行此语句   
	            else if(event.getAction()==MotionEvent.ACTION_UP){    
	            	img2.setImageDrawable(getResources().getDrawable(R.drawable.indexck));  
	            }    
	            return false;    
	        }    
	    });
    }
	/**
	 * 客户端处理
	 * */
	class webViewClient extends WebViewClient {
 
        /**
         * Loading the url in the same view and returning true keeps link navigation inside this
         * WebView rather than passing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    } 
}

/*
 * Shows a message form and sends it to a remote service. onCreate sets up the window, stores three
 * intent extras in fields and adds the form as the footer of a list. The submit button checks that
 * the name and content are filled in. An AsyncTask then sends both values, URL-encoded, as query
 * parameters of a GET request and reads the whole reply. onPostExecute shows the returned message
 * and closes the screen only when the success text comes back. Header buttons close the screen or
 * go to Index.
 */
package com.calletor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

/*留言提交页面
 * 
 * */

public class Wylymain extends Activity {
	private ImageButton img1,img2;//顶部左侧返回按钮，右侧返回首页按钮
	private MyApp myApp;//全局变量
	private String naid,userName,secretFlag,department;//用户编号，用户姓名，匿名标识，部门
	private String value,subtitle;//分类名称，内容标题
	// listview，用于放置留言表单
	private ListView listView = null;
	private View loadMoreView;
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	
	@SuppressLint("NewApi") 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		//去掉标题栏，根据配置决定是否全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全局变量
		myApp = (MyApp)getApplication();
		String quanbingFlag = myApp.getquanbing();
		 //全屏
		 if(quanbingFlag.equals("0")){getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
	                WindowManager.LayoutParams.FLAG_FULLSCREEN); } 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wyly);
        /*
         * 全局变量（用户信息）
         * */
        myApp = (MyApp)getApplication();
		myApp.getNameid();
		userName=myApp.getName();
		//取出前一个页面传递过来的数据或者标识（分类名称）
		Intent intent = getIntent();   
        // The extras "resultData", "resultData1" and "resultData2" fill value, subtitle and
        // department; a key missing from the intent leaves its field null.
        value = intent.getStringExtra("resultData");   
        subtitle = intent.getStringExtra("resultData1");   
        department = intent.getStringExtra("resultData2");  
     	//留言表单作为列表底部视图
     	loadMoreView=getLayoutInflater().inflate(R.layout.wyly1, null);
     	listView = (ListView)findViewById(R.id.list); 
     	// The footer is added before setAdapter, which older ListView versions require. The data
     	// list is never filled in this class.
     	listView.addFooterView(loadMoreView);//设置列表底部视图 
     	listView.setAdapter(new MyAdspter1(this,data) ); 
     	// These are final so that both the click listener and the anonymous background task can
     	// read the two fields.
     	final EditText  edittext,edittext2;
		edittext = (EditText)loadMoreView.findViewById(R.id.editText1);//姓名编辑框
		edittext2 = (EditText)loadMoreView.findViewById(R.id.editText2);//留言内容编辑框
     	final Button button1 = (Button) loadMoreView.findViewById(R.id.button2); 
     	//留言提交，将用户姓名和留言内容组合成url，提交到留言服务器
     	button1.setOnClickListener(new View.OnClickListener() { 
     		// The name is checked before the content, so when both are blank only the "请输入姓名"
     		// prompt appears.
     		public void onClick(View v) { 
     			//如果姓名或者留言内容为空
     			if(edittext.getText().toString()==null||edittext.getText().toString().length()==0){
     				Toast.makeText(Wylymain.this, "请输入姓名", Toast.LENGTH_SHORT).show();
     			}else if(edittext2.getText().toString()==null||edittext2.getText().toString().length()==0){
     				Toast.makeText(Wylymain.this, "请输入内容", Toast.LENGTH_SHORT).show();
     			}else{
     				// doInBackground runs off the main thread and returns one of three fixed
     				// strings. onPostExecute shows that string on the main thread.
     				new AsyncTask<Void, Void, String>() {//后台提交留言，返回提示，完成后在界面显示
     				@Override
     				protected String doInBackground(Void... params) {
     				try{
     					//将姓名和留言内容组合成url，提交到留言服务器
     					 String userName = URLEncoder.encode(edittext.getText().toString(), "UTF-8");
     			         String commentContent = URLEncoder.encode(edittext2.getText().toString(), "UTF-8");
     					URL myURL = new URL("http://mobile.consult.example/Json2zxft.aspx?key=7&txtUserName="+userName+"&txtCommentContent="+commentContent);
     					//提交留言
     					URLConnection ucon = myURL.openConnection();
     					// getInputStream sends the request. The reply is then drained into baf one
     					// byte at a time until read returns -1, but those bytes are never
     					// inspected, so any reply read without an IOException counts as success.
     					InputStream is = ucon.getInputStream();
     					BufferedInputStream bis = new BufferedInputStream(is);
     					ByteArrayBuffer baf = new ByteArrayBuffer(50); 
     					//读取返回数据
     					while(true){ 
     						int current = bis.read();
     						if (current == -1) {
     							break;
     							}
     						baf.append((byte) current);
     					}
     					bis.close();
     					return "提交留言成功～";
     				} catch (MalformedURLException e) {
     					e.printStackTrace(); 
     					// The two error strings differ so that a malformed URL ("出错1") can be told
     					// apart from a connection or read failure ("出错2").
     					return "出错1";
     				}catch (IOException e) {
     					e.printStackTrace(); 
     					return "出错2";
     				}
     				}
     				@Override
     				protected void onPostExecute(String result) {
     					Toast.makeText(Wylymain.this, result, Toast.LENGTH_SHORT).show();
     					// Success is detected by matching the exact success text returned above,
     					// so the two literals must stay identical. With either error string the
     					// form stays open and the user can submit again.
     					if (result.equals("提交留言成功～")) {
     						finish();
     					}
     				}
     				}.execute();
     			}
     		}
     	});
     	/*
		 * 返回前一个窗口
		 * **/
		img1=(ImageButton)this.findViewById(R.id.imageButton1);  
	    img1.setOnClickListener(new View.OnClickListener() {  
	         public void onClick(View v) {  
	        	 finish();  
	         }  
	    });
	    
	    // Swaps the back-button image on press and release; returning false lets the click
	    // listener still run.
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
			     // Index is opened before this activity finishes, so Back from Index does not come
			     // back to the form.
			     intent1.setClass(Wylymain.this, Index.class);
			     startActivity(intent1);
			     finish(); //  结束当前的Activity的生命周期 
				
			}
		});
		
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
}

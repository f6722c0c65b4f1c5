/*
 * Lets the user write a letter and send it to a remote mail service. onCreate reads the user id
 * and name from the application object and picks an address from the device's network interfaces.
 * It then builds the form as a list footer and starts a background lookup that may replace that
 * address with one reported by a remote service. The submit button checks the title and body, then
 * an AsyncTask sends the encoded fields with the id, name, IP and anonymity flag as a GET request.
 * The text from the reply's first JSON element is shown to the user.
 */
package com.calletor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线写信
 * */

public class Wyxx extends Activity {
	private ImageButton img1,img2;//顶部左侧返回按钮，右侧返回首页按钮
	private MyApp myApp;//全局变量
	/**
	 * ipAddress is written by onCreate on the main thread and by AibangAsyncTask on its background
	 * thread. The submit task reads whatever value it holds at send time.
	 */
	private String naid,userName,secretFlag,ipAddress;//用户编号，用户姓名，匿名标识，用户ip
	private ProgressDialog myDialog;//提示对话框，暂未用
	private AibangAsyncTask mAsyncTask;//获取ip
	// listview，用于放置写信表单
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
        setContentView(R.layout.wyxx);
        /*
         * 全局变量（用户信息）
         * */
        myApp = (MyApp)getApplication();
		naid=myApp.getNameid();
		userName=myApp.getName();
		Toast.makeText(Wyxx.this, userName, Toast.LENGTH_SHORT).show();
		//手机IP地址
        try {
            // Every interface and every address is visited without stopping early, so ipAddress
            // ends up as the last non-loopback address enumerated, IPv4 or IPv6. If none is found,
            // or on SocketException, it stays null.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                         ipAddress = inetAddress.getHostAddress();
                         
                    }
                }
            }
        } catch (SocketException ex) {
        	
        }

		//写信表单作为列表底部视图
     	loadMoreView=getLayoutInflater().inflate(R.layout.wyxx1, null);
     	listView = (ListView)findViewById(R.id.list); 
     	// The form is added as a footer before setAdapter, which older ListView versions require.
     	// The data list stays empty in this class.
     	listView.addFooterView(loadMoreView);//设置列表底部视图 
     	listView.setAdapter(new MyAdspter1(this,data) ); 
		EditText  edittext,edittext2,edittext3,edittext4;
		edittext = (EditText)loadMoreView.findViewById(R.id.editText1);
		edittext2 = (EditText)loadMoreView.findViewById(R.id.editText2);
		edittext3 = (EditText)loadMoreView.findViewById(R.id.editText3);
		edittext4 = (EditText)loadMoreView.findViewById(R.id.editText4);
		RadioButton  my1;
		RadioButton  my2;
		my1=(RadioButton) loadMoreView.findViewById(R.id.my1);
		my2=(RadioButton) loadMoreView.findViewById(R.id.my2);
		RadioGroup radioGroup =(RadioGroup) loadMoreView.findViewById(R.id.radioGroup);
		// This is set before any listener can run, so a letter sent without touching the radio
		// group carries IsSecretUser=0.
		secretFlag="0";//默认不匿名
		
		final Button button1 = (Button) loadMoreView.findViewById(R.id.button2); 
		/*
		 * 提交（在线写信），参数：标题，内容，是否匿名，用户ID，手机IP，邮件，手机
		 * */
		button1.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				// The title (editText1) is checked before the body (editText2). Email and phone
				// (fields 3 and 4) may be left blank and are then sent as empty parameters, e.g.
				// "UserEmail=&".
				if(edittext.getText().toString()==null||edittext.getText().toString().length()==0){
    				Toast.makeText(Wyxx.this, "请输入标题", Toast.LENGTH_SHORT).show();
    			}else if(edittext2.getText().toString()==null||edittext2.getText().toString().length()==0){
    				Toast.makeText(Wyxx.this, "请输入正文", Toast.LENGTH_SHORT).show();
    			}else{
					new AsyncTask<Void, Void, String>() {//后台提交信件，返回提示，完成后在界面显示
					@Override
					protected String doInBackground(Void... params) {
					try{
						/*
						 * 参数URL编码
						 */
						String str2 = edittext2.getText().toString();
						// The one-argument encode uses the platform default charset; for example
						// "a&b" becomes "a%26b", so user text cannot split the query string.
						str2=URLEncoder.encode(str2);
				        
				        String str3 = edittext3.getText().toString();
				        str3=URLEncoder.encode(str3);
				        
				        String str4 = edittext4.getText().toString();
				        str4=URLEncoder.encode(str4);
				        
				        String str5 = edittext.getText().toString();
				        str5=URLEncoder.encode(str5);
				        
				        String encodedName=URLEncoder.encode(userName);
				        // naid, ipAddress and secretFlag are appended as they are. If ipAddress is
				        // still null, string concatenation writes the text "null" into UserIP.
				        InputStream is = new URL("https://json.mail.example/WriteMail.aspx?Userid="+naid+"&UserName="+encodedName+"&UserEmail="+str3+"&UserPhone="+str4+"&UserIP="+ipAddress+"&Title="+str5+"&Contents="+str2+"&IsSecretUser="+secretFlag).openConnection().getInputStream();
						BufferedInputStream bis = new BufferedInputStream(is);

						ByteArrayBuffer baf = new ByteArrayBuffer(50); 
						/*
						 * 读取返回数据
						 */
						while(true){ 
							int current = bis.read();
							if (current == -1) { 
								break; 
								}
							baf.append((byte) current);
						}
						bis.close();

						// The reply must be a JSON array whose first element has a "retrun" key.
						// An empty array, a missing key or non-JSON text throws JSONException, and
						// the method falls through to return null.
						String myString=EncodingUtils.getString(baf.toByteArray(), "utf-8");
						JSONArray jsonArray = new JSONArray(myString);

						JSONObject item=jsonArray.getJSONObject(0);

						return item.getString("retrun");

					}catch (MalformedURLException e) {
						e.printStackTrace();
					}catch (IOException e) {
						e.printStackTrace();
					}catch (JSONException e) {
						e.printStackTrace();
					}
					// null is the single failure signal for onPostExecute and covers URL, network
					// and parse errors alike.
					return null;
					}
					@Override
					protected void onPostExecute(String result) {
						// Any text the server returns is treated as a result: it is shown and the
						// screen closes, even when the text describes a problem. Only null keeps
						// the form open, with the connection-failure message.
						if (result != null) {
							Toast.makeText(Wyxx.this, result, Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(Wyxx.this, "连接服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
					}.execute();
				}
		}});
		/**
		 * 是否匿名
		 * */
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
			@Override 
			public void onCheckedChanged(RadioGroup group, int checkedId ) { 
				// Only the button with id my1 sets "1". Any other checked id, including my2, or -1
				// when the selection is cleared, sets "0".
				if (checkedId == R.id.my1) {
					secretFlag ="1";	
				}else{
					secretFlag="0";
				} 
			}
		
		});
		/*
		 * 返回前一个页面
		 * */
		img1=(ImageButton)this.findViewById(R.id.imageButton1);  
	    img1.setOnClickListener(new View.OnClickListener() {  
	         public void onClick(View v) {  
	        	 finish();  
	         }  
	    });
	    img1.setOnTouchListener(new ImageButton.OnTouchListener(){    
            public boolean onTouch(View v, MotionEvent event) {    
            // 当按钮按下的时候执行此语句 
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
			     intent1.setClass(Wyxx.this, Index.class);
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
		//异步从服务器获取ip地址
		 mAsyncTask=new AibangAsyncTask("search"); 
		  // The lookup starts last and runs while the user is typing. Whether the remote address
		  // or the interface address is sent depends on whether the lookup finishes before submit
		  // is tapped.
		  mAsyncTask.execute(); 
    }
	 /*
	 * 安卓返回之后关闭当前窗口
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns false, reporting the key as unhandled. Every other
        // key is passed to the superclass, and its answer is returned.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
             finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
   }
	@SuppressLint("NewApi") 
	/*
	 * IP地址
	 */
	private class AibangAsyncTask extends AsyncTask<Void, Void, JSONObject> {
	    private Exception mException = null;

	    private String mAction = null;

	    public AibangAsyncTask(String action) {
	        mAction = action;

	    }

	    
	    @Override
	    protected void onPreExecute() {
	    }

	    // 后台任务执行完后调用
	    @Override
	    protected void onPostExecute(JSONObject result) {
	       
	    }

		@Override
	    protected JSONObject doInBackground(Void... params) {
	        try { 
	        	URL myURL = new URL("http://www.iplookup.example/4.php");  
	        	URLConnection ucon = myURL.openConnection();
	    		InputStream is = ucon.getInputStream();
	    		BufferedInputStream bis = new BufferedInputStream(is);
	    		ByteArrayBuffer baf = new ByteArrayBuffer(50); 

	    		/*
	    		 * 读取返回数据
	    		 */
	    		while(true){ 
	    			int current = bis.read();
	    			if (current == -1) { 
	    				break; 
	    				}
	    			baf.append((byte) current);
	    		}
	    		bis.close();

	    		String myString=EncodingUtils.getString(baf.toByteArray(), "utf-8");
	    		JSONArray jsonArray = new JSONArray(myString);

	    		JSONObject item=jsonArray.getJSONObject(0);
	    		// This write happens on the background thread. A failure anywhere before this line
	    		// leaves the interface address chosen in onCreate unchanged.
	    		ipAddress=item.getString("ip");
	        } catch (Exception e) {
	            // Any exception, including a non-array reply or a missing "ip" key, is stored in
	            // mException, and nothing here shows it to the user.
	            mException = e;
	        }
	        return null;
	    }

	}
}

/*
 * Shows a list of items fetched as a JSON array from a server for the department code passed in
 * the launching intent, and lets the user rate each item in a three-choice dialog or open a detail
 * screen for it. onCreate builds the first query URL with lx set to "1" and starts
 * AibangAsyncTask. The task downloads and parses the array into the shared data list, then binds
 * MyAdspter3 to it. A rating tap rewrites sturl, sets lx to "2" and runs a new task, whose
 * completion shows a toast instead of rebinding the list. The activity, the task and the adapter
 * share sturl, lx, myDialog and data, so each task reads whatever those fields hold when it runs.
 */
package com.calletor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Pyjdlist extends Activity {
	
	/**
	 * Query URL read by the next task's doInBackground; each rating click overwrites it before
	 * starting a task.
	 */
	private String sturl;
	private URL myURL;
	/**
	 * value is the department code from the "resultData" extra, reused in rating URLs and passed
	 * on to the detail screen; lx selects the mode: "1" loads the list, "2" marks a rating
	 * request.
	 */
	private String value,lx;
	/**
	 * Shown in onPreExecute and dismissed in onPostExecute; each new task replaces the reference.
	 */
	private ProgressDialog myDialog;
	private ListView listView=null;
	private ImageButton img1,img2;
	private View loadMoreView;// 底部视图
	private Button loadMoreButton;
	private MyApp myApp;
	/**
	 * Rows are appended by doInBackground and read by the adapter; this code only ever appends to
	 * the list.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(); 

	private AibangAsyncTask mAsyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// A window feature has to be requested before setContentView, so this comes ahead of the
		// layout setup.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myApp=((MyApp)getApplication());
 		// When getquanbing returns "0" the window goes fullscreen; any other value keeps the
 		// status bar.
 		if (myApp.getquanbing().equals("0")){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,          
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pyjdlist);
		this.listView=(ListView)findViewById(R.id.list);
		Intent intent =getIntent();
				
        value=intent.getStringExtra("resultData");
		lx="1";
		
		// Initial list query for the department; value is appended exactly as received from the
		// intent.
		sturl="http://vote.example/Json2Vote.aspx?key=2&dep="+value;
		
		listView.setOnItemClickListener( new OnItemClickListener(){ 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
				System.out.println("第0项被点击"); 
				// Rows are the HashMaps built in doInBackground, which is why this cast holds.
				HashMap<?, ?> map=(HashMap<?, ?>) listView.getItemAtPosition(position);
				String uids=(String) map.get("id"); 
				
			} 
			}); 

		img1=(ImageButton)findViewById(R.id.imageButton1);
		img1.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
					Pyjdlist.this.finish();
			}
		});
		// Swaps the back icon while the button is pressed; returning false lets the click listener
		// still run and call finish().
		img1.setOnTouchListener(new OnTouchListener(){
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
               if(event.getAction()==MotionEvent.ACTION_DOWN){
            	   ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.back1));
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                	((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.back));
                }  	
		 		return false;
			}	          	         	               
		});
		img2=(ImageButton)findViewById(R.id.imageButton2);
		img2.setOnClickListener(new OnClickListener(){	
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent();
				// Opens Index and closes this screen, so it does not stay on the back stack.
				intent.setClass(Pyjdlist.this,Index.class);
				Pyjdlist.this.startActivity(intent);
				Pyjdlist.this.finish();
			}
		});
		// Same press feedback as the back button, using the home icons.
		img2.setOnTouchListener(new OnTouchListener(){	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
              if(event.getAction()==MotionEvent.ACTION_DOWN){
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.indexck1));
               }else if(event.getAction()==MotionEvent.ACTION_UP){
				((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.indexck));
               }  	
		 		return false;
			}	          		         
		});	
		
		// The first task runs with lx "1", so its result fills data and binds the adapter.
		mAsyncTask = new AibangAsyncTask("search");
		mAsyncTask.execute();
	}
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // The back key closes the screen directly; returning false here skips the default
	     // handling in super.
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	 Pyjdlist.this.finish();
	           return false;
	   } else {
	     return super.onKeyDown(keyCode, event);
	  }
	  }
	
	@SuppressLint("NewApi")
	private class AibangAsyncTask extends AsyncTask<Void, Void, JSONObject> {
		
		 private String mAction;
		 
		 /**
		  * Set by doInBackground on any failure and checked in onPostExecute to choose the error
		  * toast.
		  */
		 private Exception mException;
		 
		 public AibangAsyncTask(String action) {
			 mAction = action;
		 }
		 
		 @Override
		 protected void onPreExecute() {
			 // Shows an indeterminate progress dialog that the user can cancel, on the UI thread,
			 // before the download starts.
			 if (lx=="2"){
			    myDialog = ProgressDialog.show(Pyjdlist.this, "正在连接服务器..", "连接中,请稍后..", true, true);
			 }else{
			    myDialog = ProgressDialog.show(Pyjdlist.this, "正在连接服务器..", "连接中,请稍后..", true, true);
			 }
		}
		 
		 @Override
		 protected void onPostExecute(JSONObject result) {
			 // In list mode the adapter is bound over data even after a failure, so an empty list
			 // plus the failure toast appears; in rating mode the success toast shows only when no
			 // exception was recorded.
			 if(lx!="2"){
   		   	     listView.setAdapter(new MyAdspter3(Pyjdlist.this ,data));
			 }else if (mException == null){
				 Toast.makeText(Pyjdlist.this, "投票完成", Toast.LENGTH_SHORT).show();
			 }
			 if (mException != null){
				 Toast.makeText(Pyjdlist.this, "连接服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
			 }
			 // Dismissed last, so it closes whether the request succeeded or failed.
			 myDialog.dismiss();
		 }

        @Override
		 protected JSONObject doInBackground(Void... params) {
		 JSONObject obj = null;
		 String result = null;
		 
		 try {
			 // Runs off the UI thread; the whole body is read byte by byte into a buffer that
			 // starts at 50 bytes and grows, then decoded as UTF-8.
			 myURL = new URL(sturl);
			 URLConnection ucon = myURL.openConnection(); 
			 InputStream is = ucon.getInputStream();
			 BufferedInputStream bis = new BufferedInputStream(is);
		     ByteArrayBuffer baf = new ByteArrayBuffer(50);
		     int current = 0;

		     while((current = bis.read()) != -1){
		            baf.append((byte)current);
		     }
		     bis.close();
		     String myString = EncodingUtils.getString(baf.toByteArray(), "utf-8");
		     // The reply must be a top-level JSON array; anything else throws and is stored in
		     // mException.
		     JSONArray jsonArray = new JSONArray(myString);
	 
			 List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();	
		     
			 // Only list mode turns entries into rows; in rating mode the array is parsed but its
			 // content is not kept.
			 if (lx=="1") { 

				 for (int i = 0; i < jsonArray.length(); i++) 
				 { 
				    // getString throws if any of the five keys is missing, which ends the loop;
				    // rows added for earlier entries stay in data.
				    JSONObject jsonObject = jsonArray.getJSONObject(i);
				    String title=jsonObject.getString("Title");
				    String uid=jsonObject.getString("ID");
				    String info=jsonObject.getString("Content"); 
				    String img=jsonObject.getString("ImageUrl");
				    String sub=jsonObject.getString("SubTitle");
					 
		            Map<String,Object> map = new HashMap<String,Object>(); 
		            map.put("title", title); 
		            map.put("id", uid);
		            map.put("info", info); 
		            map.put("image1", img); 
		            map.put("subtitle", sub); 
		            list.add(map);
		            // data is changed here on the background thread, and onPostExecute binds it
		            // only afterwards.
		            data.add(map); 				    
				 }
			 }
			
		 } catch (Exception e) {
			 mException = e;
		 }     
		 try {
			 if (result != null) {
				 obj = new JSONObject(result);
			 }
		 } catch (Exception e) {
			 mException = e;
			 obj = null;
		 }
       return obj;
	}     
}
	
	/**
	 * Adapter over the row maps: each row shows an image, a title and info text, plus a rate
	 * button and a detail button.
	 */
	public class MyAdspter3 extends BaseAdapter {
		  
		 private Context context;  
	     private LayoutInflater layoutInflater; 
	     private List<Map<String,Object>> data; 
	     /**
	      * getView passes it a Callable that downloads the bitmap for each row.
	      */
	     RemoteImageHelper lazyImageHelper  = new RemoteImageHelper();
	  
	     public MyAdspter3(Context context,List<Map<String,Object>> data){ 
	         this.context = context;   
	         this.data = data;   
	         this.layoutInflater = LayoutInflater.from(context);  
	     }  
	     @Override  
	     public int getCount() {  
	         return data.size();
	     } 
	
	     @Override  
	     public Object getItem(int position) {  
	         return data.get(position);  
	     } 
	  
	     @Override  
	     public long getItemId(int position) {  
	        return position;  
	     }  
	  
	     @Override  
	     public View getView(int position, View convertView, ViewGroup parent) {  
	         Zujian zujian=null;  
	          
	         // Holder pattern: child views are looked up once per inflated row and kept in its
	         // tag, so recycled rows skip findViewById.
	         if(convertView==null){  
	        	  zujian=new Zujian();  
		          //获得组件，实例化组件  
		          convertView=layoutInflater.inflate(R.layout.pyjdlistitem, null);  
		          zujian.image=(ImageView)convertView.findViewById(R.id.imageView1);  
		          zujian.title=(TextView)convertView.findViewById(R.id.title);
		          // view and btn2 both point at the same button2 widget; btn2 gets the detail
		          // listener.
		          zujian.view=(Button)convertView.findViewById(R.id.button2);
		          zujian.info=(TextView)convertView.findViewById(R.id.info); 
		          zujian.btn=(Button)convertView.findViewById(R.id.button1);
		          zujian.btn2=(Button)convertView.findViewById(R.id.button2);
		          convertView.setTag(zujian);  
	         }else{  
	                 zujian=(Zujian)convertView.getTag();  
	         }            
		     // id and subtitle are final so the listeners below can capture this row's values.
		     HashMap<?, ?> map=(HashMap<?, ?>) listView.getItemAtPosition(position);
			 final String id=(String) map.get("id"); 
			 final String subtitle=(String) map.get("subtitle");

	         // Listeners are replaced on every bind, so a recycled row acts on its current item,
	         // not the one it was inflated for.
	         zujian.btn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
			            Dialog ad = new AlertDialog.Builder(Pyjdlist.this)
				        .setIcon(R.drawable.icon_1_n)// 设置标题的图片
				        .setTitle("喜好调查")// 设置对话框的标题
				        .setMessage("您对该窗口的工作评议为:")// 设置对话框的内容
				        .setPositiveButton("满意", new DialogInterface.OnClickListener(){
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				            	lx="2";
				            	// subtitle "0" sends a department rating with key=5 and value; any
				            	// other subtitle sends a per-item rating with key=4 and the row
				            	// id. The positive button sends radio=1, neutral radio=2, negative
				            	// radio=3. For example, id "17" with subtitle "1" and the positive
				            	// button gives per=17&radio=1.
				            	if (subtitle.equals("0")){
				            	   sturl="http://vote.example/Json2Vote.aspx?key=5&dep="+value+"&radio=1";
				            	}else{
				            	   sturl="http://vote.example/Json2Vote.aspx?key=4&per="+id+"&radio=1";
				            	}
					        	// lx was set to "2" just before, so this task's onPostExecute
					        	// shows the vote toast instead of rebinding the list.
					        	mAsyncTask = new AibangAsyncTask("search");
					        	mAsyncTask.execute();
				            }
				        }).setNegativeButton("不满意", new DialogInterface.OnClickListener(){
				            public void onClick(DialogInterface dialog, int which){
				            	lx="2";
				            	if (subtitle.equals("0")){
				            	   sturl="http://vote.example/Json2Vote.aspx?key=5&dep="+value+"&radio=3";
				            	}else{
				            	   sturl="http://vote.example/Json2Vote.aspx?key=4&per="+id+"&radio=3";
				            	}
					        	mAsyncTask = new AibangAsyncTask("search");
					        	mAsyncTask.execute();
				            }
				        }).setNeutralButton("较满意", new DialogInterface.OnClickListener(){
				            public void onClick(DialogInterface dialog, int which){
				            	lx="2";
				            	if (subtitle.equals("0")){
				            	   sturl="http://vote.example/Json2Vote.aspx?key=5&dep="+value+"&radio=2";
				            	}else{
				            	   sturl="http://vote.example/Json2Vote.aspx?key=4&per="+id+"&radio=2";
				            	}
					        	mAsyncTask = new AibangAsyncTask("search");
					        	mAsyncTask.execute();
				            }
				        }).create();
				        ad.show();
					}
	         });	         

	         zujian.btn2.setOnClickListener(new OnClickListener(){
					public void onClick(View arg0) {
						// Passes the row id, subtitle and department code to Wylymain under three
						// extra keys.
						Intent intent = new Intent(Pyjdlist.this,Wylymain.class);
						intent.putExtra("resultData",id);
						intent.putExtra("resultData1",subtitle);
						intent.putExtra("resultData2",value);
						Pyjdlist.this.startActivity(intent);
					}
	          });	
	         
            // Reads the URL straight from data; when the download fails, getBitmapFromURL returns
            // null.
            final String src = (String) data.get(position).get("image1");
            Bitmap bimage = lazyImageHelper.getImage(this, src, new Callable<Bitmap>() {
                public Bitmap call() { return getBitmapFromURL(src); }
            });
	        zujian.image.setImageBitmap(bimage);
	        zujian.title.setText((String) data.get(position).get("title"));
	        zujian.info.setText((String) data.get(position).get("info"));
            zujian.btn.setTag(Integer.valueOf(position));
		    
	        return convertView;  
	     }  
	  
	     /**
	      * Holder stored in each row view's tag.
	      */
	     public final class Zujian{  
	         public ImageView image;  
	         public Button btn,btn2;  
	         public TextView title,info,info1;
	         public Button view;
	     }   
	     
	     /**
	      * Blocking download and decode: Android rejects network calls on the main thread, so this
	      * must run on a background thread. Returns null on IOException, and
	      * BitmapFactory.decodeStream also yields null for bytes it cannot decode.
	      */
	     public Bitmap getBitmapFromURL(String src) {
	     	 Bitmap bitmap;
	            try {
	                Log.e("src",src);
	                URL url = new URL(src);
	                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	                connection.setDoInput(true);
	                connection.connect();
	                InputStream input = connection.getInputStream();
	                bitmap = BitmapFactory.decodeStream(input);
	                input.close();
	                Log.e("Bitmap","returned");
	            } catch (IOException e) {
	                e.printStackTrace();
	                Log.e("Exception",e.getMessage());
	                return null;
	            }
	            return bitmap;
	    } 
	    
	}
		
	
	
}

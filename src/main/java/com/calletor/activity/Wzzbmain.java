/*
 * Shows a paged list of comments, each optionally followed by a reply, fetched as JSON from a web
 * service for the value passed in the starting intent's "resultData" extra. onCreate builds the
 * request URL from that value, the search key and the page, wires the buttons, and starts a first
 * AibangAsyncTask. Every list button follows the same path: clear data, show an empty adapter,
 * then after 100 ms rebuild sturl and run a new task. The task reads sturl in the background,
 * parses rows into its own list, and onPostExecute appends them to data and rebinds the list view.
 * The fields page, searchType and sturl are shared between the handlers and the task, so sturl
 * must be rebuilt before each execute.
 */
package com.calletor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Wzzbmain extends Activity {

	private ListView listView = null;
	private View loadMoreView;
	private Button Button1,Button2,loadMoreButton, loadMoreButton1;
	/**
	 * page is sent as the from parameter; the footer buttons move it in steps of five, and going
	 * back never takes it below 1.
	 */
	private int page = 1;
	private int pagecount = 0;
	private ImageButton img1,img2;
	private Handler handler = new Handler();
	private String value;
	private MyApp myApp;
	private ProgressDialog myDialog; 
	/**
	 * searchType is the key parameter: "5" at start and for Button1, "6" for Button2; the footer
	 * buttons keep whichever was last set.
	 */
	private String searchType;
	/**
	 * data backs every MyAdspter1 built here; it is cleared before each request and filled only in
	 * onPostExecute, so it holds one page at a time.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private String sturl;
    private URL myURL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // The window feature and the fullscreen flag are set before super.onCreate and
	    // setContentView, since window features must be requested before content is added.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    myApp = ((MyApp)getApplication());
	    if (myApp.getquanbing().equals("0")) {
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.wzhfcontent);
		
		listView = (ListView) this.findViewById(R.id.list);
		
		Intent intent = getIntent();
		value = intent.getStringExtra("resultData");
		searchType = "5";
		sturl = "http://service.example/Json2zxft.aspx?per="+ value + "&key=" + searchType + "&from=" + page + "&num=10";

		// The footer inflated from route1 holds the previous and next buttons, found by id inside
		// this view rather than in the activity layout.
		loadMoreView = getLayoutInflater().inflate(R.layout.route1, null);
		listView.addFooterView(loadMoreView);

		loadMoreButton = (Button) loadMoreView.findViewById(R.id.button1);
		loadMoreButton1 = (Button) loadMoreView.findViewById(R.id.button2);
		
		// Button1 and Button2 are looked up in the activity layout and switch the key to 5 or 6
		// while keeping the current page.
		Button1 = (Button) findViewById(R.id.button1);
		Button2 = (Button) findViewById(R.id.button2);
		Button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadMoreButton.setText("正在加载中...");
				loadMoreButton1.setText("正在加载中...");
				
				// Clearing data and setting a fresh adapter empties the list at once; the request
				// itself runs 100 ms later through the handler.
				data.clear();
				listView.setAdapter(new MyAdspter1(Wzzbmain.this,data));
				handler.postDelayed(new Runnable() {
					public void run() {
						searchType = "5";
				        sturl = "http://service.example/Json2zxft.aspx?per="+ value + "&key=" + searchType + "&from=" + page + "&num=10";
						mAsyncTask = new AibangAsyncTask("search");
		                mAsyncTask.execute();
					}
				}, 100);
			}
		});
		Button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadMoreButton.setText("正在加载中...");
				loadMoreButton1.setText("正在加载中...");
				
				data.clear();
				listView.setAdapter(new MyAdspter1(Wzzbmain.this,data));
				handler.postDelayed(new Runnable() {
					public void run() {
						searchType = "6";
				        sturl = "http://service.example/Json2zxft.aspx?per="+ value + "&key=" + searchType + "&from=" + page + "&num=10";
						mAsyncTask = new AibangAsyncTask("search");
		                mAsyncTask.execute();
					}
				}, 100);
			}
		});
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadMoreButton.setText("正在加载中...");
				loadMoreButton1.setText("正在加载中...");
				data.clear();
				listView.setAdapter(new MyAdspter1(Wzzbmain.this,data));
				handler.postDelayed(new Runnable() {
					public void run() {
						// Going back moves five pages: page 11 becomes 6, while any page below 6,
						// such as 3, resets to 1.
						if (page >= 6) {
							page = page - 5;
						}else{
							page = 1;
						}
				        sturl = "http://service.example/Json2zxft.aspx?per="+ value + "&key=" + searchType + "&from=" + page + "&num=10";
						mAsyncTask = new AibangAsyncTask("search");
				        mAsyncTask.execute();

					}
				}, 100);
			}
		});
		loadMoreButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadMoreButton.setText("正在加载中...");
				loadMoreButton1.setText("正在加载中...");
				data.clear();
				listView.setAdapter(new MyAdspter1(Wzzbmain.this,data));
				handler.postDelayed(new Runnable() {
					public void run() {
						// Going forward adds five with no upper limit, so page 1 becomes 6; a
						// reply with no rows then shows an empty list.
						page = page + 5;
				        sturl = "http://service.example/Json2zxft.aspx?per="+ value + "&key=" + searchType + "&from=" + page + "&num=10";
						mAsyncTask = new AibangAsyncTask("search");
				        mAsyncTask.execute();

					}
				}, 100);
			}
		});

		img1 = (ImageButton) findViewById(R.id.imageButton1);
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Wzzbmain.this.finish();
			}
		});
		img1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps to the pressed icon on down and back on up; returning false lets the click
				// listener still fire.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					 ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.back1));// 按下改变图标
				}else if(event.getAction() == MotionEvent.ACTION_UP){
				     ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.back));// 松开恢复图标

				}
				return false;
			}
			
		});
		img2 = (ImageButton) findViewById(R.id.imageButton2);
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens Index and finishes this activity, so it is not left on the back stack
				// behind it.
				Intent intent = new Intent();
				intent.setClass(Wzzbmain.this, Index.class);
				Wzzbmain.this.startActivity(intent);
				Wzzbmain.this.finish();
			}
		});
		img2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					 ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.indexck1));// 按下改变图标
				}else if(event.getAction() == MotionEvent.ACTION_UP){
				     ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.indexck));// 松开恢复图标

				}
				return false;
			}
			
		});

		
		// The first request uses the URL built above with key 5 and page 1.
		mAsyncTask = new AibangAsyncTask("search");
        mAsyncTask.execute();
		
		

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean bRet = true;
		switch(keyCode){
		// Back finishes the activity and returns false, reporting the key as not handled; other
		// keys go to the default handling.
		case KeyEvent.KEYCODE_BACK:
			Wzzbmain.this.finish();
			bRet = false;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}
	private AibangAsyncTask mAsyncTask;
    @SuppressLint("NewApi")
	private class AibangAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private String mAction;
        private Exception mException;
        private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//后台读到的记录，完成后在界面加入列表


        public AibangAsyncTask(String action) {
            mAction = action;

        }
        @Override
        protected void onPreExecute (){
            // The dialog is cancelable; each task overwrites myDialog, and onPostExecute dismisses
            // whichever dialog the field holds at that time.
            myDialog=ProgressDialog.show(Wzzbmain.this,"正在连接服务器..","连接中,请稍后..",true,true);
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            // Runs on the UI thread whether or not the fetch failed, so any rows parsed before an
            // exception are still shown; the footer labels are then set back to previous and next
            // page.
            data.addAll(list);
            listView.setAdapter(new MyAdspter1(Wzzbmain.this,data));
    		loadMoreButton.setText("上一页");
    		loadMoreButton1.setText("下一页");
    		myDialog.dismiss();
    		if (mException != null) {
    			Toast.makeText(Wzzbmain.this, "连接服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
    		}
        }
        @Override
        protected JSONObject doInBackground(Void... params) {
                String result = null;
                try{
   
                    // sturl is read once here, so a handler that rebuilds it afterwards affects
                    // only the next task.
                    myURL =new URL(sturl);
                    URLConnection ucon = myURL.openConnection();
                    InputStream is = ucon.getInputStream();
                    BufferedInputStream  bis = new BufferedInputStream(is);
                    ByteArrayBuffer baf = new ByteArrayBuffer(50);
                    int current = 0;
                    // Reads the reply one byte at a time into a growable buffer starting at 50
                    // bytes, then decodes the whole body as UTF-8.
                    while ((current = bis.read()) != -1) {
                        baf.append((byte) current);
                    }
                    bis.close();
                     String myString = EncodingUtils.getString(baf.toByteArray(), "utf-8");
                
                     // The body must be a JSON array of objects; getString throws if any of the
                     // six fields is missing, which ends the loop with only the rows gathered so
                     // far.
                     JSONArray jsonArray = new JSONArray(myString);

             		

             		for (int i = 0; i < jsonArray.length(); i++) {
             			JSONObject tmp = jsonArray.getJSONObject(i);
             			String ReplyUserName = tmp.getString("ReplyUserName");
             			String ReplyContent = tmp.getString("ReplyContent");
             			String ReplyTime = tmp.getString("ReplyTime");
             			String Username = tmp.getString("Username");
             			String CommentContent = tmp.getString("CommentContent");
             			String CommentTime = tmp.getString("CommentTime");
             			Map<String, Object> map = new HashMap<String, Object>();
             			// A non-empty ReplyUserName adds the reply after a blank line; for example
             			// Username A, CommentContent hi and CommentTime 10:00 give "A:hi10:00",
             			// since content and time are joined with no separator.
             			if (!ReplyUserName.equals("")) {
             				map.put("title", Username + ":" + CommentContent+ CommentTime+"\n\n"+ReplyUserName+":"+ReplyContent+ReplyTime);
                 			
             			}else{
             				map.put("title", Username + ":" + CommentContent+ CommentTime);
             			}
             			
             			list.add(map);
             		}

                } catch (Exception e) {

                    // Any failure, network or parse, is kept for onPostExecute to report with a
                    // toast instead of being thrown.
                    mException = e;

                }

            try {

                // result is never assigned (the answer is an array, read above), so null is returned
                return result == null ? null : new JSONObject(result);
            } catch (Exception e) {

                mException = e;
                return null;

            }

        }
        

    }

}

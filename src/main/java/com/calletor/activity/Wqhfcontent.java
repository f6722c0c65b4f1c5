/*
 * Shows the comments and replies for one topic, whose id arrives in the resultData extra. The id
 * is sent as the per parameter in a paged request; an AibangAsyncTask downloads the JSON array off
 * the UI thread, turns each record into a single title string and appends it to the shared data
 * list. The footer's previous and next buttons clear data, show an empty adapter, then 100 ms
 * later rebuild sturl with a new page and run a fresh task. Rows are shown through MyAdspter1 and
 * have no click action.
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
import android.view.View.OnClickListener;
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

public class Wqhfcontent extends Activity {
	private ListView listView = null;
	private AibangAsyncTask mAsyncTask;
	private URL myURL;
	private String sturl;
	private String value;
	private int page = 1;
	private int pagecount = 0;
	private Handler handler = new Handler();
	private View loadMoreView;
	private Button loadMoreButton;
	private Button loadMoreButton1;
	private MyApp myApp;
	private ImageButton img1;
	private ImageButton img2;
	private ProgressDialog myDialog;
	/**
	 * Rows shown by the list; cleared by the footer handlers and filled by onPostExecute, both on
	 * the UI thread.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags must be set before setContentView, so this precedes the
		// layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myApp = (MyApp) this.getApplication();
		if (myApp.getquanbing().equals("0")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wqftlist);
		listView = (ListView) findViewById(R.id.list);
		Intent intent = getIntent();
		// Topic id from the list screen; it goes into the per parameter on every request.
		value = intent.getStringExtra("resultData");
		// Pages here hold 10 records with key=4, though the footer buttons still move from in
		// steps of 5.
		sturl = "http://m.forum.example/Json2zxft.aspx" + "?per=" + value + "&key=4&from="
				+ page + "&num=10";
		loadMoreView = getLayoutInflater().inflate(R.layout.route1, null);
		listView.addFooterView(loadMoreView);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.button1);
		loadMoreButton1 = (Button) loadMoreView.findViewById(R.id.button2);
		loadMoreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMoreButton.setText("正在加载中...");
				loadMoreButton1.setText("正在加载中...");
				// The list is emptied at once so old replies vanish while the next page loads.
				data.clear();
				listView.setAdapter(new MyAdspter1(Wqhfcontent.this, data));
				handler.postDelayed(new Runnable() {
					public void run() {
						// Same step back as the list screen: page 11 becomes 6, page 3 becomes 1.
						if (page >= 6) {
							page = page - 5;
						} else {
							page = 1;
						}
						sturl = "http://m.forum.example/Json2zxft.aspx" + "?per=" + value
								+ "&key=4&from=" + page + "&num=10";
						mAsyncTask = new AibangAsyncTask("search");
						mAsyncTask.execute();
					}
				}, 100);
			}
		});
		loadMoreButton1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMoreButton.setText("正在加载中...");
				loadMoreButton1.setText("正在加载中...");
				data.clear();
				listView.setAdapter(new MyAdspter1(Wqhfcontent.this, data));
				handler.postDelayed(new Runnable() {
					public void run() {
						// No upper bound is checked; the server's reply decides what this page
						// holds.
						page = page + 5;
						sturl = "http://m.forum.example/Json2zxft.aspx" + "?per=" + value
								+ "&key=4&from=" + page + "&num=10";
						mAsyncTask = new AibangAsyncTask("search");
						mAsyncTask.execute();
					}
				}, 100);
			}
		});
		img1 = (ImageButton) findViewById(R.id.imageButton1);
		img1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Swaps the back icon while pressed; returning false lets the click listener still call
		// finish.
		img1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageButton) v).setImageDrawable(getResources()
							.getDrawable(R.drawable.back1));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageButton) v).setImageDrawable(getResources()
							.getDrawable(R.drawable.back));
				}
				return false;
			}
		})
		;
		img2 = (ImageButton) findViewById(R.id.imageButton2);
		img2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Wqhfcontent.this, Index.class);
				startActivity(intent);
				finish();
			}
		});
		img2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageButton) v).setImageDrawable(getResources()
							.getDrawable(R.drawable.indexck1));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageButton) v).setImageDrawable(getResources()
							.getDrawable(R.drawable.indexck));
				}
				return false;
			}
		});
		mAsyncTask = new AibangAsyncTask("search");
		mAsyncTask.execute();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity directly; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@SuppressLint("NewApi")
	private class AibangAsyncTask extends AsyncTask<Void, Void, JSONObject> {
		private String mAction;
		private Exception mException;
		private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//后台读到的记录，完成后在界面加入列表

		// 实例化相应异步处理类函数
		public AibangAsyncTask(String action) {
			mAction = action;
		}

		// 开始执行前显示提示框
		@Override
		protected void onPreExecute() {
			myDialog = ProgressDialog.show(Wqhfcontent.this, "正在连接服务器..",
					"连接中,请稍后..", true, true);
		}

		// 后台执行方法
		@Override
		protected JSONObject doInBackground(Void... unused) {
			JSONObject json = null;
			String result = null;
			try {
				myURL = new URL(sturl);
				URLConnection ucon = myURL.openConnection();

				InputStream is = ucon.getInputStream();

				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				// Reads the reply byte by byte into a growing buffer, then decodes it as UTF-8.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
				final String myString = EncodingUtils.getString(
						baf.toByteArray(), "utf-8");
				// Each object must hold all six reply and comment fields, else getString throws
				// and the loop ends.
				JSONArray jsonArray = new JSONArray(myString);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					final String ReplyUserName = jsonObject
							.getString("ReplyUserName");

					final String ReplyContent = jsonObject
							.getString("ReplyContent");
					final String ReplyTime = jsonObject.getString("ReplyTime");

					final String Username = jsonObject.getString("Username");

					final String CommentContent = jsonObject
							.getString("CommentContent");

					final String CommentTime = jsonObject
							.getString("CommentTime");

					Map<String, Object> item = new HashMap<String, Object>();
					// With no reply user only the comment is shown; otherwise the reply follows
					// after a blank line. Fields join with no space, so user u, text hi and time t
					// give u:hit.
					if (ReplyUserName.equals("")) {
						item.put("title", Username + ":" + CommentContent
								+ CommentTime);
					} else {
						item.put("title", Username + ":" + CommentContent
								+ CommentTime + "\n\n" + ReplyUserName + ":"
								+ ReplyContent + ReplyTime);
					}

					// Records parsed before a failure stay in list and are still shown.
					list.add(item);
				}

			} catch (Exception e) {
				// Any network or JSON error is kept for the toast in onPostExecute.
				mException = e;
			}
			try {
				if (result != null) {
					json = new JSONObject(result);
				}
			} catch (Exception e) {
				mException = e;
			}
			return json;
		}

		// 执行后返回
		@Override
		protected void onPostExecute(final JSONObject json) {
			// Unlike the list screen, the same MyAdspter1 serves both the empty list while loading
			// and the results.
			data.addAll(list);

			listView.setAdapter(new MyAdspter1(Wqhfcontent.this, data));
			loadMoreButton.setText("上一页");
			loadMoreButton1.setText("下一页");
			myDialog.dismiss();
			if (mException != null) {
				Toast.makeText(Wqhfcontent.this, "连接服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

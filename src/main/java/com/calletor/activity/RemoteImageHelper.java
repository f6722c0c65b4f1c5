package com.calletor.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/*远程图片助手，列表适配器用它取每行的图片：每张图片只在后台下载一次，下载完刷新列表
 * 
 * */

public class RemoteImageHelper {

	private Map<String, Bitmap> images = new HashMap<String, Bitmap>();

	/* 返回已下载的图片；未下载的在后台下载，先返回null */
	public Bitmap getImage(final BaseAdapter adapter, final String src, final Callable<Bitmap> download) {
		if (!images.containsKey(src)) {
			images.put(src, null);
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					try {
						return download.call();
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					images.put(src, bitmap);
					adapter.notifyDataSetChanged();
				}
			}.execute();
		}
		return images.get(src);
	}
}

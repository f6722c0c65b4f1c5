package com.calletor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/*列表适配器，每行显示"title"
 * 
 * */

public class MyAdspter1 extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;

	public MyAdspter1(Context context, List<Map<String, Object>> data) {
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
		Zujian zujian = null;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.listcontent, null);
			zujian.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.title.setText((String) data.get(position).get("title"));
		return convertView;
	}

	public final class Zujian {
		public TextView title;
	}
}

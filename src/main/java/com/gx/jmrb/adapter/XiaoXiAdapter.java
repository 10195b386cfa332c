/*
 * Binds a list of string-keyed maps to rows that show a title, a time and a content text, each
 * read from a fixed key. The caller supplies data through setData, which swaps the list reference
 * and redraws; until then the adapter reports no rows. Row views are recycled, with their children
 * cached in a Hodler kept as the view's tag.
 */
package com.gx.jmrb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gx.jmrb.activity.R;

import java.util.HashMap;
import java.util.List;

public class XiaoXiAdapter extends BaseAdapter {
	List<HashMap<String, Object>> list;
	Context context;
	
	public XiaoXiAdapter(Context c){
		 this.context = c;
	}
	
	
	public void setData(List<HashMap<String, Object>> data){
		list = data;
		notifyDataSetChanged();
	}
	
	public List<HashMap<String, Object>> getData(){
		return list;
	}
	
	@Override
	public int getCount() {
		// Returns zero until setData supplies a list, so a null list gives an empty view.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("", "getView:"+position);
		Hodler mHodler ;
		if(convertView==null){
			mHodler = new Hodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.xiaoxi_listview_item, null);
			mHodler.name = (TextView) convertView.findViewById(R.id.name);
			mHodler.time = (TextView) convertView.findViewById(R.id.time);
			mHodler.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(mHodler);
		}
		 // Runs in both cases: it reads the holder just tagged on a fresh view, or the one kept on
		 // a recycled view.
		 mHodler = (Hodler) convertView.getTag();
		 HashMap<String, Object>  bean = list.get(position);
		 
		 // The values under these keys are cast to String, so each must be a String or null.
		 mHodler.name.setText((String)bean.get("informationtitle"));
		 mHodler.time.setText((String)bean.get("informationCreatetime"));
		 mHodler.content.setText((String)bean.get("informationContert"));
		return convertView;
	}

	public static class Hodler{
		TextView name;
		TextView time;
		TextView content;
	}
}

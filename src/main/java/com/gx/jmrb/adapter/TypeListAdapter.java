/*
 * Lists category names as rows and highlights one chosen name. A name-to-flag map drives the
 * highlight: refresh rebuilds it with every name unchosen, changeState moves the true flag to a
 * new name and redraws, and getView reads each row's flag to pick the text colour. Because the map
 * is keyed by name, categories that share a name are highlighted together.
 */
package com.gx.jmrb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gx.jmrb.activity.R;
import com.gx.jmrb.bean.CategoryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeListAdapter extends BaseAdapter{

	private Context context = null;
	public List<CategoryBean> thisTypeList = null;
	private int clickTemp = -1;
	private String typeName = "123";
	/**
	 * Holds the chosen flag for each category name. getView unboxes the looked-up value, so every
	 * listed name needs an entry, and refresh supplies one.
	 */
	private Map<String, Boolean> map = new HashMap<String, Boolean>();

	public TypeListAdapter(Context context, List<CategoryBean> typeList) {
		this.context = context;
		this.thisTypeList = typeList;
		refresh();
	}
	/**
	 * Call this again after thisTypeList changes. It clears all flags and adds one false entry for
	 * each current name.
	 */
	public void refresh(){
		
		map.clear();
		for (int i = 0; i < thisTypeList.size(); i++) {
			
			CategoryBean bean = thisTypeList.get(i);
			map.put(bean.getNewstype_name(), false);
		}
		
	}
	
	@Override
	public int getCount() {
		
		return thisTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return thisTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new view is inflated for every row, so colours and backgrounds set by setItemStyle never
		// carry over to another row.
		convertView = LayoutInflater.from(context).inflate(R.layout.mannavitem, null);
		
		TextView itemText = (TextView) convertView.findViewById(R.id.textItem);
		CategoryBean bean = (CategoryBean) getItem(position);
		String type = bean.getNewstype_name();
		setItemStyle(itemText,map.get(type));
		itemText.setText(type);
		
		return convertView;
	}

	class ViewHolder {
		RelativeLayout orderlayout;
		TextView itemText;
	}
	
	private void setItemStyle(TextView  textView ,boolean isChosen){
		
		if (isChosen) {
			textView.setTextColor(context.getResources().getColor(R.color.tab_color_p));
		}else {
			
			textView.setTextColor(context.getResources().getColor(R.color.tab_color));
			textView.setBackgroundResource(R.drawable.touming);
		}
		
	}

	/**
	 * Clears the previously chosen name before marking the new one, so only one name set through
	 * this method stays true. notifyDataSetChanged then redraws the rows with the new colours.
	 */
	public void changeState(String name) {
		
		map.put(typeName, false);
		map.put(name, true);
		typeName = name;
		notifyDataSetChanged();
	}
}

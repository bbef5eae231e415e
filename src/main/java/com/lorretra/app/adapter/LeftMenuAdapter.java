/*
 * Lists left-menu entries, each showing a LeftMenuItem's text and value in two TextViews. The
 * adapter keeps its own copy of the list, and getCount and getItem read that copy, so they follow
 * changeList rather than whatever the base Adapter holds. Views are recycled through a ViewHolder.
 */
package com.lorretra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.app.item.LeftMenuItem;
import com.lorretra.app.light.R;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuAdapter extends Adapter<LeftMenuItem>{

	public List<LeftMenuItem> list = new ArrayList<LeftMenuItem>();
	public LeftMenuAdapter(Context context, List<LeftMenuItem> list) {
		super(context, list);
		this.list.addAll(list);
	}
	/**
	 * Replaces only this class's list reference with the caller's list, uncopied; the base Adapter
	 * is not told.
	 */
	public void changeList(List<LeftMenuItem> list) {  
        this.list = list;  
    } 
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public LeftMenuItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.left_menu_list_item, null);
			hodler = new ViewHolder();
			hodler.view = (TextView) convertView.findViewById(R.id.text);
			hodler.value = (TextView) convertView.findViewById(R.id.value);
			// The tag is set once when the row is inflated; recycled rows already carry it.
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder)convertView.getTag();
		}
		
		hodler.view.setText(list.get(position).getText());
		hodler.value.setText(list.get(position).getValue());
		return convertView;
	}

	class ViewHolder {
		TextView view;
		TextView value;
	}

}

/*
 * Lists policies, each as a button labelled with a prefix and the policy id and a text line
 * describing the repeat. The repeat text depends on the policy's week text. An empty or null week
 * text gives the repeat-once string, a 13-character one gives the every-day string, and anything
 * else is shown as it is. The adapter keeps its own copy of the list, which changeList replaces.
 */
package com.lorretra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorretra.app.data.Policy;
import com.lorretra.app.light.R;

import java.util.ArrayList;
import java.util.List;

public class TacticsAdapter extends Adapter<Policy>{

	public List<Policy> list = new ArrayList<Policy>();
	public TacticsAdapter(Context context, List<Policy> list) {
		super(context, list);
		// A copy kept apart from the base Adapter; getCount, getItem and getView all read this
		// one.
		this.list.addAll(list);
	}
	/**
	 * Stores the caller's list uncopied and notifies nothing.
	 */
	public void changeList(List<Policy> list) {  
        this.list = list;  
    } 
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Policy getItem(int position) {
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
			convertView = inflater.inflate(R.layout.tactics_list_item, null);
			hodler = new ViewHolder();
			hodler.tactics_ico = (Button) convertView.findViewById(R.id.tactics_ico);
			hodler.text_time = (TextView) convertView.findViewById(R.id.text_mark);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder)convertView.getTag();
		}
		Policy policy = list.get(position);
		String week = policy.getWeekText();
		
		//无效星期
		if (week == null || week.trim().equals("")) {
			// Null or blank week text; the button label is the same in all three branches, with
			// the id cast to int.
			hodler.tactics_ico.setText("策略" + (int)policy.getPid());
			hodler.text_time.setText(context.getString(R.string.string_tactics_info_text_repeat_one));
			
		} else {
			// Week text of exactly 13 characters gets the every-day label; any other non-blank
			// text is shown unchanged.
			if (week.length() == 13) {
				hodler.tactics_ico.setText("策略" + (int)policy.getPid());
				hodler.text_time.setText(context.getString(R.string.string_tactics_info_text_every_day));
			} else {
				hodler.tactics_ico.setText("策略" + (int)policy.getPid());
				hodler.text_time.setText(policy.getWeekText());
			}
			
		}
		
		return convertView;
	}

	class ViewHolder {
		Button tactics_ico;
		TextView text_time;
	}

}

/*
 * Backs a bottom menu dialog with one row per string, each showing the text and a button. The row
 * whose position equals the shared static MainApplication.CUR_POS gets the highlight colour, and
 * every other row gets the plain background. Changing CUR_POS and redrawing therefore moves the
 * highlight. Rows reuse inflated views through a ViewHolder kept in the view's tag.
 */
package com.lorretra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuDialogAdapter extends BaseAdapter{
	
	protected Context context;
	
	public List<String> dialogList = new ArrayList<String>();             
    protected static final String TAG = "BottomDialogAdapter";
	
	private LayoutInflater myLayoutInflater=null;

	public BottomMenuDialogAdapter(Context context,
			List<String> newDialogList) {
		this.context = context;
		myLayoutInflater = LayoutInflater.from(context);
		// Copied, so the caller's list can change without affecting this adapter until changeList
		// is called.
		dialogList.addAll(newDialogList);
	}
	
	/**
	 * Unlike the constructor, this keeps the caller's list itself, so later edits to it show up
	 * here; nothing here notifies the view of the change.
	 */
	public void changeList(List<String> dialogList) {  
        this.dialogList = dialogList;  
    } 

	@Override
	public int getCount() {
		return dialogList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the string; the text is always read from dialogList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
		    holder = new ViewHolder();
			convertView = myLayoutInflater.inflate(R.layout.dialog_adapter, null);
			holder.dialog_id = (TextView) convertView.findViewById(R.id.dialog_id);
			holder.dialog_btn = (Button) convertView.findViewById(R.id.dialog_btn);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a background, so a recycled row that was highlighted is reset when it
		// shows another position.
		if(position == MainApplication.CUR_POS)
			holder.dialog_btn.setBackgroundResource(R.color.new_blue);
		else
			holder.dialog_btn.setBackgroundResource(R.color.backgroudColor);
		holder.dialog_id.setText(dialogList.get(position));
		convertView.setTag(holder);
		
		return convertView;
	}
	
	public final class ViewHolder {
		TextView dialog_id;
		Button dialog_btn;
	}

}

/*
 * Lists home members from CtrlUser objects, showing an icon, a name, a phone text and an id for
 * each. The first row always gets the creator icon. A member whose phone matches the static
 * MainApplication.PHONE has a local-phone suffix added to the name. The phone text comes from
 * getOtherInfo rather than getTel. Views are recycled through a ViewHolder kept in the tag.
 */
package com.lorretra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.app.item.CtrlUser;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;

import java.util.ArrayList;
import java.util.List;

public class HomeMemberAdapter extends BaseAdapter{
	
	protected Context context;
	
	public List<CtrlUser> homeMemberList = new ArrayList<CtrlUser>();             
    protected static final String TAG = "HomeMemberAdapter";
	
	private LayoutInflater myLayoutInflater=null;
	private MainApplication mainApplication = null;

	public HomeMemberAdapter(Context context,
			List<CtrlUser> newHomeMemberList) {
		this.context = context;
		myLayoutInflater = LayoutInflater.from(context);

		// Copied, so the caller's list can change without affecting this adapter.
		homeMemberList.addAll(newHomeMemberList);
		mainApplication = (MainApplication)context.getApplicationContext();
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, and notifies nothing.
	 */
	public void changeList(List<CtrlUser> homeMemberList) {  
        this.homeMemberList = homeMemberList;  
    } 

	@Override
	public int getCount() {
		return homeMemberList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the CtrlUser; getView reads homeMemberList directly.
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
			convertView = myLayoutInflater.inflate(R.layout.home_member_adapter, null);
			holder.member_id = (TextView) convertView.findViewById(R.id.member_id);
			holder.member_image = (ImageView) convertView.findViewById(R.id.member_photo);
			holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
			holder.member_phone = (TextView) convertView.findViewById(R.id.member_phone);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The icon depends only on position: row 0 gets the creator icon whatever the member data.
		if (position == 0)
			holder.member_image.setImageBitmap(mainApplication.readBitmap(context, R.drawable.family_person_create));
		else
			holder.member_image.setImageBitmap(mainApplication.readBitmap(context, R.drawable.family_person));
		
		// The suffix is added only when PHONE and the member's tel are both non-null and the
		// trimmed tel equals PHONE; only tel is trimmed, not PHONE. A null on either side shows
		// the bare name.
		if (MainApplication.PHONE != null && homeMemberList.get(position).getTel() != null) {
			
			if (homeMemberList.get(position).getTel().trim().equals(MainApplication.PHONE)) {
				holder.member_name.setText(homeMemberList.get(position).getUserName() + context.getString(R.string.string_local_phone_message));
			} else {
				holder.member_name.setText(homeMemberList.get(position).getUserName());
			}
		} else {
			holder.member_name.setText(homeMemberList.get(position).getUserName());
		}
		// Shows the text before the first comma, so "x,y" shows "x"; text without a comma is shown
		// whole. The comma test uses the trimmed text, but split uses the original, so leading
		// spaces are kept. Null sets empty text so a recycled row drops its old value.
		if (homeMemberList.get(position).getOtherInfo() != null) {
			if (homeMemberList.get(position).getOtherInfo().trim().indexOf(",") != -1) {
				String[] strs = homeMemberList.get(position).getOtherInfo().split(",");
				holder.member_phone.setText(strs[0]);
			} else {
				holder.member_phone.setText(homeMemberList.get(position).getOtherInfo());
			}
		} else {
			holder.member_phone.setText("");
		}
		
		holder.member_id.setText(String.valueOf(homeMemberList.get(position).getId()));
		convertView.setTag(holder);
		
		return convertView;
	}
	
	public final class ViewHolder {
		TextView member_id;
		ImageView member_image;
		TextView member_name;
		TextView member_phone;
	}

}

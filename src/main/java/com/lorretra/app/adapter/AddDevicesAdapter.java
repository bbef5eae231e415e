/*
 * Lists devices that can be added, one row per DevItem taken from a copy of the constructor's
 * list. getView inflates a row only when no recycled view is offered and keeps the row's widgets
 * in a ViewHolder stored as the view's tag. On every call it writes the item's serial number, id
 * and add flag into that row. The add button's tag holds the row position, so code that reads the
 * tag learns which item the button belongs to.
 */
package com.lorretra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.R;

import java.util.ArrayList;
import java.util.List;

public class AddDevicesAdapter extends BaseAdapter{
	
	protected Context context;
	
	public List<DevItem> devItemList = new ArrayList<DevItem>();             
    protected static final String TAG = "AddDevicesAdapter";
	
	private LayoutInflater myLayoutInflater=null;

	public AddDevicesAdapter(Context context,
			List<DevItem> newDevItmeList) {
		this.context = context;
		myLayoutInflater = LayoutInflater.from(context);

		// The list is copied, so later changes to the caller's list do not reach this adapter.
		devItemList.addAll(newDevItmeList);

	}

	@Override
	public int getCount() {
		return devItemList.size();
	}

	@Override
	public DevItem getItem(int position) {
		return devItemList.get(position);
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
			convertView = myLayoutInflater.inflate(R.layout.add_device_adapter, null);
			holder.device_id = (TextView) convertView.findViewById(R.id.device_id);
			holder.device_name = (TextView) convertView.findViewById(R.id.device_name);
			holder.device_sn = (TextView) convertView.findViewById(R.id.device_sn);
			holder.device_add_btn = (ImageView) convertView.findViewById(R.id.device_add_btn);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The selected state follows the item's add flag and is set on every call, so a recycled
		// row never keeps the previous row's state.
		holder.device_add_btn.setSelected(devItemList.get(position).isAddCheck());
		
		holder.device_sn.setText(devItemList.get(position).getDevSn());
		holder.device_id.setText(String.valueOf(devItemList.get(position).getId()));
		
		convertView.setTag(holder);
		
		// Set on every call because a recycled view may now show a different position.
		holder.device_add_btn.setTag(position);
		
		return convertView;
	}
	
	public final class ViewHolder {
		TextView device_id;
		TextView device_name;
		TextView device_sn;
		ImageView device_add_btn;
	}

}

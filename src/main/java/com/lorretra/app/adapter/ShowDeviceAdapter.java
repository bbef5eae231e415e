/*
 * Shows each LightGroup as a button labelled with its name. Only getView is overridden, so the
 * count and the items come from the base Adapter and the list passed to it. Recycled rows keep
 * their Button in a ViewHolder tag.
 */
package com.lorretra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorretra.app.item.LightGroup;
import com.lorretra.app.light.R;

import java.util.List;

public class ShowDeviceAdapter extends Adapter<LightGroup>{

	public ShowDeviceAdapter(Context context, List<LightGroup> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.show_devices_list_item, null);
			hodler = new ViewHolder();
			hodler.device_ico = (Button) convertView.findViewById(R.id.device_ico);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder)convertView.getTag();
		}
		// getItem is the base Adapter's, so this reads the list given to super.
		hodler.device_ico.setText(getItem(position).getName());
		return convertView;
	}

	class ViewHolder {
		Button device_ico;
	}

}

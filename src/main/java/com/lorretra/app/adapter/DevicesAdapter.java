/*
 * Renders device or gateway rows from DevItem objects. The isGate flag, fixed at construction,
 * chooses between gateway icons with a serial-based label and device rows with a name and an
 * online marker. setDelView and setAddView change per-item flags that getView reads to show the
 * delete or add icon. Each row's icons carry a ClickDevice tag with the row's position and item,
 * for click handlers to read. Default bitmaps come from MainApplication.readBitmap.
 */
package com.lorretra.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;

import java.util.ArrayList;
import java.util.List;

public class DevicesAdapter extends BaseAdapter{
	
	protected Context context;
	
	public List<DevItem> devItemList = new ArrayList<DevItem>();             
    protected static final String TAG = "DevicesAdapter";
    /**
     * Chosen once in the constructor; getView reads it for both the default icon and the row text.
     */
    private boolean isGate = false;
    private boolean delCheck;
	
	private LayoutInflater myLayoutInflater=null;
	private MainApplication mainApplication = null;

	public DevicesAdapter(Context context, List<DevItem> newDevItmeList, boolean isGate) {
		this.context = context;
		myLayoutInflater = LayoutInflater.from(context);
		devItemList.addAll(newDevItmeList);
		mainApplication = (MainApplication)context.getApplicationContext();
		this.isGate = isGate;
		
	}
	
	public void addItem(DevItem item) {
		devItemList.add(item);
	}
	public List<DevItem> getDevItemList() {
		return devItemList;
	}
	
	/**
	 * Sets the delete mark on every item and clears every add mark, so the two icons are not both
	 * shown for one item; only this mode is remembered for isDelCheck.
	 */
	public void setDelView(boolean delCheck) {
		for(int i=0; i<getCount(); i++) {
			getItem(i).setDelCheck(delCheck);
			getItem(i).setAddCheck(false);
		}
		this.delCheck = delCheck;
	}
	
	public boolean isDelCheck() {
		return delCheck;
	}
	
	/**
	 * Mirror of setDelView for add marks, clearing delete marks, but it records the mode in no
	 * field.
	 */
	public void setAddView(boolean addCheck) {
		for(int i=0; i<getCount(); i++) {
			getItem(i).setAddCheck(addCheck);
			getItem(i).setDelCheck(false);
		}
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, and notifies nothing.
	 */
	public void changeList(List<DevItem> devItemList) {  
        this.devItemList = devItemList;  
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
			convertView = myLayoutInflater.inflate(R.layout.device_adapter, null);
			holder.device_id = (TextView) convertView.findViewById(R.id.device_id);
			holder.device_image = (ImageView) convertView.findViewById(R.id.device_photo);
			holder.device_name = (TextView) convertView.findViewById(R.id.device_name);
			holder.device_delete = (ImageView) convertView.findViewById(R.id.device_delete);
			holder.device_add_ico = (ImageView) convertView.findViewById(R.id.device_add_ico);
			holder.device_online = (TextView) convertView.findViewById(R.id.device_online);
			holder.device_ota_update = (ImageView) convertView.findViewById(R.id.device_ota_update);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Returns the view unfilled when the position is outside the current list, for example
		// after changeList swapped in a shorter one.
		if(devItemList == null || devItemList.size() == 0 || position >= devItemList.size())
			return convertView;
		
		// The firmware badge shows only when both the check flag and the update flag are true;
		// otherwise it is hidden.
		if(devItemList.get(position).isUpdateOtaCheck()){
			if(devItemList.get(position).isOtaUpdate()){
				holder.device_ota_update.setVisibility(View.VISIBLE);
			}else{
				holder.device_ota_update.setVisibility(View.GONE);
			}
			
		}else{
			holder.device_ota_update.setVisibility(View.GONE);
		}
		
		if(devItemList.get(position).isDelCheck()) {
			holder.device_delete.setVisibility(View.VISIBLE);
		} else {
			holder.device_delete.setVisibility(View.GONE);
		}
		
		if(devItemList.get(position).isAddCheck()) {
			holder.device_add_ico.setVisibility(View.VISIBLE);
		} else {
			holder.device_add_ico.setVisibility(View.GONE);
		}
		
		// An item's own bitmap is used first; a default is chosen only when it has none.
		if(devItemList.get(position).getDevImg() != null){
			holder.device_image.setImageBitmap(devItemList.get(position).getDevImg());
		}else{
			Bitmap bitmap = null;
			// For gateways the icon depends on isDefaultGate and getIsOnline: 0 picks the plain
			// icon, 1 or 2 the client icon, and 3 or 4 the server icon, using the press variants
			// for the default gateway. Any other value leaves bitmap null, so the image is
			// cleared. These icons are not stored on the item, so they are worked out again on
			// each call and follow changes in online state.
			if(isGate) {
				if(devItemList.get(position).isDefaultGate()) {
					if(devItemList.get(position).getIsOnline() == 0)
						bitmap = mainApplication.readBitmap(context, R.drawable.default_gate_icon_press);
					else if(devItemList.get(position).getIsOnline() == 1 || devItemList.get(position).getIsOnline() == 2)
						bitmap = mainApplication.readBitmap(context, R.drawable.default_gate_icon_client_press);
					else if(devItemList.get(position).getIsOnline() == 3 || devItemList.get(position).getIsOnline() == 4)
						bitmap = mainApplication.readBitmap(context, R.drawable.default_gate_icon_server_press);
				} else {
					if(devItemList.get(position).getIsOnline() == 0)
						bitmap = mainApplication.readBitmap(context, R.drawable.default_gate_icon);
					else if(devItemList.get(position).getIsOnline() == 1 || devItemList.get(position).getIsOnline() == 2)
						bitmap = mainApplication.readBitmap(context, R.drawable.default_gate_icon_client);
					else if(devItemList.get(position).getIsOnline() == 3 || devItemList.get(position).getIsOnline() == 4)
						bitmap = mainApplication.readBitmap(context, R.drawable.default_gate_icon_server);
				}
			}
			else{
				bitmap = mainApplication.readBitmap(context, R.drawable.default_device_icon);
				// The device default is stored on the item, so later calls take the getDevImg
				// branch and do not read the drawable again.
				devItemList.get(position).setDevImg(bitmap);
			}
			holder.device_image.setImageBitmap(bitmap);
		}
		String sn = devItemList.get(position).getDevSn();
		// Gateway rows show a fixed label and the last six characters of the serial, for example
		// "ABC123456789" gives "456789". The serial must be non-null and at least six characters
		// long, or substring throws. Device rows show the name, and only getIsOnline() == 0 is
		// shown as offline.
		if(isGate) {
			holder.device_online.setText("网关"+
					sn.substring(sn.length()-6, sn.length()));
		} else {
			holder.device_name.setText(devItemList.get(position).getDevName());
			if(devItemList.get(position).getIsOnline() ==  0){
				holder.device_online.setText("[不在线]");
			}else{
				holder.device_online.setText("[在线]");
			}
				
			
		}
		
		holder.device_id.setText(String.valueOf(devItemList.get(position).getId()));
		convertView.setTag(holder);
		
		// A new ClickDevice is made on each call and put on both icons, so a handler that reads
		// the tag gets this row's position and item even after the view is recycled.
		ClickDevice clickDevice = new ClickDevice(position, getItem(position));
		holder.device_delete.setTag(clickDevice);
		holder.device_add_ico.setTag(clickDevice);
		
		return convertView;
		
	}
	
	/**
	 * Pairs a row position with its DevItem for the icon tags set in getView.
	 */
	public class ClickDevice {  
		int position;
		DevItem item;
		
        public ClickDevice(int position, DevItem item) {
        	this.position = position;
   		 	this.item = item;
         }

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public DevItem getItem() {
			return item;
		}

		public void setItem(DevItem item) {
			this.item = item;
		}
    }  
	
	public final class ViewHolder {
		TextView device_id;
		ImageView device_image;
		TextView device_name;
		ImageView device_delete;
		ImageView device_add_ico;
		TextView device_online;
		ImageView device_ota_update;     //设备固件升级提醒
	}

}

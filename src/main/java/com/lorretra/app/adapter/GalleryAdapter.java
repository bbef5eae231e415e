/*
 * Shows scene images, one per entry in the resIds array given to the constructor. For each
 * position, photo_image_Bool decides whether the image comes from photo_image_select at that
 * position or from resIds. Both are loaded through MainApplication.readBitmapForScene. Flipping a
 * flag in photo_image_Bool changes that position's image at the next redraw.
 */
package com.lorretra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;

public class GalleryAdapter extends BaseAdapter{
	
	protected Context context;
	
    protected static final String TAG = "GalleryAdapter";
	
	private LayoutInflater myLayoutInflater=null;
	
	private int[] resIds = null;
	
	/**
	 * Alternative images by position. Together with photo_image_Bool it has six entries, and
	 * getView reads photo_image_Bool[position], so positions 0 to 5 are the range it handles.
	 */
	public int[] photo_image_select = new int[] {
			R.drawable.mode_01_off,
			R.drawable.mode_02_off,
			R.drawable.mode_03_off,
			R.drawable.mode_04_off,
			R.drawable.mode_05_off,
			R.drawable.mode_06_off 
	};
	
	public boolean[] photo_image_Bool = new boolean[] {
			false,false,false,false,false,false
	};
	
	private MainApplication mainApplication = null;

	public GalleryAdapter(Context context, int[] resIds) {
		this.context = context;
		myLayoutInflater = LayoutInflater.from(context);
		
		// The array is kept by reference, and its length is the item count.
		this.resIds = resIds;
		mainApplication = (MainApplication)context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return resIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; images are looked up from the arrays in getView.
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
			convertView = myLayoutInflater.inflate(R.layout.gallery_adapter, null);
			holder.scene_iv = (ImageView) convertView.findViewById(R.id.scene_iv);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is chosen for every call, so a reused view shows this position's image.
		if(photo_image_Bool[position]) 
			holder.scene_iv.setImageBitmap(mainApplication.readBitmapForScene(context, photo_image_select[position]));
		else 
			holder.scene_iv.setImageBitmap(mainApplication.readBitmapForScene(context, resIds[position]));
		convertView.setTag(holder);
		
		return convertView;
	}
	
	public final class ViewHolder {
		ImageView scene_iv;
	}

}

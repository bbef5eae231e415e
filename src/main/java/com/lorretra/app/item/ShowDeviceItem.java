/*
 * Adds a display name, a drawable and a visibility flag to BaseItem. The flag starts as true, and
 * all three are read and set only through plain accessors.
 */
package com.lorretra.app.item;

import android.graphics.drawable.BitmapDrawable;

public class ShowDeviceItem extends BaseItem {

	private static final long serialVersionUID = 1L;

	private String name;
	private BitmapDrawable drawable;
	private boolean visible=true;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public BitmapDrawable getDrawable() {
		return drawable;
	}
	public void setDrawable(BitmapDrawable drawable) {
		this.drawable = drawable;
	}
	
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}

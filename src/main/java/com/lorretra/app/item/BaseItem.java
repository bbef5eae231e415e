/*
 * A serializable base holding an hour and a minute, both 0 until set; the setters accept any int
 * without a range check.
 */
package com.lorretra.app.item;

import java.io.Serializable;

/**
 * 条目基类，带一个时间（时、分）
 */
public class BaseItem implements Serializable {

	/**
	 * A fixed serial version keeps saved instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int hour;
	private int minute;

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}

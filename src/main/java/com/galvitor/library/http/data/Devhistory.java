/*
 * A record of one history sample, a time string and two integer values, written only through
 * setters.
 */
package com.galvitor.library.http.data;

/**
 * 设备历史数据中的一条记录
 */
public class Devhistory {

	private String time;
	private int vale1;
	private int vale2;

	public void setTime(String time) {
		this.time = time;
	}

	public void setVale1(int vale1) {
		this.vale1 = vale1;
	}

	public void setVale2(int vale2) {
		this.vale2 = vale2;
	}
}

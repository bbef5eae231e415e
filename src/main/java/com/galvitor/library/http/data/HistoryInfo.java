/*
 * Holds a device's history result: a device id, a count, a type string and an array of Devhistory
 * entries. vnum is stored separately and is never checked against the array length.
 */
package com.galvitor.library.http.data;

/**
 * 功		能：历史信息
 */
public class HistoryInfo {
	
	String devid;
	int    vnum;
	String vtype;
	/**
	 * The setter keeps the caller's array reference, so changes to its elements are shared.
	 */
	Devhistory[] devhistories;
	
	public String getVtype() {
		return vtype;
	}
	public void setVtype(String vtype) {
		this.vtype = vtype;
	}
	public String getDevid() {
		return devid;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}
	public int getVnum() {
		return vnum;
	}
	public void setVnum(int vnum) {
		this.vnum = vnum;
	}
	public Devhistory[] getDevhistories() {
		return devhistories;
	}
	public void setDevhistories(Devhistory[] devhistories) {
		this.devhistories = devhistories;
	}
	
}

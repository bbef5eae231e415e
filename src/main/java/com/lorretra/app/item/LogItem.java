/*
 * An immutable log entry: the message text plus the device's name, serial and numeric id, all
 * fixed at construction.
 */
package com.lorretra.app.item;

/**
 * 一条设备操作日志
 */
public class LogItem {

	private String text;
	private String devName;
	private String devSn;
	private int devId;

	public LogItem(String text, String devName, String devSn, int devId) {
		this.text = text;
		this.devName = devName;
		this.devSn = devSn;
		this.devId = devId;
	}
}

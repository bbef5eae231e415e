/*
 * Plain data holder for one application's release record: an id, a platform string, a version, a
 * title, update time and text, three download URLs and a key, each with a getter and setter that
 * store values as given, without checks.
 */
package com.galvitor.library.http.data;

/**
 * 功		能：应用信息
 */
public class AppInfo {
	
	/**
	 * Fields are package-private, so other classes in this package can read or write them directly
	 * and skip the setters.
	 */
	int AppId;
	String OS;
	String AppVersion;
	String Title;
	/**
	 * The update time is kept as a String, and no date format is enforced here.
	 */
	String UpdateTime;
	String UpdataInfo;
	/**
	 * The three download URL slots are independent, and nothing here requires any of them to be
	 * set or chooses between them.
	 */
	String DownloadUrl1;
	String DownloadUrl2;
	String DownloadUrl3;
	String AppKey;
	public String getAppKey() {
		return AppKey;
	}
	public void setAppKey(String appKey) {
		AppKey = appKey;
	}
	public int getAppId() {
		return AppId;
	}
	public void setAppId(int appId) {
		AppId = appId;
	}
	public String getOS() {
		return OS;
	}
	public void setOS(String oS) {
		OS = oS;
	}
	public String getAppVersion() {
		return AppVersion;
	}
	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getUpdataInfo() {
		return UpdataInfo;
	}
	public void setUpdataInfo(String updataInfo) {
		UpdataInfo = updataInfo;
	}
	public String getDownloadUrl1() {
		return DownloadUrl1;
	}
	public void setDownloadUrl1(String downloadUrl1) {
		DownloadUrl1 = downloadUrl1;
	}
	public String getDownloadUrl2() {
		return DownloadUrl2;
	}
	public void setDownloadUrl2(String downloadUrl2) {
		DownloadUrl2 = downloadUrl2;
	}
	public String getDownloadUrl3() {
		return DownloadUrl3;
	}
	public void setDownloadUrl3(String downloadUrl3) {
		DownloadUrl3 = downloadUrl3;
	}
}

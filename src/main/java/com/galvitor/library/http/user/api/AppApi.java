/*
 * Looks up the installed app's version name and asks the server whether an update exists. The
 * check can be for the app itself or for an OTA version string the caller supplies. Each check
 * hands the server reply to an anonymous RequestCallBack. That callback turns the JSON "detail"
 * object into an AppInfo and passes it to the caller's AppCallback, or passes null on failure.
 */
package com.galvitor.library.http.user.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;
import com.galvitor.library.http.data.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App版本更新服务对外接口
 * 
 *
 */
public class AppApi {	
	/**
	 * 获取当前版本号
	 * @param context 上下文
	 * @return
	 * @throws PackageManager.NameNotFoundException
	 */
	public static String getVersion(Context context) throws PackageManager.NameNotFoundException{
		// Reads this package's own PackageInfo; flags 0 asks for no extra data, and versionName is
		// the readable version such as "1.2.0", not the integer versionCode.
		PackageManager pm = context.getPackageManager();  
		PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);  
		StringBuffer version = new StringBuffer(packInfo.versionName); 
		return version.toString();
	}
	
	/**
	 * 获取是否有新的版本
	 * @param context 上下文
	 * @param callback 返回服务器是否存在新版本接口
	 */
	public static void checkVersion(Context context, final AppCallback callback){
		String version = "";
		try {
			// If the lookup fails, the exception is only printed and the request still goes out
			// with the empty version.
			version = getVersion(context);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		HttpFunction.requestVersion(version,"Android", new RequestCallBack() {		
			@Override
			public void callback(HttpResult result) {
				try {
					// Success needs both HTTP 200 and an error_code of 0. Every field below is
					// read with a get method, so one missing key throws JSONException and the
					// caller receives null instead of a half-filled AppInfo.
					if (result.getCode()==200 && result.getError_code() == 0){
						JSONObject object = result.getParantObject();
						AppInfo info = new AppInfo();
						JSONObject detailObj = object.getJSONObject("detail");
						info.setAppKey(detailObj.getString("AppKey"));
						info.setAppId(detailObj.getInt("AppId"));
						info.setOS(detailObj.getString("OS"));
						info.setAppVersion(detailObj.getString("AppVersion"));
						info.setTitle(detailObj.getString("Title"));
						info.setUpdataInfo(detailObj.getString("UpdataInfo"));
						
						info.setDownloadUrl1(detailObj.getString("DownloadUrl1"));
						info.setDownloadUrl2(detailObj.getString("DownloadUrl2"));
						info.setDownloadUrl3(detailObj.getString("DownloadUrl3"));
						if (callback!=null)
							callback.callback(info);
					}else if(result!=null && result.getError_code() == 1015){
						AppInfo info = new AppInfo();
						if (callback!=null)
							callback.callback(info);						
					}else {
						if (callback!=null)
							callback.callback(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callback!=null)
						callback.callback(null);
				}
			}
		});	
	}
	
	/**
	 * 获取是否有新的版本(OTA方式)
	 * @param context 上下文
	 * @param callback 返回服务器是否存在新版本接口
	 */
	public static void checkOtaVersion(Context context, String otaVersion, final AppCallback callback){
		HttpFunction.requestOtaVersion( otaVersion, new RequestCallBack() {		
			@Override
			public void callback(HttpResult result) {
				try {
					if (result.getCode()==200 && result.getError_code() == 0){
						JSONObject object = result.getParantObject();
						AppInfo info = new AppInfo();
						JSONObject detailObj = object.getJSONObject("detail");
						info.setAppId(detailObj.getInt("AppId"));						
						// The OTA reply names its version field "Version" rather than "AppVersion"
						// and carries no AppKey or OS, so those stay at their AppInfo defaults.
						info.setAppVersion(detailObj.getString("Version"));
						info.setTitle(detailObj.getString("Title"));
						info.setUpdataInfo(detailObj.getString("UpdataInfo"));
						
						info.setDownloadUrl1(detailObj.getString("DownloadUrl1"));
						info.setDownloadUrl2(detailObj.getString("DownloadUrl2"));
						info.setDownloadUrl3(detailObj.getString("DownloadUrl3"));
						if (callback!=null)
							callback.callback(info);
					}else {
						if (callback!=null)
							callback.callback(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callback!=null)
						callback.callback(null);
				}
			}
		});	
	}
}

/*
 * Fetches advertisement and startup image metadata after a delay the caller chooses. Each request
 * method queues a Runnable through HttpUtil.execute that sleeps and then calls HttpFunction. The
 * shared parseInfo turns the reply's detail object into an ImageInfo for the caller's
 * ImageCallback.
 */
package com.galvitor.library.http.user.api;

import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.HttpUtil;
import com.galvitor.library.http.RequestCallBack;
import com.galvitor.library.http.data.ImageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageApi {
	public static void requestAd(final int time, final ImageCallback callback){
		HttpUtil.execute(new Runnable() {
			@Override
			public void run() {
				// time is in milliseconds, as Thread.sleep takes it; a negative value makes
				// Thread.sleep throw IllegalArgumentException.
				sleep(time);
				HttpFunction.requestAdImages(new RequestCallBack() {
					@Override
					public void callback(HttpResult result) {
						if ((result.getCode() == 200) && (result.getError_code() == 0)){
							JSONObject object = result.getParantObject();
							// parseInfo returns null for a malformed detail object, so the
							// callback may get null even after a successful reply.
							ImageInfo info = parseInfo(object);
							if (callback!=null){
								callback.callback(info);
							}
						}else {
							if (callback!=null){
								callback.callback(null);
							}
						}
					}});					
			}
		});		
	}	
	
	public static void requestStart(final int time, final ImageCallback callback){
		HttpUtil.execute(new Runnable() {			
			@Override
			public void run() {
				sleep(time);
				HttpFunction.requestStartImages(new RequestCallBack() {
					@Override
					public void callback(HttpResult result) {
						if ((result.getCode() == 200) && (result.getError_code() == 0)){
							JSONObject object = result.getParantObject();
							ImageInfo info = parseInfo(object);
							if (callback!=null){
								callback.callback(info);
							}
						}else {
							if (callback!=null){
								callback.callback(null);
							}
						}
					}});
			}
		});
	}
	
	static ImageInfo parseInfo(JSONObject object){
		ImageInfo info = null;
		try {
			JSONObject detailObj = object.getJSONObject("detail");
			info =  new ImageInfo();
			info.setId(detailObj.getInt("id"));
			info.setAppId(detailObj.getInt("AppId"));
			info.setUpdateTime(detailObj.getLong("UpdateTime"));
			info.setImageDir(detailObj.getString("ImageDir"));
			info.setImageCnt(detailObj.getInt("ImageCnt"));
			info.setImageName(detailObj.getString("ImageName"));
			// ImageLink is the only optional field. isNull is true both when the key is absent and
			// when it holds JSON null, and in either case the link is left unset.
			if (!detailObj.isNull("ImageLink")){
				info.setImageLink(detailObj.getString("ImageLink"));
			}
			info.setFlashTime(detailObj.getInt("FlashTime"));
		} catch (JSONException e) {
			// Any other missing field discards the partly filled object.
			e.printStackTrace();
			info = null;
		}
		return info;
	}
	
	static void sleep(int time){
		try {
			// An interrupt only cuts the delay short: the exception is printed and the request
			// still goes ahead.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}

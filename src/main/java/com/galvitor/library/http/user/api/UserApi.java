/*
 * Holds the signed-in user's UserInfo and Context in static fields and keeps them in step with
 * login, profile and token replies. init must run first, because every other method reads info and
 * the reply handlers call info.save(context). Login and token refresh store the returned userid
 * and token, and login also stores the password. Each change is persisted with save, either before
 * or right after the caller is told.
 */
package com.galvitor.library.http.user.api;

import android.content.Context;

import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;
import com.galvitor.library.http.data.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户帐号服务对外接口
 * 
 *
 */
public class UserApi {	
	private static UserInfo info;
	private static Context context;
	static boolean isSuccess = false;
	
	/**
	 *  初始化UserApi
	 * @param context 上下文
	 * @return
	 */
	public static UserInfo init(Context context){
		// Each call replaces the shared context and creates a new UserInfo, so a reference
		// returned by an earlier init no longer sees later updates.
		UserApi.context = context;
		info = new UserInfo(context);
		return info;
	}
		
	/**
	 * 更新用户基本信息
	 * @param uInfo 用户信息
	 * @param synThread 请求是否在UI主线程里执行
	 * @param callBack 返回更新用户基本信息结果接口
	 */
	public static void requestUpdateInfo(JSONObject uInfo, boolean synThread, RequestCallBack callBack){
		try {
			// Adds UserId to the caller's own JSONObject, so the object passed in is changed.
			uInfo.put("UserId", info.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpFunction.requestUpdateUser(info.getToken(), info.getUserid(), uInfo, synThread, callBack);
	}
	
	/**
	 * 用户帐号登录服务
	 * @param name 帐号号
	 * @param pwd 密码
	 * @param synThread 请求是否在UI主线程里执行
	 * @param callback 返回用户登录信息接口
	 */
	public static void requestLogin(final String name,final String pwd,boolean synThread, final UserCallback callback) {
		HttpFunction.requestLogin(name, pwd,synThread, new RequestCallBack() {
			@Override
			public void callback(HttpResult result) {
				if (result.getCode()!=200){
					callback.callback(null, result);	
				}else if (result.getError_code() == 0){
					try {
						JSONObject object = result.getObject();
						
						String userid = object.getString("userid");
						String token = object.getString("token");						
						// The shared info is updated and saved before the callback runs, so the
						// callback sees the new token; the password is kept for requestToken.
						info.setUserid(userid);
						info.setToken(token);	
						info.setPwd(pwd);
						info.save(context);
						
						callback.callback(info, result);
					} catch (JSONException e) {
						e.printStackTrace();
						callback.callback(null,result);	
					}					
				}else{
					callback.callback(null, result);	
				}				
			}
		});
	}
	/**
	 * 获取用户基本信息
	 * @param userid 帐号号
	 * @param synThread 请求是否在UI主线程里执行
	 * @param callback 返回用户基本信息接口
	 */
	public static void requestUserInfo(String userid,boolean synThread, final UserCallback callback){
		HttpFunction.requestUser(synThread,new RequestCallBack() {
			@Override
			public void callback(HttpResult result) {
				if (result.getCode()!=200){
					callback.callback(null, result);	
				}else if (result.getError_code() == 0){
					JSONObject object;
					try {
						object = result.getObject();
						String name = object.getString("Name");
						String mobile = object.getString("Tel");
						String email = object.getString("Mail");
						int sex = object.getInt("Sex");
						info.setPhone(mobile);
						info.setEmail(email);
						info.setName(name);
						info.setSex(sex);
						// Here the callback runs before info.save, so while it executes the new
						// profile is in memory but not yet persisted.
						callback.callback(info, result);
						info.save(context);
					} catch (JSONException e) {
						e.printStackTrace();
						callback.callback(null, result);
					}	
				}else{
					callback.callback(null, result);	
				}				
			}
		});
	}
	
	public static UserInfo getInfo(){
		return info;
	}
	
	/**
	 * 从服务器重新获取Token
	 */
	public static void requestToken(){
		// Logs in again with the userid and password already held in info, as stored by
		// requestLogin. Nothing is reported to callers, and a non-200 reply is dropped without any
		// output.
		HttpFunction.requestAsSynLogin(info.getUserid(), info.getPwd(), new RequestCallBack() {
			@Override
			public void callback(HttpResult result) {
				if(result.getCode() == 200){
					if (result.getError_code() == 0){
						try {
							JSONObject object = result.getObject();
							
							String userid = object.getString("userid");
							String token = object.getString("token");						
							info.setUserid(userid);
							info.setToken(token);	
							info.save(context);
							System.out.println("重新获取TOKEN");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						System.out.println("重新获取TOKEN失败"+info.getUserid());
					}
				}
			}
		});
	}
	
	public static void addRequestFailedListener(RequestFailedListener l){
		HttpFunction.getUtil().setRequestFailedListener(l);
	}
	
}

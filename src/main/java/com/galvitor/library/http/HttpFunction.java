/*
 * Builds request URLs and JSON bodies for the server's REST API and hands them to one shared
 * HttpUtil. Most request methods build a URL with genUrl. Logged-in and login calls also add a
 * callseq taken from the current time in milliseconds, plus a sign computed by genSign over the
 * same pairs. Each method then calls requestAsSyn on the calling thread or requestAsASyn on the
 * pool, chosen by synThread or fixed by the method. Server address, app key and secret are static
 * fields of HttpUtil, so a change made through HttpUtil.initConfig applies to every URL built
 * afterward. Token and user ID for the logged-in calls come from UserApi.getInfo() unless the
 * caller passes them in.
 */
package com.galvitor.library.http;

import android.net.Uri;

import com.galvitor.library.http.user.api.UserApi;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFunction {

	/**
	 * One instance serves every request method here, and getUtil exposes it to callers.
	 */
	private static HttpUtil util = new HttpUtil();

	public static HttpUtil getUtil() {
		return util;
	}

	/**
	 * 该函数生成Json 数据
	 * 
	 * @param strings
	 *            Json数据的key和value都是String类型传进来
	 * @return
	 */
	public static JSONObject genJson(String... strings) {

		JSONObject object = new JSONObject();

		// Arguments alternate key and value, so an odd count throws IllegalArgumentException
		// before anything is put.
		if (strings.length % 2 != 0) {
			throw new IllegalArgumentException("参数长度必须为偶数");
		}

		try {
			for (int i = 0; i < strings.length; i += 2) {
				// The value for key "Sex" is stored as an int and every other value as a string,
				// so genJson("Name","a","Sex","1") gives {"Name":"a","Sex":1}.
				if (strings[i].equals("Sex")) {
					object.put(strings[i], Integer.parseInt(strings[i + 1]));
				} else {
					object.put(strings[i], strings[i + 1]);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	public static String genJsonString(String... strings) {
		return genJson(strings).toString();
	}

	/**
	 * 生成签名
	 * 
	 * @param strings
	 *            需要参加签名的参数
	 * @return 签名字符串
	 */
	public static String genSign(String... strings) {
		StringBuffer buffer = new StringBuffer();
		// The signed string is the secret, then each key=value in argument order with no
		// separator, then the secret again; with secret S and pairs ("a","1","b","2") it is
		// Sa=1b=2S.
		buffer.append(HttpUtil.appSecret);

		if (strings.length % 2 != 0) {
			throw new IllegalArgumentException("参数长度必须为偶数");
		}

		// Pairs are not sorted, so reordering a caller's arguments changes the sign; values are
		// used raw, not URL-encoded.
		for (int i = 0; i < strings.length; i += 2) {
			buffer.append(strings[i]);
			buffer.append("=");
			buffer.append(strings[i + 1]);
		}
		buffer.append(HttpUtil.appSecret);
		// The string from MD5._MD5 is lowercased before it is returned.
		return MD5._MD5(buffer.toString()).toLowerCase();

	}

	/**
	 * 该函数用于生成请求URL
	 * 
	 * @param api
	 *            服务器接口
	 * @param strings
	 *            请求参数
	 * @return
	 */
	public static String genUrl(String api, String... strings) {
		StringBuffer buffer = new StringBuffer();
		if (!HttpUtil.server.startsWith("http://")) {
			buffer.append("http://");
		}
		buffer.append(HttpUtil.server);
		buffer.append("/api/");
		buffer.append(api);

		if (strings.length % 2 != 0) {
			throw new IllegalArgumentException("参数长度必须为偶数");
		}

		for (int i = 0; i < strings.length; i += 2) {
			if (i == 0) {
				buffer.append("?");
			}
			buffer.append(strings[i]);
			buffer.append("=");
			// Only values go through Uri.encode; keys are appended as given.
			buffer.append(Uri.encode(strings[i + 1]));
			if (i != strings.length - 2) {
				buffer.append("&");
			}
		}

		return buffer.toString();
	}

	/**
	 * 请求服务器发送验证码
	 * 
	 * @param isReg
	 *            true为注册请求,false为找回密码请求
	 * @param type
	 *            类型（1=手机，2=邮箱, 3=用户名）
	 * @param account
	 *            手机号、用户名、邮箱
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestCode(boolean isReg, String type, String account, boolean synThread, RequestCallBack callback) {
		String api = null;
		if (isReg) {
			api = "vcode_reg";
		} else {
			api = "vcode_forget";
		}

		// The endpoint depends on isReg, and the query carries type and account with no callseq or
		// sign.
		final String url = HttpFunction.genUrl(api, "type", type, "id", account);
		// When synThread is true the calling thread blocks until the callback has run; when false
		// this returns at once and the callback runs on a pool thread.
		if (synThread) {
			util.requestAsSyn(url, "GET", callback);
		} else {
			util.requestAsASyn(url, "GET", callback);
		}
	}

	/**
	 * 注册请求接口
	 * 
	 * @param object
	 *            注册信息Json数据
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestRegister(JSONObject object, boolean synThread, RequestCallBack callback) {
		// No query parameters or sign are added; the registration JSON travels only as the POST
		// body.
		final String url = HttpFunction.genUrl("aozzoregister");
		if (synThread) {
			util.requestAsSyn(url, "POST", callback, object.toString());
		} else {
			util.requestAsASyn(url, "POST", callback, object.toString());
		}
	}

	/**
	 * 请求登录接口
	 * 
	 * @param id
	 *            要登录的用户名，可以是用户名、手机号、邮箱
	 * @param pwd
	 *            登录密码
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestLogin(String id, String pwd, boolean synThread, RequestCallBack callback) {
		// Computed once and reused, so the callseq in the URL is the same value that sign covers.
		String time = String.valueOf(System.currentTimeMillis());
		// The password enters only the sign; the URL carries appkey, callseq, id and sign, never
		// the password itself.
		String sign = HttpFunction.genSign("appkey", HttpUtil.appKey, "callseq", time, "id", id, "password", pwd);
		final String url = HttpFunction.genUrl("login", "appkey", HttpUtil.appKey, "callseq", time, "id", id, "sign", sign);

		if (synThread) {
			util.requestAsSyn(url, "GET", callback);
		} else {
			util.requestAsASyn(url, "GET", callback);
		}
	}

	/**
	 * 同步请求登录服务器
	 * 
	 * @param id
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param callback
	 *            回调函数
	 */
	public static void requestAsSynLogin(String id, String pwd, RequestCallBack callback) {

		// Builds the same URL as requestLogin but always sends it synchronously on the calling
		// thread.
		String time = String.valueOf(System.currentTimeMillis());
		String sign = HttpFunction.genSign("appkey", HttpUtil.appKey, "callseq", time, "id", id, "password", pwd);
		final String url = HttpFunction.genUrl("login", "appkey", HttpUtil.appKey, "callseq", time, "id", id, "sign", sign);

		util.requestAsSyn(url, "GET", callback);
	}

	/**
	 * 请求忘记密码接口
	 * 
	 * @param type
	 *            类型（1=手机，2=邮箱, 3=用户名）
	 * @param account
	 *            手机号、用户名、邮箱
	 * @param code
	 *            验证码
	 * @param pwd
	 *            要设置的新密码
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestForgetPwd(String type, String account, String code, String pwd, boolean synThread, RequestCallBack callback) {
		String url = HttpFunction.genUrl("forgetPassword");
		// None of these keys is Sex, so genJson stores all four values as strings; the request is
		// a PUT with no sign in the URL.
		JSONObject object = HttpFunction.genJson("type", type, "id", account, "vcode", code, "Password", pwd);
		if (synThread) {
			util.requestAsSyn(url, "PUT", callback, object.toString());
		} else {
			util.requestAsASyn(url, "PUT", callback, object.toString());
		}

	}

	/**
	 * 请求登陆用户信息
	 * 
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestUser(boolean synThread, RequestCallBack callback) {
		// Token and user ID are read from UserApi.getInfo() on each call, and userid appears in
		// both the sign and the query.
		String token = UserApi.getInfo().getToken();
		String userid = UserApi.getInfo().getUserid();
		String time = String.valueOf(System.currentTimeMillis());
		String sign = HttpFunction.genSign("token", token, "callseq", time, "userid", userid);
		String url = HttpFunction.genUrl("user", "token", token, "callseq", time, "userid", userid, "sign", sign);

		if (synThread) {
			util.requestAsSyn(url, "GET", callback);
		} else {
			util.requestAsASyn(url, "GET", callback);
		}
	}

	/**
	 * 请求获取组信息
	 * 
	 * @param id
	 *            组ID
	 * @param stype
	 *            组类型（1=普通组, 2=管理组, 3=商户组, 4=厂商组）
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestGroup(String id, String stype, boolean synThread, RequestCallBack callback) {

		String token = UserApi.getInfo().getToken();
		String time = String.valueOf(System.currentTimeMillis());
		// The sign covers token, callseq, stype and id in that order, which is also the order of
		// the query ahead of sign.
		String sign = HttpFunction.genSign("token", token, "callseq", time, "stype", stype, "id", id);
		String url = HttpFunction.genUrl("groups", "token", token, "callseq", time, "stype", stype, "id", id, "sign", sign);

		if (synThread) {
			util.requestAsSyn(url, "GET", callback);
		} else {
			util.requestAsASyn(url, "GET", callback);
		}
	}

	/**
	 * 请求修改用户和组关系
	 * 
	 * @param object
	 *            Json数据
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestUpdateGroup(JSONObject object, boolean synThread, RequestCallBack callback) {
		String token = UserApi.getInfo().getToken();
		String time = String.valueOf(System.currentTimeMillis());
		// Only token and callseq are signed; the JSON body is sent as given and takes no part in
		// sign.
		String sign = HttpFunction.genSign("token", token, "callseq", time);
		String url = HttpFunction.genUrl("groupMaps", "token", token, "callseq", time, "sign", sign);

		if (synThread) {
			util.requestAsSyn(url, "POST", callback, object.toString());
		} else {
			util.requestAsASyn(url, "POST", callback, object.toString());
		}
	}

	/**
	 * 用于获取用户名称
	 * 
	 * @param userId
	 *            用户ID
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestUpdateUserName(String userId, boolean synThread, RequestCallBack callback) {
		String token = UserApi.getInfo().getToken();
		String time = String.valueOf(System.currentTimeMillis());
		// stype is fixed at "1", and userId goes in the id parameter of the groupusers endpoint.
		String sign = HttpFunction.genSign("token", token, "callseq", time, "stype", "1", "id", userId);
		String url = HttpFunction.genUrl("groupusers", "token", token, "callseq", time, "stype", "1", "id", userId, "sign", sign);
		if (synThread) {
			util.requestAsSyn(url, "GET", callback);
		} else {
			util.requestAsASyn(url, "GET", callback);
		}
	}

	/**
	 * 请求修改设备名称
	 * 
	 * @param deviceId
	 *            设备ID
	 * @param deviceName
	 *            设备要修改成的名称
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestUpdateDeviceName(String deviceId, String deviceName, boolean synThread, RequestCallBack callback) {
		String token = UserApi.getInfo().getToken();

		// The device ID and new name travel in the PUT body as did and dname, while the signed
		// query holds only token and callseq.
		JSONObject object = HttpFunction.genJson("did", deviceId, "dname", deviceName);

		String time = String.valueOf(System.currentTimeMillis());
		String sign = HttpFunction.genSign("token", token, "callseq", time);
		String url = HttpFunction.genUrl("device", "token", token, "callseq", time, "sign", sign);

		if (synThread) {
			util.requestAsSyn(url, "PUT", callback, object.toString());
		} else {
			util.requestAsASyn(url, "PUT", callback, object.toString());
		}

	}

	/**
	 * 请求删除组
	 * 
	 * @param groupID
	 *            组ID
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestDelGroup(String groupID, boolean synThread, RequestCallBack callback) {
		String token = UserApi.getInfo().getToken();
		String time = String.valueOf(System.currentTimeMillis());
		String sign = HttpFunction.genSign("token", token, "callseq", time, "groupid", groupID);

		// Uses the same groups endpoint as requestGroup, but as a DELETE with a groupid parameter
		// instead of stype and id.
		String url = HttpFunction.genUrl("groups", "token", token, "callseq", time, "groupid", groupID, "sign", sign);

		if (synThread) {
			util.requestAsSyn(url, "DELETE", callback);
		} else {
			util.requestAsASyn(url, "DELETE", callback);
		}

	}

	/**
	 * 请求退出组
	 * 
	 * @param groupID
	 *            组ID
	 * @param userId
	 *            用户ID
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestExitGroup(String groupID, String userId, boolean synThread, RequestCallBack callback) {
		String token = UserApi.getInfo().getToken();

		String time = String.valueOf(System.currentTimeMillis());
		// Both groupID and userId are signed and sent in the query of this DELETE.
		String sign = HttpFunction.genSign("token", token, "callseq", time, "groupid", groupID, "userid", userId);
		String url = HttpFunction.genUrl("exitgroup", "token", token, "callseq", time, "groupid", groupID, "userid", userId, "sign", sign);

		if (synThread) {
			util.requestAsSyn(url, "DELETE", callback);
		} else {
			util.requestAsASyn(url, "DELETE", callback);
		}
	}

	/**
	 * 请求组设备列表
	 * 
	 * @param id
	 *            组ID
	 * @param stype
	 *            组类型（1=普通组, 2=管理组, 3=商户组, 4=厂商组）
	 * @param pageNum
	 *            页编号
	 * @param pageSize
	 *            每页数据量
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestDevice(String id, String stype, String pageNum, String pageSize, boolean synThread, RequestCallBack callback) {

		String token = UserApi.getInfo().getToken();
		String time = String.valueOf(System.currentTimeMillis());
		// Paging values pass through as strings and are signed as page_no and page_size;
		// requestEvent uses the same two keys.
		String sign = HttpFunction.genSign("token", token, "callseq", time, "stype", stype, "id", id, "page_no", pageNum, "page_size", pageSize);
		String url = HttpFunction.genUrl("devices", "token", token, "callseq", time, "stype", stype, "id", id, "page_no", pageNum, "page_size", pageSize, "sign", sign);

		if (synThread) {
			util.requestAsSyn(url, "GET", callback);
		} else {
			util.requestAsASyn(url, "GET", callback);
		}
	}

	/**
	 * 请求设备历史状态
	 * 
	 * @param attriId
	 *            设备属性ID
	 * @param id
	 *            设备ID或组ID
	 * @param dtype
	 *            来源为设备或者组（1=设备，2=组）
	 * @param date1
	 *            日期1
	 * @param date2
	 *            日期2
	 * 
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestHistory(String attriId, String id, String dtype, String date1, String date2, boolean synThread, RequestCallBack callback) {

		String token = UserApi.getInfo().getToken();
		String time = String.valueOf(System.currentTimeMillis());
		// All seven parameters are signed in the order listed, then repeated in the same order in
		// the URL ahead of sign.
		String sign = HttpFunction.genSign("token", token, "callseq", time, "dtype", dtype, "attriId", attriId, "id", id, "date1", date1, "date2", date2);
		String url = HttpFunction.genUrl("history", "token", token, "callseq", time, "dtype", dtype, "attriId", attriId, "id", id, "date1", date1, "date2", date2, "sign", sign);

		if (synThread) {
			util.requestAsSyn(url, "GET", callback);
		} else {
			util.requestAsASyn(url, "GET", callback);
		}
	}

	/**
	 * 请求获取事件列表
	 * 
	 * @param stype
	 *            组类型（1=普通组, 2=管理组, 3=商户组, 4=厂商组）
	 * @param userid
	 *            用户ID
	 * @param pages
	 *            页编号
	 * @param number
	 *            每页数据量
	 * 
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestEvent(String stype, String userid, String pages, String number, boolean synThread, RequestCallBack callback) {
		String token = UserApi.getInfo().getToken();
		String time = String.valueOf(System.currentTimeMillis());
		String sign = HttpFunction.genSign("token", token, "callseq", time, "stype", stype, "userid", userid, "page_no", pages, "page_size", number);
		String url = HttpFunction.genUrl("events", "token", token, "callseq", time, "stype", stype, "userid", userid, "page_no", pages, "page_size", number, "sign", sign);
		if (synThread) {
			util.requestAsSyn(url, "GET", callback);
		} else {
			util.requestAsASyn(url, "GET", callback);
		}
	}

	/**
	 * 请求修改用户信息
	 * 
	 * @param token
	 *            用户token
	 * @param userid
	 *            用户ID
	 * @param object
	 *            Json数据
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestUpdateUser(String token, String userid, JSONObject object, boolean synThread, RequestCallBack callback) {
		// Unlike requestUser, the token and user ID come from the caller instead of UserApi, and
		// the JSON body is sent unsigned as a PUT.
		String time = String.valueOf(System.currentTimeMillis());
		String sign = HttpFunction.genSign("token", token, "callseq", time, "userid", userid);
		String url = HttpFunction.genUrl("user", "token", token, "callseq", time, "userid", userid, "sign", sign);
		if (synThread) {
			util.requestAsSyn(url, "PUT", callback, object.toString());
		} else {
			util.requestAsASyn(url, "PUT", callback, object.toString());
		}
	}

	/**
	 * 请求提交反馈消息
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param appver
	 *            版本号
	 * @param userid
	 *            用户ID
	 * @param synThread
	 *            true为同步线程请求,false为异步线程请求
	 * @param callback
	 *            回调函数
	 */
	public static void requestSubFeedback(String title, String content, String appver, String userid, boolean synThread, RequestCallBack callback) {
		try {
			String appkey = HttpUtil.appKey;
			String os = "Android";
			String url = "http://" + HttpUtil.server + "/api/feedback";

			JSONObject object = new JSONObject();
			object.put("appkey", appkey);
			object.put("os", os);
			object.put("appver", appver);
			object.put("title", title);
			object.put("content", content);
			object.put("creator", userid);
			if (synThread) {
				util.requestAsSyn(url, "POST", callback, object.toString());
			} else {
				util.requestAsASyn(url, "POST", callback, object.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always asynchronous, with the token supplied by the caller; the old and new numbers plus
	 * vcode go in the POST body.
	 */
	public static void requestChangeTel(String token, String oldTel, String newTel, String vcode, RequestCallBack callback) {
		try {
			String time = String.valueOf(System.currentTimeMillis());
			String sign = HttpFunction.genSign("token", token, "callseq", time);
			String url = HttpFunction.genUrl("changeTel", "token", token, "callseq", time, "sign", sign);

			JSONObject object = new JSONObject();
			object.put("oldTel", oldTel);
			object.put("newTel", newTel);
			object.put("vcode", vcode);

			util.requestAsASyn(url, "POST", callback, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors requestChangeTel, but sends a PUT to changeMail with oldMail, newMail and vcode.
	 */
	public static void requestChangeMail(String token, String oldMail, String newMail, String code, RequestCallBack callback) {
		try {
			String time = String.valueOf(System.currentTimeMillis());
			String sign = HttpFunction.genSign("token", token, "callseq", time);
			String url = HttpFunction.genUrl("changeMail", "token", token, "callseq", time, "sign", sign);

			JSONObject object = new JSONObject();
			object.put("oldMail", oldMail);
			object.put("newMail", newMail);
			object.put("vcode", code);

			util.requestAsASyn(url, "PUT", callback, object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 版本升级
	 * 
	 * @param ver
	 *            版本
	 * @param os
	 *            操作系统
	 * @param callback
	 *            回调函数
	 */
	public static void requestVersion(String ver, String os, RequestCallBack callback) {

		// An unsigned GET keyed by the app key, always delivered asynchronously.
		String url = HttpFunction.genUrl("versionupdate", "appkey", HttpUtil.appKey, "ver", ver, "os", os);
		util.requestAsASyn(url, "GET", callback);

	}

	/**
	 * 请求获取设备固件升级信息
	 * 
	 * @param otaVersion
	 *            版本
	 * @param callback
	 *            回调函数
	 */
	public static void requestOtaVersion(String otaVersion, RequestCallBack callback) {
		// Uses firmAppKey rather than appKey, and the type parameter is fixed at "app".
		String url = HttpFunction.genUrl("firmwareupdate", "appkey", HttpUtil.firmAppKey, "otaversion", otaVersion, "type", "app");
		util.requestAsASyn(url, "GET", callback);
	}

	/**
	 * 用于获取轮播广告地址
	 * 
	 * @param callback
	 *            回调函数
	 */
	public static void requestAdImages(RequestCallBack callback) {
		String url = HttpFunction.genUrl("appadbar", "appkey", HttpUtil.appKey);
		// Runs synchronously, so the caller's thread blocks until the callback has received the
		// result.
		util.requestAsSyn(url, "GET", callback);
	}

	/**
	 * 获取欢迎页图片
	 * 
	 * @param callback
	 *            回调函数
	 */
	public static void requestStartImages(RequestCallBack callback) {
		String url = HttpFunction.genUrl("AppStartpage", "appkey", HttpUtil.appKey);
		// Also synchronous, like requestAdImages.
		util.requestAsSyn(url, "GET", callback);
	}

}

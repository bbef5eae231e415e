/*
 * Holds the shared client configuration in static fields and performs HTTP calls with
 * HttpURLConnection. requestAsASyn hands work to a cached thread pool that runs requestAsSyn.
 * requestAsSyn sends the request, reads and parses a 200 response into an HttpResult, and passes
 * it to the callback. An error_code of 111 after a call triggers UserApi.requestToken and the
 * shared failure listener. All instances share the same server, keys, debug handler and listener.
 */
package com.galvitor.library.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.galvitor.library.http.user.api.RequestFailedListener;
import com.galvitor.library.http.user.api.UserApi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class HttpUtil {

	private static Context context;
	/**
	 * The context and handler only gate makeText; nothing else here reads them.
	 */
	private static Handler handler;
	
	/**
	 * Both timeouts are in milliseconds.
	 */
	public static final int READ_TIME_OUT = 15000;
	public static final int CONNECT_TIME_OUT = 15000;
		
	protected static String server = "203.0.113.1:80";
	
	protected static String appKey = "YOUR_APP_KEY";
	protected static String appSecret = "YOUR_APP_SECRET";
	protected static String firmAppKey = "YOUR_FIRMWARE_APP_KEY";
	
	private static ExecutorService service = Executors.newCachedThreadPool();
	
	private static RequestFailedListener requestFailedListener;
	
	/**
	 * Leaves firmAppKey unchanged.
	 */
	public static void initConfig(String appKey1,
			String appSecret1,String serverAddr){
		appKey = appKey1;
		appSecret = appSecret1;
		server = serverAddr;
	}
	
	public static void initServAddr(String serverAddr){
		server = serverAddr;
	}
	
	public static String getAppKey(){
		return appKey;
	}
	public static String getAppSecret(){
		return appSecret;
	}
	
	public static void setDebug(Context context,Handler hnadler){
		HttpUtil.context = context;
		HttpUtil.handler = hnadler;
	}
	
	/**
	 * Prints on the handler's thread, and only after setDebug has supplied both a context and a
	 * handler.
	 */
	public static void makeText(final String text){
		if(context!=null&&handler!=null&&text!=null)
		{
			handler.post(new Runnable() {
				public void run() {
					System.out.println(text);
				}
			});
		}
	}
	
	public static void execute(final Runnable runnable) {
		service.execute(runnable);
	}
	
	/**
	 * 执行异步请求
	 * @param url 请求连接
	 * @param method 请求方式
	 * @param callback 请求结果
	 * */
	@SuppressLint("DefaultLocale")
	public void requestAsASyn(final String url, String method,
			final RequestCallBack callback ,final String... data) {
		// Uppercased here because requestAsSyn compares the method exactly with POST and PUT when
		// deciding whether to write a body.
		final String mtd = method.toUpperCase();
		execute(new Runnable() {
			@Override
			public void run() {
				requestAsSyn(url, mtd, callback, data);
			}
		});

	}
	
	/**
	 * 执行同步请求
	 * @param url 请求连接
	 * @param method 请求方式
	 * @param callback 请求结果
	 * */
	@SuppressLint("DefaultLocale")
	public void requestAsSyn(String url, String method, RequestCallBack callback, String... data) {
		try {
			System.out.println("url:" + url);
			HttpResult result = new HttpResult();
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			conn.setDoInput(true);
			conn.setRequestMethod(method);
			conn.setRequestProperty("Content-Type", "application/json");

			if (method.equals("POST") || method.equals("PUT")) {
				conn.setDoOutput(true);

				// A body is written only when exactly one data string is passed; zero or several
				// strings send none.
				if (data.length == 1) {
					OutputStream out = conn.getOutputStream();
					out.write(data[0].getBytes("UTF-8"));
					out.flush();
					out.close();
				}
			}

			int code = conn.getResponseCode();
			result.setCode(code);
			// 111 stays set unless a parsed response overrides it
			result.setError_code(111);
			// A non-200 status leaves the body unread, so getResponse logs code:<status>|null, and
			// error_code keeps 111, which triggers the token request below.
			if (code == 200) {
				result.readData(conn.getInputStream());
				makeText(result.getResponse());
				result.parse();

			} else {
				makeText(result.getResponse());
			}
			if (result.getError_code() == 111) {
				UserApi.requestToken();
				if (requestFailedListener != null) {
					requestFailedListener.requestFailed();
				}
			}

			if (callback!=null){
				callback.callback(result);
			}
		
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (callback!=null){
				callback.callback(new HttpResult(-100));
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (callback!=null){
				callback.callback(new HttpResult(-101));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback!=null){
				callback.callback(new HttpResult(-100));
			}
		}
		
	}

	/**
	 * Writes a static field, so a listener set through any instance applies to all requests.
	 */
	public void setRequestFailedListener(RequestFailedListener requestFailedListener) {
		HttpUtil.requestFailedListener = requestFailedListener;
	}
}

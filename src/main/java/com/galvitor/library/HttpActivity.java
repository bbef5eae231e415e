/*
 * Shows a list of eight request actions and, when a row is tapped, stores the row position in
 * CURRENT_ID and calls the matching method, which sends one request through HttpFunction, UserApi
 * or GroupApi. Requests without their own callback share callBack, which passes the response text
 * to showMessage; showMessage shows it as a long Toast and prints it. onCreate first turns on
 * HttpUtil debugging with a Handler made on the UI thread. At the end of onCreate it parses a
 * bundled JSON asset once and prints its user fields.
 */
package com.galvitor.library;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.HttpUtil;
import com.galvitor.library.http.RequestCallBack;
import com.galvitor.library.http.data.GroupInfo;
import com.galvitor.library.http.data.UserInfo;
import com.galvitor.library.http.user.api.GroupApi;
import com.galvitor.library.http.user.api.GroupCallback;
import com.galvitor.library.http.user.api.UserApi;
import com.galvitor.library.http.user.api.UserCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpActivity extends Activity {

	/**
	 * Set on every row tap to the tapped position. It is static, so it holds the last tapped row
	 * across instances of this class.
	 */
	public static int CURRENT_ID = 0;
	public static final int ID = 0;
	
	/**
	 * Shared user id for the user, group and device requests.
	 */
	String userid = "212";


	/**
	 * Shared by register, forget, deviceinfo, eventlog and history. It only forwards the raw
	 * response string, so those requests give no parsing or null checks here.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		
		@Override
		public void callback(HttpResult result) {
			showMessage(result.getResponse());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_http);
		
		
		ListView listView = (ListView) this.findViewById(R.id.listview);
		// Rows are added in the same order as the switch cases below, so a row's position picks
		// its request; reordering the adds changes which request each row sends.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		
		adapter.add("用户注册");
		adapter.add("用户登录");
		adapter.add("忘记密码");
		adapter.add("获取用户信息");
		adapter.add("获取组信息");
		adapter.add("获取设备信息");
		adapter.add("获取日志信息");
		adapter.add("获取历史信息");

		// The Handler is created inside onCreate, which runs on the main thread, so it is bound to
		// the main looper.
		HttpUtil.setDebug(getApplicationContext(),new Handler());
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CURRENT_ID = position;
				switch (position) {
				// ID is 0, so this case handles the first row.
				case ID:
					register();
					break;
				case 1:
					login();
					break;
				case 2:
					forget();
					break;
				case 3:
					userinfo();
					break;
				case 4:
					groupinfo();
					break;
				case 5:
					deviceinfo();
					break;
				case 6:
					eventlog();
					break;
				case 7:
					history();
					break;

				default:
					break;
				}

			}

		});

		// Runs synchronously on the UI thread during creation, so a large asset delays the first
		// frame.
		readJson();
	}


	public void register(){
		// The request body arguments are written as name, value pairs in order.
		HttpFunction.requestRegister(HttpFunction.genJson("vcode", "123456", "type", "1", "Name", "212", "Tel", "10000000000", "Mail", "", "Password", "YOUR_PASSWORD", "Sex", "1"), false, callBack);
	}
	
	public void login(){
		UserApi.requestLogin("10000000000", "YOUR_PASSWORD", false, new UserCallback() {
			
			@Override
			public void callback(UserInfo info, HttpResult result) {
				// info is null when the login gives no user, and then nothing is printed.
				if(info != null){
					System.out.println(info.getUserid() + "|" +info.getToken());
				}
			}
		});
	}
	
	public void forget(){
		HttpFunction.requestForgetPwd("1", "10000000000", "123456", "YOUR_PASSWORD", false, callBack);
	}

	public void userinfo(){
		
		UserApi.requestUserInfo( userid, false, new UserCallback() {
				
			@Override
			public void callback(UserInfo info, HttpResult result) {
				if(info != null){
					System.out.println(info.getName()+"|"+info.getEmail()+"|"+info.getPhone());
				}
			}
		});
	}

	public void groupinfo(){
		GroupApi.requestGroup(userid, "1", false, new GroupCallback() {
			
			@Override
			public void callback(Vector<GroupInfo> vector, HttpResult result) {
				// The null check is part of the loop condition, so a null vector prints nothing
				// instead of throwing.
				for (int i = 0; vector != null && i < vector.size(); i++) {
					System.out.println(vector.get(i).getGroupName());
				}
			}
		});
	}

	public void deviceinfo(){
		HttpFunction.requestDevice(userid, "1", "1", "10", true, callBack);
	}
	
	public void eventlog(){
		HttpFunction.requestEvent("1", "0A00F10000000000", "1", "10", true, callBack);
	}
	
	public void history(){
		HttpFunction.requestHistory("40","0A00F10000000000", "3", "20140801", "20140830", true, callBack);
	}
	
	/**
	 * text is final so the anonymous Runnable can capture it. runOnUiThread runs the Runnable at
	 * once on the UI thread, or posts it there from any other thread, so callers on worker threads
	 * can use it.
	 */
	public void showMessage(final String text){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(HttpActivity.this,text, Toast.LENGTH_LONG).show();
				System.out.println(text);
			}
		});
	}
	
	/**
	 * Expects a root object with a "detail" array; each element holds a "UserIds" array of objects
	 * with uid, tel, mail and name. A missing key makes getString throw JSONException, which is
	 * caught and ends the whole parse.
	 */
	public void readJson(){
		
		try {
			InputStream is = getAssets().open("json.json");
				
			// The buffer is sized from available() and filled by one read call.
			int len = is.available();
			byte[] buff = new byte[len];
			is.read(buff);
			is.close();
			
			// Decoded with the platform default charset.
			String json = new String(buff);
			
			System.out.println("json->"+json);
			
			JSONObject root = new JSONObject(json);
			JSONArray array = root.getJSONArray("detail");
			
			for(int i = 0;i<array.length();i++){
				JSONArray userIds = array.getJSONObject(i).getJSONArray("UserIds");
				
				for(int j = 0;j<userIds.length();j++){
					JSONObject obj = userIds.getJSONObject(j);

					System.out.println(obj.getString("uid"));
					System.out.println(obj.getString("tel"));
					System.out.println(obj.getString("mail"));
					System.out.println(obj.getString("name"));
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	
	}
}

/*
 * Two repeating timers share state through static MainApplication fields. The network task sets
 * NET_TYPE to 1 for WiFi, 2 for mobile or 3 for none, with 0 meaning no state has been recorded
 * yet. The upload task reads NET_TYPE and skips uploading when it is 3. The network task also
 * switches device search on or off through CommUtil and the IS_START_SEARCHDEVICE flag. Toasts
 * from the timer threads go through a main-thread Handler because the timers run on their own
 * threads.
 */
package com.lorretra.light.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CachedThreadPool;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.NetworkCheck;
import com.lorretra.app.view.contact.ContactObserver;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that watches contacts and runs two repeating timers. One checks the network state every
 * 500 ms, the other checks for a pending upload every 20 s. onDestroy cancels both timers and
 * the contacts watch.
 */
public class LocalService extends Service {

	private static final String TAG = "LocalService";

	/**
	 * Created on the first bind and returned again for every later bind.
	 */
	private AppBinder binder;

	// 网络检测
	private NetworkCheck networkCheck = null;

	private Handler handler;

	// Kept so that onDestroy can cancel the timers and unregister the contacts observer.
	private Timer uploadTimer, netTimer;
	private ContactObserver contactObserver;

	public MainApplication mainApplication = null;

	public class AppBinder extends Binder {
	    /**
	     * Package-private, so only callers in this package can reach the service through the
	     * binder.
	     */
	    LocalService getService() {
	        return LocalService.this;
	    }
	}

	@Override
	public IBinder onBind(Intent intent) {
		if(binder == null){
			binder = new AppBinder();
		}
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mainApplication = (MainApplication) getApplication();
		networkCheck = new NetworkCheck(this); // 网络检测
		// onCreate runs on the main thread, so this Handler posts the timer threads' Toasts to
		// that thread.
		handler = new Handler();
		// Both timers start with zero delay, so the first upload check may run before the network
		// task has set NET_TYPE.
		registerContentObserver(); // 注册联系人监听
		controlNet(); // 网络相关
		isUploadServer(); // 判断用户是否上传信息到server服务器
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timer.cancel stops future runs, but a run already in progress still finishes.
		uploadTimer.cancel();
		netTimer.cancel();
		getContentResolver().unregisterContentObserver(contactObserver);
	}
	
	/* 判断用户是否上传信息到server服务器 */
	public void isUploadServer() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					// The preference is read again on every tick, so a change becomes visible
					// within 20 seconds.
					boolean isUpload = mainApplication.getSharedPreferencesForBoolean("IS_UPLOAD_SERVER", "isUpload");
					Log.i(TAG, "isUploadServer isUpload:" + isUpload);
					Log.i(TAG, "isUploadServer IS_UPLOAD_DATA:" + MainApplication.IS_UPLOAD_DATA);
					if (MainApplication.NET_TYPE != 3) {
						// Upload needs IS_UPLOAD_DATA true, PHONE and GROUP_ITEM set, and PHONE
						// matching the group's creator after trimming; for example, a PHONE of
						// "abc " matches a creator of "abc".
						if (MainApplication.IS_UPLOAD_DATA && MainApplication.PHONE != null && MainApplication.GROUP_ITEM != null
								&& MainApplication.PHONE.trim().equals(MainApplication.GROUP_ITEM.getCreateUser())) { // 已组队
							if (!isUpload && MainApplication.IS_UPLOAD_DATA) { // 本次未上传
								mainApplication.submitLocalUserData();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		uploadTimer = new Timer();
		// First run now, then every 20000 ms, each run timed from the start of the previous one.
		uploadTimer.schedule(task, 0, 20000);
	}

	/* 网络检测 */
	public void controlNet() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					// Both flags are refreshed each tick, and WiFi is tested first, so when both
					// are true the state is WiFi.
					MainApplication.IS_WIFI = networkCheck.isWifi();
					MainApplication.IS_3G = networkCheck.is3G();

					if (MainApplication.IS_WIFI) {// 检测WiFi连接
						// The flag makes the search start only once per WiFi period. It also waits
						// until CommUtil has started and PHONE is set, so the start is retried on
						// later ticks until both are true.
						if (!MainApplication.IS_START_SEARCHDEVICE && CommUtil.getInstance().isStartSuccess()) { // 开始搜索设备，只运行一次
							if (MainApplication.PHONE != null) {
								CommUtil.getInstance().SerchDevice(true, 1);
								MainApplication.IS_START_SEARCHDEVICE = true;
							}
						}
						// A Toast is shown only on a switch from mobile (2) or none (3). With
						// NET_TYPE 0 at first detection nothing is shown; for example, 2 followed
						// by WiFi shows a Toast and sets 1.
						if (MainApplication.NET_TYPE != 1 && MainApplication.NET_TYPE != 0) { // 从另一种网络切换到WiFi才提示
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_wifi_connect_success) + mainApplication.getWifiName(),
											Toast.LENGTH_LONG).show();
								}
							});
						}
						MainApplication.NET_TYPE = 1;
					} else if (MainApplication.IS_3G) { // 检测手机连接
						if (MainApplication.IS_START_SEARCHDEVICE) { // 停止搜索设备，只运行一次
							CommUtil.getInstance().SerchDevice(false, 1);
							MainApplication.IS_START_SEARCHDEVICE = false;
						}

						// Besides the switch check, this Toast also needs PROVIDER_NAME to be
						// known.
						if (MainApplication.NET_TYPE != 2 && MainApplication.NET_TYPE != 0 && MainApplication.PROVIDER_NAME != null) { // 从另一种网络切换到移动网络才提示
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(
											getApplicationContext(),
											getResources().getString(R.string.string_g3_connect_success) + MainApplication.PROVIDER_NAME
													+ getResources().getString(R.string.string_g3_connect_net_success), Toast.LENGTH_LONG)
											.show();
								}
							});
						}
						MainApplication.NET_TYPE = 2;
					} else {
						if (MainApplication.IS_START_SEARCHDEVICE) { // 停止搜索设备，只运行一次
							CommUtil.getInstance().SerchDevice(false, 1);
							MainApplication.IS_START_SEARCHDEVICE = false;
						}
						// Same pattern for losing every network: a Toast is shown only when
						// leaving state 1 or 2.
						if (MainApplication.NET_TYPE != 3 && MainApplication.NET_TYPE != 0) { // 从另一种网络断开才提示
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_not_net), Toast.LENGTH_LONG).show();
								}
							});
						}
						MainApplication.NET_TYPE = 3;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		netTimer = new Timer();
		// Polls the network every 500 ms, so a change is seen within about half a second.
		netTimer.schedule(task, 0, 500);
	}

	// 获取当前栈顶Activity的类名
	public String getCurrentActivityClass() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; get(0) throws when the list comes back empty.
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		return cn.getClassName();
	}
	
	/** 开启联系人同步监听 */
	public void registerContentObserver() {
		// With a null handler, onChange is called on the thread that delivers the change, and
		// ContactObserver then moves its work to the pool.
		contactObserver = new ContactObserver(LocalService.this, null);
		CachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// notifyForDescendants is true, so changes under child URIs of the contacts
					// URI also fire the observer.
					getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
					mainApplication.getProvidersName(); // 判断SIM卡的运营商
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}

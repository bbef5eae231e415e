/*
 * Base class for the app's screens. In onCreate it sets a portrait window with no title, creates a
 * message handler and picks up the shared utility singletons; subclasses then get helpers for
 * cached bitmaps, title and bottom-bar text, toasts, bottom dialogs, timers, preferences and
 * starting other screens. While a screen is started it registers two broadcast receivers, and each
 * one finishes the screen on a logout-offline signal and otherwise forwards to the updateUI or
 * receive hooks. onResume restores shared application state, finishes the screen after exit() or a
 * logout, and restarts the local service when needed. Insert helpers store family members and
 * gateways and keep the application's cached lists in step.
 */
package com.lorretra.app.light;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretra.app.activity.LoginActivity;
import com.lorretra.app.activity.UpdateVersionActivity;
import com.lorretra.app.adapter.BottomMenuDialogAdapter;
import com.lorretra.app.item.CtrlUser;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.ui.handler.BaseHandler;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommAlertDialogUtils;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.DialogTimer;
import com.lorretra.app.util.MLog;
import com.lorretra.app.util.SQLiteOperator;
import com.lorretra.app.util.SaxResolveXml;
import com.lorretra.app.util.Tools;
import com.lorretra.app.util.UpdateTool;
import com.lorretra.light.service.LocalService;
import com.galvitor.library.http.data.AppInfo;
import com.galvitor.library.http.user.api.AppApi;
import com.galvitor.library.http.user.api.AppCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity的基类。提供所有目前需要使用的方法。其他Activity集成BaseActivity即可使用其功能。
 *
 */
public class BaseActivity extends Activity {

	protected static final String TAG = "BaseActivity"; //当前类成员名称
	/**
	 * Set in onCreate. Any helper that uses it, such as setContentView(int), only works after
	 * onCreate has run.
	 */
	protected MainApplication mainApplication = null;//引入MainApplication对象
	/**
	 * Cleared in onDestroy, so the sendMessage variants drop messages that arrive after the screen
	 * is gone.
	 */
	protected BaseHandler handler; //Handler引入对象
	/**
	 * Receives the application-wide action. It is registered in onStart and released in onStop,
	 * like receiver.
	 */
	private BroadcastReceiver actionReceiver;  //全局广播接收
	/**
	 * Receives broadcasts whose action is this screen's own class name, so a sender can address
	 * one screen type.
	 */
	protected BroadcastReceiver receiver;	
	private static final String MARK = "mark";		
	// Signature level (manifest): only the app itself may send to the screens' receivers.
	protected static final String RECEIVER_PERMISSION = "com.lorretra.app.light.permission.RECEIVER";
	/**
	 * The progress dialog currently shown by showBottomProgress. It is replaced on each call and
	 * cleared by dismissProgressDialog.
	 */
	private DialogTimer dialogTimer;    //弹窗显示引入盒对象
	/**
	 * Root view inflated by setContentView(int), which lets setContentBgImage set the whole page
	 * background.
	 */
	private View contentView;	
	private Timer timer;          //计时器引入对象
	private TimerTask timerTask;  //定时任务引入对象
	/**
	 * The bottom menu most recently built by showMenuDialog. dismissMenuDialog and finish close
	 * it.
	 */
	private Dialog menuDialog;	
	protected SharedPreferences preferences;
	/**
	 * Decoded bitmaps keyed by drawable resource id, so each resource is decoded once per screen.
	 * Emptied and set to null in onDestroy.
	 */
	private SparseArray<Bitmap> cacheBitmaps;
	private SaxResolveXml saxResolveXml = null;	
	
	/**
	 * 是否退出应用程序的标识。
	 */
	protected static boolean exit = false;   //是否退出标识
	/**
	 * Static, so every screen shares the same cacheUtil and commUtil; each onCreate assigns them
	 * again from their getInstance calls.
	 */
	protected static CacheUtil cacheUtil;	//CacheUtil引入对象
	protected static CommUtil commUtil = null;  //网络类引入对象
	
	/**
	 * Inflates the layout itself and keeps the root in contentView before handing it to the View
	 * overload. Every call also asks the application to start its local server, so this must run
	 * after onCreate.
	 */
	@Override
	public void setContentView(int layoutResID) {
		contentView = getLayoutInflater().inflate(layoutResID, null);
		setContentView(contentView);		
		//启动本地服务
		mainApplication.startLocalServer();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, because Android rejects
		// window features once content exists; subclasses therefore call setContentView only after
		// this method.
		super.onCreate(savedInstanceState);
		//设置窗口无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//设置窗口软键盘显示模式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		//初始化MainApplication
		mainApplication = (MainApplication) this.getApplication();
		//初始化Handler
		handler = new BaseHandler(this);	
		//初始化SaxResolveXml
		saxResolveXml = new SaxResolveXml(this);
		
		commUtil = CommUtil.getInstance();	
		
		cacheUtil = CacheUtil.getInstance();
		// 初始化图片集合
		cacheBitmaps = new SparseArray<Bitmap>(10);
	}
	
	/**
	 * 加载图片。
	 * @param id 图片id
	 * @return 图片
	 */
	public Bitmap getBitmap(int id) {
		//判断是否存在相对应的图片资源
		Bitmap bitmap = null;
		// indexOfKey is negative when the id has never been decoded. Only then is the resource
		// decoded and stored. A null decode result is stored as well, so that id is not decoded
		// again.
		int keyIndex = cacheBitmaps.indexOfKey(id);
		if (keyIndex < 0) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeResource(getResources(), id, opts);
			cacheBitmaps.put(id, bitmap);
		}
		return cacheBitmaps.get(id);
	}
	
	/**
	 * 动态加载背景图片。
	 * @param id 图片id
	 */
	public void setContentBgImage(int id) {
		// Shares the cached bitmap through a new BitmapDrawable, so several views can show one
		// decoded image without decoding it again.
		contentView.setBackgroundDrawable(new BitmapDrawable(getBitmap(id)));
	}
	
	/**
	 * 动态加载背景图片。
	 * @param view 需要加载图片的视图
	 * @param id 图片id
	 */
	public void setBgImage(View view, int id) {
		Bitmap bitmap = getBitmap(id);
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
	
	/**
	 * 动态加载图片。
	 * @param view 需要加载图片的视图
	 * @param id 图片id
	 */
	public void setImage(ImageView view, int id) {
		view.setImageBitmap(getBitmap(id));
	}
	
	/**
	 * 取消计时器。
	 */
	public void cancelTimer(){
		
		// Cancels and clears both the timer and its task. Calling it twice, or with no timer
		// running, is harmless.
		if(timer != null)
			timer.cancel();
		timer = null;
		
		if(timerTask != null)
			timerTask.cancel();
		timerTask = null;
		
	}
	
	/**
	 * 启动计时器。
	 * @param delay 延迟执行时间
	 * @param interval 执行间隔
	 */
	public void schedule(long delay,long interval){
		
		// Any earlier timer is stopped first, so at most one timer per screen is active. For
		// example, schedule(0, 1000) calls timerRun right away and then about every second until
		// cancelTimer or onDestroy.
		cancelTimer();
		
		timer = new Timer();
		timerTask = new TimerTask(){
			@Override
			public void run() {
				// java.util.Timer calls run on its own background thread, not the UI thread. An
				// override of timerRun that touches views must go through sendMessage or make.
				timerRun();
			}
		};
		timer.schedule(timerTask, delay, interval);
	}
	
	/**
	 * 执行计时器任务。需要重载此方法改变任务的行为。
	 */
	public void timerRun(){
		
	}

	/**
	 * 保存Mark数据。
	 * @param name 字段名
	 * @param value 数据
	 */
	public void saveMark(String name,String value){
		// Stores the value in the preferences file named by MARK, shared by every screen.
		saveString(MARK, name, value);
	}
	
	/**
	 * 获取Mark数据。
	 * @param name 字段名
	 * @return 数据
	 */
	public String getMark(String name){
		return getString(MARK,name);
	}
	
	/**
	 * 保存字符串。
	 * @param fileName 配置文件名
	 * @param name 字段名
	 * @param value 数据
	 */
	public void  saveString(String fileName ,String name,String value){
		// Each call opens the file named by fileName, so saveMark and getMark always reach "mark".
		preferences = getSharedPreferences(fileName, MODE_PRIVATE);
		
		// commit writes synchronously, so a getString called right after this sees the new value.
		Editor editor = preferences.edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	/**
	 * 获取字符串。
	 * @param fileName 配置文件名
	 * @param name 字段名
	 * @return 数据
	 */
	public String getString(String fileName ,String name){
		// Returns null when the key has never been saved in that file.
		preferences = getSharedPreferences(fileName, MODE_PRIVATE);
		return preferences.getString(name, null);
	}
	
	/**
	 * This lookup and the ones after it search the current layout by id. On a layout without that
	 * view they do nothing, or return null for the getters.
	 */
	public void setPageTitle(String content) {
		TextView view = (TextView) findViewById(R.id.title_01);
		if (view != null) {
			view.setText(content);
		}
	}
	
	public void setPageTitleImage(Bitmap bitmap) {
		ImageView view = (ImageView) findViewById(R.id.title_image);
		if (view != null)
			view.setImageBitmap(bitmap);
	}
	
	/**
	 * 修改底部文字。
	 * @param bottom_content 文字内容
	 * @param color 文字颜色资源id
	 */
	public void setPageBottom(final String bottom_content,final int color) {
		
		TextView view = (TextView) findViewById(R.id.text_content);
		
		if (view != null) {
			view.setText(bottom_content);
			// color is a colour resource id, resolved through getResources, not a raw ARGB value.
			view.setTextColor(getResources().getColor(color));
		}

	}
	
	/**
	 * 修改底部文字。
	 * @param bottom_content 文字内容
	 */
	public void setPageBottom(final String bottom_content) {
		
		TextView view = (TextView) findViewById(R.id.text_content);
		
		if (view != null) {
			view.setText(bottom_content);
		}
		
	}
	
	public void setPageOption(String content) {
		Button view = (Button) findViewById(R.id.option);
		if (view != null)
			view.setText(content);
	}
	
	public void setEmptyTitle(String empty_content) {
		TextView view = (TextView) findViewById(R.id.empty_content);
		if (view != null)
			view.setText(empty_content);
	}		
	
	public void setPageTitleImage(int id) {
		ImageView view = (ImageView) findViewById(R.id.title_image);
		if (view != null)
			view.setBackgroundResource(id);
	}
	
	public void setPageTitleBackground(int id) {
		RelativeLayout view = (RelativeLayout) findViewById(R.id.title_bg);
		if (view != null)
			view.setBackgroundResource(id);
	}
	
	public void setPageBottomTitleImageByCreate(int id) {
		Button view = (Button) findViewById(R.id.btn_layout);
		if (view != null)
			view.setBackgroundResource(id);
	}
	
	public void setPageBottomLeftImageView(int id) {
		ImageView view = (ImageView) findViewById(R.id.left_btn);
		if (view != null)
			view.setImageResource(id);
	}
	
	public void setPageBottomRightImageView(int id) {
		ImageView view = (ImageView) findViewById(R.id.right_btn);
		if (view != null)
			view.setImageResource(id);
	}
	
	public void setPageBottomRelativeLayoutByCreate(int id) {
		RelativeLayout view = (RelativeLayout) findViewById(R.id.btn_add);
		if (view != null)
			view.setBackgroundResource(id);
	}
	
	public void setPageBottomTitleByEdit(final String bottom_content,final int color) {
		
		TextView view = (TextView) findViewById(R.id.edit_content);
		
		if (view != null) {
			view.setText(bottom_content);
			view.setTextColor(getResources().getColor(color));
		}
	}

	public void setPageBottomTitleByEdit(String bottom_content) {
		TextView view = (TextView) findViewById(R.id.edit_content);
		if (view != null)
			view.setText(bottom_content);
	}
	
	public String getPageBottomTitleByEdit() {
		TextView view = (TextView) findViewById(R.id.edit_content);
		if (view != null)
			return view.getText().toString();
		else
			return null;
	}
	
	public void setPageBottomLinearLayoutByEdit(int id) {
		LinearLayout view = (LinearLayout) findViewById(R.id.edit_layout);
		if (view != null)
			view.setBackgroundResource(id);
	}
	
	public void setPageBottomTitleByDelete(String bottom_content) {
		TextView view = (TextView) findViewById(R.id.delete_content);
		if (view != null)
			view.setText(bottom_content);
	}
	
	/**
	 * Returns the button's text as a CharSequence typed Object, or null when the layout has no
	 * option button.
	 */
	public Object getPageOption() {
		Button view = (Button) findViewById(R.id.option);
		if (view != null)
			return view.getText();
		else
			return null;
	}
	
	public Object getPageBottomTitleByDelete() {
		TextView view = (TextView) findViewById(R.id.delete_content);
		if (view != null)
			return view.getText();
		else
			return null;
	}
	
	public Object getPageBottomTitleBySave() {
		TextView view = (TextView) findViewById(R.id.text_content);
		if (view != null)
			return view.getText();
		else
			return null;
	}
	
	/**
	 * Makes the back button visible and returns it so the caller can attach a listener; returns
	 * null if the layout lacks it.
	 */
	public Button enableLeftButton() {		
		Button view =(Button) findViewById(R.id.back);
		if (view != null)
			view.setVisibility(View.VISIBLE);
		return view;
	}
	
	public Button enableRightButton() {
		Button view =(Button) findViewById(R.id.option);
		if (view != null)
			view.setVisibility(View.VISIBLE);
		return view;
	}
	
	/**
	 * Removes all of the app's notifications before shutting down.
	 */
	public void exit(){
		//取消通知栏显示
		NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		
		// The flag is static. Every other BaseActivity sees it on its next onResume and finishes,
		// so the back stack unwinds one screen at a time.
		exit = true;
		stopService();
		// Stops the library work started through commUtil, then finishes this screen.
		commUtil.StopLibWork();
		
		finish();
	}
	
	/**
	 * 判断系统是否注销。
	 * @return true===>注销的，false===>没有注销
	 */
	public static boolean isExit(){
		// Returns the static flag set by exit(). Nothing in this class sets it back to false.
		return exit;
	}
	/**
	 * 开启本地服务。
	 */
	public void startService(){
		   // Explicit intent to LocalService. Starting a service that is already running only
		   // delivers another start request.
		   Intent service = new Intent(BaseActivity.this, LocalService.class);  
		   startService(service);
	}
	
	/**
	 * 停止本地服务。
	 */
	public void stopService(){
		Intent service = new Intent(BaseActivity.this, LocalService.class);  
		stopService(service);
	}
	
	protected void onResume() {
		super.onResume();
		// Each resume resets the shared position that dismissMenuDialog(int) records.
		MainApplication.CUR_POS = 0;
		//如果为空，重新初始化
		if (MainApplication.FILE_PATH == null)
			mainApplication.initXml();
		// The XML state is saved under FILE_PATH/PHONE only when both are known. For example, path
		// "/x" and phone "p" give "/x/p".
		if (MainApplication.FILE_PATH != null && MainApplication.PHONE != null) {
			mainApplication.saveXmlForSDCard(MainApplication.FILE_PATH + "/" + MainApplication.PHONE);
		}
		if (MainApplication.GROUP_ITEM == null)
			mainApplication.getCreateInfo(false);
		//获取所存用户手机号
		if (MainApplication.PHONE == null)
			MainApplication.PHONE = mainApplication.getSharedPreferences("LOGIN", "phoneNum");
		// finish() does not return from onResume, so the service check and the analytics call
		// below still run for a finishing activity; after exit() the service stays stopped.
		if (exit) {
			finish();
		}
		else if(MainApplication.logout_offline && !(this instanceof LoginActivity)) {  //注销服务
			finish();
		}
			
		// Restarts the local service when Tools.isWorked reports false, unless the app is exiting.
		if (!exit && !Tools.isWorked(this)) {
			startService();
		}
		
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Default handling for the class-named broadcast: only the action "submitLocalDataError"
	 * (spaces trimmed) shows the long toast. Subclasses override it to handle their own actions.
	 */
	public void updateUI(Context context, String action, Intent intent) {
		if (action != null && action.trim().equals("submitLocalDataError")) 
			makeLongText(MainApplication.SUBMIT_RECEIVE_DATA);		
	}
	
	protected void onStart() {
		super.onStart();
		// A receiver still registered from an earlier start is released before the new one is
		// made, so a screen never holds two registrations.
		if (receiver != null)
			unregisterReceiver(receiver);
		receiver = null;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The intent's action only routes the broadcast here. The actual command travels
				// in the "params" extra.
				String action = intent.getStringExtra("params");
				if (action.equals(CommUtil.LOGOUT_OFFLINE)) {  //注销服务
					if (!(BaseActivity.this instanceof LoginActivity)) {
						finish();
					}
				} else {
					updateUI(context, action, intent);
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		// The action is the runtime subclass name, so each screen type hears only broadcasts aimed
		// at it. The permission argument means senders must hold RECEIVER_PERMISSION.
		intentFilter.addAction(this.getClass().getName());
		registerReceiver(receiver, intentFilter, RECEIVER_PERMISSION, null);
		
		if (actionReceiver != null)
			unregisterReceiver(actionReceiver);
		actionReceiver = null;
		actionReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String params = intent.getStringExtra("params");
				if (params.equals(CommUtil.LOGOUT_OFFLINE)) {  //注销服务
					if (!(BaseActivity.this instanceof LoginActivity)) {
						finish();
					}
				} else {
					receive(intent);
				}
				
			}

		};
		
		IntentFilter filter = new IntentFilter();
		// Every started screen registers for this one shared action, so a single broadcast can
		// reach all visible screens at once.
		filter.addAction(MainApplication.GLOBLE_RECEIVER);
		registerReceiver(actionReceiver, filter, RECEIVER_PERMISSION, null);
	}
	
	/**
	 * Empty hook that gets every global broadcast except logout-offline.
	 */
	public void receive(Intent intent) {
		
	}
	
	protected void onStop() {
		super.onStop();
		// Pairs with onStart, so both receivers are live only between onStart and onStop.
		if (receiver != null)
			this.unregisterReceiver(receiver);
		receiver = null;
		if (actionReceiver != null)
			unregisterReceiver(actionReceiver);
		actionReceiver = null;
	}
	
	protected void onPause() {
		super.onPause();
		// 统计分析
		MobclickAgent.onPause(this);
	}
	
	private void clearImageCache() {
		Bitmap bitmap;
		// Recycles every cached bitmap, then drops the map. getBitmap and the setters that use it
		// must not be called after onDestroy.
		for (int i = 0; i < cacheBitmaps.size(); i++) {
			Integer id = cacheBitmaps.keyAt(i);
			bitmap = cacheBitmaps.get(id);
			if (bitmap != null)
				bitmap.recycle();
		}
		cacheBitmaps.clear();
		cacheBitmaps = null;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, when the screen no longer draws, so recycling its bitmaps
		// cannot affect visible views.
		clearImageCache();
		cancelTimer();
		handler = null;
	}
	
	public void finish() {
		// Both dialogs are closed with the screen, so a dialog is not left attached to a finishing
		// activity.
		super.finish();
		dismissMenuDialog();
		dismissProgressDialog();
	}
	
	/**
	 * Empty target that subclasses override for view clicks.
	 */
	public void onClick(View view) {
		
	}
	
	protected void startActivity(Class<?> cls, String... params){
		Intent intent = new Intent(this, cls);		
		// params must be name/value pairs. For example ("a","1","b","2") adds extras a=1 and b=2,
		// while an odd count throws before anything is started.
		if(params.length % 2 != 0)
			throw new IllegalArgumentException("参数长度必须为偶数");
		for(int i = 0 ; i < params.length ; i = i + 2)
			intent.putExtra(params[i], params[i + 1]);
		startActivity(intent);
	}
	
	protected void startActivityAndFinish(Class<?> cls){
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		finish();
	}
	
	protected void startActivityAndFinishForTop(Class<?> cls){
		Intent intent = new Intent(this, cls);
		// CLEAR_TOP closes any screens above an existing instance of cls in the task, then this
		// screen finishes as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	protected void startActivityForResult(Class<?> cls){
		Intent intent = new Intent(this, cls);
		// Always uses request code 0, so onActivityResult cannot tell apart screens started
		// through this helper.
		startActivityForResult(intent, 0);
	}
	
	protected void startActivityByParam(Class<?> cls, Bundle bundle){
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);		
		startActivity(intent);
	}
	
	protected void startActivityByParamAndFinish(Class<?> cls, Bundle bundle){
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Empty hook that subclasses override.
	 */
	public void dispatchMessage(Message msg) {
		
	}
	
	/**
	 * Empty hook that subclasses override.
	 */
	public void handleMessage(Message message) {
		
	}
	
	public void sendMessage(Message msg) {
		if (handler != null) // null after onDestroy: a late reply has no screen to update
			handler.sendMessage(msg);
	}
	
	public void sendMessage(Object object) {
		Message msg  = new Message();
		// what stays 0. For example, checkVersion sends the string "showDialog" this way.
		msg.obj = object;
		sendMessage(msg);
	}
	
	public void sendMessage(int what, Object obj) {
		Message msg  = new Message();
		msg.what = what;
		msg.obj = obj;
		sendMessage(msg);
	}
	
	public void sendMessageForWhat(int what) {
		Message msg = new Message();
		msg.what = what;
		sendMessage(msg);
	}
	
	public void makeLongText(String text) {
		make(text, Toast.LENGTH_LONG);
	}
	
	public void makeShortText(String text) {
		make(text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Toast显示消息
	 */
	public void make(final String text, final int duration) {
		// Posted to the UI thread, so timer tasks and network callbacks can call it. The
		// application context keeps the toast from depending on this screen's window.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, duration).show();
			}
		});
	}
	
	protected DialogTimer showBottomProgress(String text) {
		return showBottomProgress(text, false);
	}
	
	protected DialogTimer showBottomProgress(String text, boolean cancelble) {
		return showBottomProgress(text, cancelble, null);
	}
	
	protected DialogTimer showBottomProgress(String text, boolean cancelble,DialogInterface.OnCancelListener  listener) {
		// Only one tracked progress dialog is kept; the previous one is closed before the new one
		// is built.
		dismissProgressDialog() ;
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		Dialog dialog = build.create();
		// show() comes before setContentView because an AlertDialog installs its own layout when
		// first shown, which would replace the custom one.
		dialog.show();
		dialog.setCancelable(cancelble);
		dialog.setCanceledOnTouchOutside(cancelble);
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		dialog.setContentView(R.layout.bottom_progress_layout);
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textView = (TextView) dialog.findViewById(R.id.text);
		textView.setText(text);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.progress);
		// The progress ImageView in bottom_progress_layout must hold an AnimationDrawable,
		// otherwise this cast throws.
		AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
		drawable.start();
		if (listener != null ) {
			
			dialog.setOnCancelListener(listener);
			
		}
		// The returned DialogTimer is also kept, so dismissProgressDialog and finish can close it.
		dialogTimer = new DialogTimer(dialog);
		return dialogTimer;
	}
	
	protected Dialog showMenuDialog(String[] menus, final OnMenuItemClickListener listener) {
		// Default form: no OK/cancel flag and no extra click listener.
		return showMenuDialog(menus, listener, false, null);
	}
	
	protected Dialog showMenuDialog(final String[] menus,
			final OnMenuItemClickListener listener,final boolean okCancel,final View.OnClickListener clickListener) {
		
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		menuDialog = build.create();
		menuDialog.show();
		menuDialog.setCancelable(true);
		menuDialog.setCanceledOnTouchOutside(true);
		Window win = menuDialog.getWindow();
		//设置Dilog的宽高
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		menuDialog.setContentView(R.layout.bottom_dialog);

		ListView bottom_listview = (ListView) menuDialog.findViewById(R.id.bottom_listview);
		List< String > bottomList = new ArrayList<String >();
		// The menu strings are copied into a list for the adapter. The array is still used so that
		// each click can report its label.
		Collections.addAll(bottomList , menus);
		BottomMenuDialogAdapter bottomDialogAdapter = new BottomMenuDialogAdapter(this,bottomList);
		
		bottom_listview.setSelection(0);
		bottom_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		bottom_listview.setAdapter(bottomDialogAdapter);
		
		AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null)
					listener.onItemClick(parent, view, position, id, menus[position]);
			}
		};
		
		bottom_listview.setOnItemClickListener(itemClick);
		
		win.setGravity(Gravity.BOTTOM);
		return menuDialog;
	}
	
	public interface OnMenuItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id, String selectedStr);
	}
	
	protected void dismissMenuDialog(int cur_pos){
		dismissMenuDialog();
		// Records the chosen position in shared state. onResume of the next screen resets it to 0.
		MainApplication.CUR_POS = cur_pos;
	}
	
	protected void dismissMenuDialog(){
		if(menuDialog != null)
			menuDialog.dismiss();
		menuDialog = null;
	}
	
	protected void dismissProgressDialog(){
		if(dialogTimer != null)
			dialogTimer.dismiss();
		dialogTimer = null;
	}
	
	/**
	 * 保存家人信息。
	 * @param username 用户名
	 * @param userphone	手机号
	 * @param isIput 是否有手机输入标记
	 */
	public void saveHomeMember(String username,String userphone,boolean isIput) {
		
		String groupId = mainApplication.getGroupId();
		
		//保存家人
		CtrlUser ctrlUser = new CtrlUser();
		ctrlUser.setUserName(username);
		ctrlUser.setOtherInfo(userphone);
		ctrlUser.setGroupId(groupId);
		ContentValues cv = new ContentValues();
		cv.put("username", username);
		cv.put("otherinfo", userphone);
		cv.put("groupid", groupId);
		//判断电子邮箱或者手机号是否已经添加，单引号转义后拼入条件
		String safePhone = userphone == null ? null : userphone.replace("'", "''");
		// otherinfo is "phone", "email" or "phone,email": only a whole entry counts as a repeat.
		String whereCase = " and ',' || otherinfo || ',' like '%," + safePhone + ",%'";
		// A result of 0 is treated as no existing entry; any other value reports a duplicate phone
		// or email.
		int isAdd = SQLiteOperator.getInstance(getApplicationContext()).getUserIsRepeat(whereCase);
		
		if (isAdd == 0) {
			// -1 from insert is treated as failure and gives the duplicate-phone toast.
			Long id = SQLiteOperator.getInstance(this).insert("ctrluser", cv);
			if (id == -1) {
				
				makeShortText(getString(R.string.string_phone_same_error_message));
				
			} else {
				
				ctrlUser.setId(Integer.parseInt(String.valueOf(id)));
				// The new user is appended to the application's cached list. When no list exists
				// yet, a one-element list is stored as the cache.
				List< CtrlUser > list = mainApplication.getCtrlUserInfo(false);
				
				if(list != null)
					list.add(ctrlUser);
				else{
					List< CtrlUser > userList = new ArrayList<CtrlUser>();
					userList.add(ctrlUser);
					//更新缓存数据
					SQLiteOperator.getInstance(this).setCommonCache("ctrluser", userList);					
				}
				
				// finish only schedules the close, so the shared flags below are still set and the
				// upload is still started in this call.
				finish();
				MainApplication.FAMILY_OPERATE = "SAVE";
				MainApplication.FAMILY_OPERATE_CTRLUSER = ctrlUser;
				MainApplication.IS_UPLOAD_DATA = true;			
				mainApplication.saveIsUpload(false);				
				mainApplication.submitLocalUserData();	
			}
			
		} else {
			makeShortText(getString(R.string.string_phone_and_email_same_error_message));
		}		
		
	}
	
	public boolean saveDevice(DevItem item) {
		boolean flag = false;
		String groupId = mainApplication.getGroupId();
		//保存网关设备
		item.setGroupId(groupId);
		item.setDevType("01");
		item.setDevPasswd("123456");
		// The name is the gateway title plus the serial from index 10 to the end. A 16-character
		// serial "ABCDEFGHIJKLMNOP" gives the suffix "KLMNOP"; a serial shorter than 10 characters
		// throws.
		item.setDevName(getString(R.string.string_gateway_name_title) + item.getDevSn().substring(10, item.getDevSn().length()));
		item.setAddCheck(false);
		ContentValues cv = new ContentValues();
		cv.put("devsn", item.getDevSn());
		cv.put("devip", item.getDevIp());
		cv.put("groupid", groupId);
		cv.put("devname", getString(R.string.string_gateway_name_title) + item.getDevSn().substring(10, item.getDevSn().length()));
		cv.put("devtype", "01");
		cv.put("devpasswd", "123456");
		
		// The database row repeats the fields just set on item, so the row and the cached object
		// match.
		Long id = SQLiteOperator.getInstance(this).insert("devlist", cv);
		
		if (id == -1) {					
			String text = item.getDevSn() + getString(R.string.string_save_device_error_message);
			makeShortText(text);			
		} else {					
			item.setId(Integer.parseInt(String.valueOf(id)));
			List< DevItem > list = mainApplication.getDeviceInfo(false);
			
			if(list != null)
				list.add(item);
			else{
				List< DevItem > temList = new ArrayList<DevItem>();
				temList.add(item);
				//更新缓存数据
				SQLiteOperator.getInstance(this).setCommonCache("devlist", temList);					
			}
			// True only when the insert succeeded and the cache was updated.
			flag = true;
		}
		
		return flag;
		
	}
	
	/**
	 * 按键处理，keyBackPressed返回true时拦截按键。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// keyBackPressed is asked for every key, not only Back. When it returns true, the default
		// handling is skipped.
		return keyBackPressed()||super.onKeyDown(keyCode, event);
	}
	
	public boolean keyBackPressed(){
		
		// Default false, so keys go to the normal Activity handling unless a subclass intercepts
		// them.
		return false;
		
	}
	
	/**
	 * 显示版本升级对话框。
	 * @param title 标题
	 * @param content 内容
	 * @param cancelStr 取消
	 * @param okStr 确定
	 * @param cls 点击确定后启动的Activity
	 * @return 对话框
	 */
	public Dialog showUpdateDialog(String title,String content,String cancelStr, String okStr ,final Class< ? > cls) {
		
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		AlertDialog dialog = build.create();
		// Shown before setContentView for the same reason as in showBottomProgress.
		dialog.show();
		//设置Dilog的宽高
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.update_dialog_layout);
		final View ok = dialog.findViewById(R.id.ok);
		final View cancel = dialog.findViewById(R.id.cancel);
		TextView update_content = (TextView) dialog.findViewById(R.id.update_content);
		TextView update_title = (TextView) dialog.findViewById(R.id.update_title);
		update_title.setText(title);
		update_content.setText(content);
		
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnCancel.setText(cancelStr);
		btnOk.setText(okStr);
		
		// The no-remind checkbox is shown only when the target class name contains
		// "GateWayActivity".
		if ( cls.getName() != null && cls.getName().trim().indexOf("GateWayActivity") != -1 ) {
			
			LinearLayout remind_layout = (LinearLayout) dialog.findViewById(R.id.remind_layout);
			remind_layout.setVisibility(View.VISIBLE);
			CheckBox cbRemind = (CheckBox) dialog.findViewById(R.id.chexkBoxNoRemind);
			
			CompoundButton.OnCheckedChangeListener cl = new CompoundButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (buttonView.getId() == R.id.chexkBoxNoRemind) {
						
						if (isChecked) {
							
							// A ticked box saves false for the OTA update prompt, and unticking
							// saves true.
							mainApplication.saveIsOtaUpdate(false);
							
						} else {
							
							mainApplication.saveIsOtaUpdate(true);
						}
						
					}

				}
			};
			
			cbRemind.setOnCheckedChangeListener(cl);
			
		}
		
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons close the dialog; only ok then opens cls.
				dialog.dismiss();
				if (v == ok) {
					startActivity(cls);
				}
			}
		};
		
		ok.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		return dialog;
		
	}
	
	/**
	 * 开启Activity。
	 * @param cls
	 */
	public void startActivity(Class< ? > cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}
	
	public void checkVersion(){
		// The callback always sets isShowUpdateDialog. A null AppInfo skips the version
		// comparison.
		AppApi.checkVersion(this, new AppCallback() {

			@Override
			public void callback(AppInfo data) {
				MainApplication.isShowUpdateDialog = true;
				if (data != null) {
					checkVersion(data);
					UpdateVersionActivity.setCheck(data);
				}
				
			}
		});
	}
	
	private void checkVersion(AppInfo appInfo) {
		try {
			UpdateTool updateTool = UpdateTool.getInstance();
			// Compares the server info with the installed version. When it is newer, the info is
			// stored for UpdateVersionActivity and "showDialog" is posted to this screen's
			// handler.
			if(updateTool.hasHighVersion(appInfo, this, Tools.getVersion(this))){
				UpdateVersionActivity.appInfo = appInfo;
				sendMessage("showDialog");
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置默认网关并查询。
	 * @param defaultDevItem 网关设备
	 */
	public void setDefaultGate(DevItem defaultDevItem) {		
		CacheUtil.getInstance().setDefautGate(defaultDevItem);
        String message = "已设置默认网关" + defaultDevItem.getDevSn();
        MLog.makeText(message);
        // An isOnline of 0 triggers a query of the gateway's local child network status.
        if (defaultDevItem.getIsOnline() == 0) {
        	commUtil.requestNetStatusForChild(defaultDevItem);  //查询本地在线子网新
        }     
        //记录设置的默认网关
        mainApplication.saveIsSetDefaultGate(defaultDevItem.getDevSn());
        // Marks defaultDevItem's serial as the default across the cached device list.
        defaultDevItem.setDefaultGate(mainApplication.getDeviceInfo(false),defaultDevItem.getDevSn());
        //如果子灯数量为0，去请求子灯信息
        if (defaultDevItem.getLightTotal() == 0) {
            commUtil.requestChildDev(defaultDevItem);
        }
        
	}	
	
	/**
	 * 设置色温和亮度。
	 * @param colourTv TextView
	 * @param lightTv  TextView
	 * @param tempStep	色温
	 * @param  brightness   亮度
	 * @param maxValue 最大值
	 * @param minValue 最小值
	 * @param scale 色温倍数
	 */
	public void setColourAndLightText(TextView colourTv, TextView lightTv, int tempStep, int brightness, int maxValue, int minValue, int scale) {
		
		if (tempStep == 0) {
			tempStep = 1;
		}
		
		if (brightness == 0) {
			brightness = 1;
		}
		
		// Worked example: tempStep 5, scale 100 and minValue 2700 show 3200. A tempStep of 0 or 1
		// shows minValue, and a brightness of 0 shows 1.
		int value = ( tempStep * scale ) + minValue;
		
		if (tempStep == 1) {
			value = minValue;
		}
		
		colourTv.setText(value+"");
		lightTv.setText(brightness+"");
	}
	
	/**
	 * 第一次打开软件显示引导。
	 * @param isFirstGuide 要保存的第一次引导标识
	 */
	public void isFirstGuide(boolean isFirstGuide) {
		
		boolean isFirst = mainApplication.getSharedPreferencesForBoolean("IS_AODUO_GUIDE_FIRST", "isAoduoGuideFirst");		
		Log.i(TAG, "isFirstGuide:"+isFirst);
		
		// On a first run the guide is shown and the argument is saved as the new flag. Later runs
		// show it only when there are no light groups and the default gateway reports lights.
		if (isFirst) {
			//显示指引语句界面
			showGuideDialog();
			//保存第一次引导标识
			mainApplication.saveFirstGuide(isFirstGuide);
			
		} else {
			//灯组表没有数据且默认网关有子灯时，显示引导
			int lightGroupCount = CacheUtil.getInstance().selectLightGroupsCount();
			Log.i(TAG, "isFirstGuide count:"+lightGroupCount);
			if (lightGroupCount == 0 && CacheUtil.getInstance().getDefautGate() != null) {
				
				DevItem devItem = CacheUtil.getInstance().getDefautGate();
		        if (devItem.getLightTotal() != 0) {
		        	//显示引导语句界面
					showGuideDialog();
		        }

			}
		}
	
	}
	
	/**
	 * 显示指引语句界面。
	 */
	public void showGuideDialog() {
		
		// The dialog is built with an empty OK callback, and no reference to it is kept.
		new CommAlertDialogUtils(this, new CommAlertDialogUtils.OnButtonOkClickListener(){

			@Override
			public void onButtonOkClick(int buttonId) {
			}
			
		}){
			
		};
	}
	
	/**
	 * 获取网关是否在线标识。
	 * @param defaultDevItem 网关设备
	 * @return 在线状态文字
	 */
	public String getGateIsOnline(DevItem defaultDevItem) {
		
		String isOnline = null;
		
		// The label depends on isOnline: 0 gives the offline label, 1 or 2 the local-online label,
		// and 3 the cloud label. A null item or any other value returns null.
		if (defaultDevItem != null && defaultDevItem.getIsOnline() == 0) {
			isOnline = "[不在线]";
		} else if ((defaultDevItem != null && defaultDevItem.getIsOnline() == 1 ) || (defaultDevItem != null && defaultDevItem.getIsOnline() == 2)) {
			isOnline = "[本地在线]";
		} else if (defaultDevItem != null && defaultDevItem.getIsOnline() == 3) {
			isOnline = "[云在线]";
		}
		
		Log.i(TAG, "updateGateNet isOnline:"+isOnline);
		return isOnline;
	}
}

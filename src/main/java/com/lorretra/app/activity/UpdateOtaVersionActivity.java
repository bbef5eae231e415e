/*
 * Shows one gateway's current firmware version and any newer server version, and sends the gateway
 * a command to upgrade itself. onCreate reads gatewayId from the intent, binds the views and calls
 * updateContent. updateContent finds the matching DevItem in the application's device list and
 * fills the title, the version texts and the upgrade bar. An "otaUpdate" action arriving in
 * updateUI posts message 0, and handleMessage reruns updateContent, so the screen follows later
 * changes to the item. The upgrade button packs the server version into a six-byte payload, sends
 * it through CommUtil, and on success stamps the upgrade time and closes.
 */
package com.lorretra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 网关OTA 后台升级activity
 * */
public class UpdateOtaVersionActivity extends BaseActivity {

	protected static final String TAG = "UpdateOtaVersionActivity";
	private TextView update_info, cur_version, new_version, btn_version_text;
	
	private DevItem gateItem = null;
	
	private int gatewayId;
	private List<DevItem> devItemList = new ArrayList<DevItem>();
	
	private RelativeLayout bottom_layout = null;

	Bitmap bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_version_layout);
		
		// Defaults to 0 when the extra is missing, so unless some device has id 0 gateItem stays
		// null and the views keep their initial text.
		gatewayId = getIntent().getIntExtra("gatewayId", 0);
		
		setPageBottomTitleImageByCreate(R.drawable.selector_version_update);
		update_info = (TextView) findViewById(R.id.update_info);
		cur_version = (TextView) findViewById(R.id.cur_version);
		btn_version_text = (TextView) findViewById(R.id.text_content); 
		new_version = (TextView) findViewById(R.id.new_version);
		
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		
		update_info.setText("");
		
		updateContent();
		
		bg = mainApplication.readBitmap(UpdateOtaVersionActivity.this,R.drawable.update_15);
		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setImageBitmap(bg);
	}
	
	public void updateContent() {
		
		devItemList = mainApplication.getDeviceInfo(false);
		if (devItemList != null) {
			// The first match wins; gateItem is never reset, so a refresh that finds no match
			// keeps the item found earlier.
			for (DevItem devItem : devItemList) {
				if(devItem.getId() == gatewayId){
					gateItem = devItem;
					break;
				}
			}
		}
		
		if(gateItem != null){
			
			// The title shows the last six characters of the serial, so the serial must be at
			// least six characters long or substring throws.
			setPageTitle("网关" + gateItem.getDevSn().substring(gateItem.getDevSn().length() - 6, gateItem.getDevSn().length()));
			
			if(gateItem.getDevVersion() != null){
				cur_version.setText("固件版本:v" + gateItem.getDevVersion());
			}else{
				cur_version.setText("正在获取固件版本,请稍候...");
				// Hides the upgrade bar while the version is unknown, but the isOtaUpdate branch
				// below can show it again in the same pass.
				bottom_layout.setVisibility(View.GONE);
				// 向网关读取固件版本, 回复经 otaUpdate 刷新
				commUtil.requestGetFirmwareVer(gateItem);
			}
			
			if (gateItem.isOtaUpdate()) {
				bottom_layout.setVisibility(View.VISIBLE);
				new_version.setVisibility(View.VISIBLE);
				new_version.setText("最新版本:v" + gateItem.getServerDevVersion());
				
				btn_version_text.setText("升级");
				
				if(gateItem.getUpdateOtaContent() == null){
					update_info.setText("正在获取更新内容，请稍候...");
				}else{
					update_info.setText(gateItem.getUpdateOtaContent());
				}
				
				
			}else{
				// With no upgrade and no known version nothing changes here, so the waiting text
				// stays until a later refresh.
				if(gateItem.getDevVersion() != null){
					new_version.setVisibility(View.GONE);
					update_info.setText("已是最新固件版本");
					bottom_layout.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bg != null){
			bg.recycle();
		}
		bg = null;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_add) {
			//获取最新版本号，发送指令给网关设备升级
			byte[] byteValue = new byte[6];
	        byteValue[0] = 0x02;
	        int n = 2;
	        String ver = gateItem.getServerDevVersion();
	        String[] segments = ver.split("\\.");
	        for (int i = 0; i < segments.length; i++){
                byteValue[n++] = (byte)Integer.parseInt(segments[segments.length-1-i], 16);
	        }
	        Log.i(TAG, "tools bytesToHexString:" + Tools.bytesToHexString(byteValue).toUpperCase());
	        
	    	int result = CommUtil.getInstance().requestGenOperDevice(gateItem.getDevSn(), 0x02, byteValue);
	    	Log.i(TAG, "tools result:" + result);
			// A negative result is treated as a failed send and the screen stays open.
			if(result >= 0){
				makeLongText("网关" + gateItem.getDevSn().substring(gateItem.getDevSn().length() - 6, gateItem.getDevSn().length()) + "正在后台升级,请稍候2分钟查看网关版本...");
				
				// Only the first successful send sets the time, so pressing again keeps the
				// earliest time.
				if(gateItem.getUpdateOtaTime() == null){
					gateItem.setUpdateOtaTime(new Date());
				}
				finish();
			}else{
				makeLongText("网关" + gateItem.getDevSn().substring(gateItem.getDevSn().length() - 6, gateItem.getDevSn().length()) + "升级失败");
			}
		} else if (id == R.id.back) {
			finish();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishes only on the first back event, not on auto-repeats; the key is still passed
			// on to the base class.
			if (event.getRepeatCount() == 0) {
				finish();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void updateUI(Context context, String action, Intent intent) {
		super.updateUI(context, action, intent);
		
		if (action != null) {
			// The action is trimmed before the comparison, so surrounding whitespace still
			// matches; no other action triggers a refresh.
			if(action.trim().equals("otaUpdate")){
				sendMessageForWhat(0);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			updateContent();
		}
	}

}

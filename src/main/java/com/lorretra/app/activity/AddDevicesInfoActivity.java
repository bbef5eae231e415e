/*
 * Lists gateways found by a device search and lets the user check which ones to add to the
 * account. Found entries come from CacheUtil.SEARCH_DEVICE_SET when updateUI receives "updateUi".
 * They are copied into one list that the adapter keeps reading. A row tap or its add button
 * toggles an entry's check only when the entry's serial is not already saved. The bottom right
 * action saves the checked entries, puts them in the application's device memory and requests
 * their status, then stops Easylink, submits the user's data and closes the page.
 */
package com.lorretra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorretra.app.adapter.AddDevicesAdapter;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class AddDevicesInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected static final String TAG = "AddDevicesInfoActivity";
	//设备列表
	private List<DevItem> devItemAddList = new ArrayList<DevItem>();
	private ListView devItem_listview = null;
	private AddDevicesAdapter addDevicesAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initByFindViewById();
		addDevicesInfo();
		setPageBottomLeftImageView(R.drawable.selector_refresh);
		setPageBottomRightImageView(R.drawable.selector_create);
		setPageBottomTitleByDelete(getString(R.string.string_device_refresh_title));
		setPageBottomTitleByEdit(getString(R.string.string_add_devitem_title));
		// Clears the shared search results on entry, so rows appear only once updateUI later
		// receives "updateUi".
		cacheUtil.cleanSearchDeviceData();
	}

	public void initByFindViewById() {
		setContentView(R.layout.add_device_info_layout);
		setPageTitle(getString(R.string.string_add_devitem));
		setPageBottomTitleByDelete(getString(R.string.string_device_refresh_title));
		setPageBottomTitleByEdit(getString(R.string.string_add_devitem_title));
		devItem_listview = (ListView) findViewById(R.id.add_device_info_listview);
		devItem_listview.setOnItemClickListener(this);
	}

	public void addDevicesInfo() {
		// The adapter holds devItemAddList itself, and updateUI refills that same list in place,
		// so notifyDataSetChanged is enough to show new results.
		addDevicesAdapter = new AddDevicesAdapter(this, devItemAddList);
		devItem_listview.setSelection(0);
		devItem_listview.setAdapter(addDevicesAdapter);
	}

	//创建设备
	private void addDevices() {
		List<DevItem> devItemList = mainApplication.getDeviceInfo(false);
		// Example: 8 saved devices and 3 checked entries give 11, which is over the cap of 10, so
		// nothing is saved and only a toast appears; 7 saved and 3 checked give 10 and pass.
		int count = 0;
		//如果当前设备不为空，则计算设备总数
		if(devItemAddList != null) {
			// Counts saved devices (none when the saved list is null) plus the checked found entries.
			count = devItemList == null ? 0 : devItemList.size();
			for (DevItem devItem : devItemAddList) {
				if (devItem.isAddCheck()) count++;
			}
		}
		//最多只能添加10个网关
		if (count <= 10) {
			// Stays true when nothing is checked, so the page still stops Easylink, submits data
			// and closes.
			boolean isNext = true;
			for (int i = 0; i < devItemAddList.size(); i++) {
				DevItem devItem = devItemAddList.get(i);
				if(devItem.isAddCheck()) {
					// When saving fails, the loop stops before this device is added to memory and
					// queried. Later checked devices are skipped, and the page stays open.
					isNext = saveDevice(devItem);
					if (!isNext) {
						break;
					}
					// 将设备添加到静态内存
					mainApplication.addUserDevice(devItem);
					// 网关需要获取子类参数和遮光参数！及时更新，第一次进入不拥有这些参数，需要进行请求
					commUtil.requestNetStatusForChild(devItem);
					// 设置默认的网关(如果之前没有设备，并且第一个网关,则此状态下的网关就是默认的网关!)
					if (devItemList != null && devItemList.size() == 1) {
						CacheUtil.getInstance().setDefautGate(devItem);
						Log.i(TAG, "设置默认网关为1:"+devItem.getDevSn());
						devItem.setDefaultGate(true);
						mainApplication.saveIsSetDefaultGate(devItem.getDevSn());
					}
				}
			}
			
			if (isNext) {
				commUtil.StopEasylink();
				MainApplication.IS_UPLOAD_DATA = true;
				// 暂停后台服务对数据的提交
				mainApplication.saveIsUpload(false);
				// 添加设备完成之后,提交用户的数据
				mainApplication.submitLocalUserData();
				// Pauses the calling thread for 500 ms before the device list may be read again
				// below.
				Tools.sleep(500);
				// 第一次获取为空，则重新获取
				if (devItemList == null || devItemList.size() == 0) {
					mainApplication.getDeviceInfo(true);
					mainApplication.initSetDefaultGate();
				}
				finish();
			}
		} else {
			makeShortText("最多只能添加10个网关");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		// Refresh only empties the search cache; the rows already shown stay until updateUI
		// refills the list.
		case R.id.delete_layout:// 刷新
			cacheUtil.cleanSearchDeviceData();
			break;
		case R.id.edit_layout:// 点击完成
			addDevices();
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.device_add_btn:
			// Reads the row position from the button's tag, so the add button goes through the
			// same serial check and toggle as a row tap.
			Integer curPosition = (Integer) v.getTag();
			// 检测数据是否存在重复
			boolean isRepeat = checkIsRepeat(curPosition);
			if (isRepeat) {
				updateUi(curPosition);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 检测数据是否存在重复
		boolean isRepeat = checkIsRepeat(position);
		if (isRepeat) {
			updateUi(position);
		}
	}

	public void updateUi(int position) {
		// Flips one found entry's checked state and redraws; addDevices later acts only on checked
		// entries.
		DevItem devItem = devItemAddList.get(position);
		if (devItem.isAddCheck()) {
			devItem.setAddCheck(false);
		} else {
			devItem.setAddCheck(true);
		}
		addDevicesAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateUI(Context context, String params, Intent intent) {
		super.updateUI(context, params, intent);
		// 收到搜索结果后更新UI数据
		if (params != null && params.trim().equals("updateUi")) {
			// With a null search set the old rows stay, but the adapter is still handed the list
			// and refreshed.
			if (CacheUtil.SEARCH_DEVICE_SET != null) {
				devItemAddList.clear();
				devItemAddList.addAll(CacheUtil.SEARCH_DEVICE_SET);
			}
			addDevicesAdapter.devItemList = devItemAddList;
			addDevicesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 检测当前数据是否重复.重复则返回false!反之返回true
	 */
	public boolean checkIsRepeat(int position) {
		// Returns true when no saved device shares the serial of the entry at position. On the
		// first match it shows a toast and returns false, so callers toggle only on true. With no
		// saved list every entry passes.
		List<DevItem> devItemList = mainApplication.getDeviceInfo(false);
		boolean isRepeat = true;
		if (devItemList != null) {
			for (DevItem curDevItem : devItemList) {
				DevItem devItemAdd = devItemAddList.get(position);
				if (curDevItem.getDevSn().equals(devItemAdd.getDevSn())) {
					makeShortText(getString(R.string.string_add_device_same_message));
					isRepeat = false;
					break;
				}
			}
		}
		return isRepeat;
	}

}

/*
 * Drives the main lighting screen: a color board, an on/off button, a gallery of scenes, a grid of
 * light groups and a left menu. onResume calls reload, which picks the default gateway and the
 * saved or all-lights group and then redraws the scenes, the title and the board. Moving on the
 * board refreshes the labels, and the board's value listener saves the board into the current
 * group and, when the switch is on and control is possible, writes the send value to each light of
 * that group under the default gateway. Actions arriving in updateUI refresh the switch, the title
 * or the group grid, and GetUserCfg reloads everything.
 */
package com.lorretra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.app.adapter.GalleryAdapter;
import com.lorretra.app.adapter.LeftMenuAdapter;
import com.lorretra.app.adapter.ShowDeviceAdapter;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.item.LeftMenuItem;
import com.lorretra.app.item.LightGroup;
import com.lorretra.app.item.LightScene;
import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CachedThreadPool;
import com.lorretra.app.util.CommAlertDialogUtils;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.view.ColorBoardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView left_drawer = null;   //左侧菜单
	private GridView right_drawer = null;  //灯组
	private Gallery gallery = null;        //情景模式
	private ColorBoardView boardView = null;
	private TextView colour_tv = null;
	private TextView light_tv = null;
	private Button switchBtn = null;
	/**
	 * Default gateway, or null when there is none; then writeGroup does nothing and the title
	 * shows the default text.
	 */
	private DevItem gateItem = null;
	/**
	 * reload falls back to the all-lights group when no id is saved or the id is unknown;
	 * showGroup dereferences it, so it must be set before any board action.
	 */
	private LightGroup curGroup = null;

	/**
	 * Gallery positions built from this array also index MainApplication.lightSceneGroups in
	 * onItemClick, so both must list the scenes in the same order.
	 */
	private int[] sceneIds = new int[] { R.drawable.mode_01_on, R.drawable.mode_02_on, R.drawable.mode_03_on,
			R.drawable.mode_04_on, R.drawable.mode_05_on, R.drawable.mode_06_on };

	//开灯1.2秒后重发颜色板的值
	private Runnable sendBoard = new Runnable() {
		@Override
		public void run() {
			// The board is read when this runs, so the value sent is whatever the board shows 1200
			// ms after the on click.
			writeGroup(boardView.getSendValue());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_main_layout);
		//情景图片按屏幕分辨率缩放
		mainApplication.getPhoneDisplay();

		left_drawer = (ListView) findViewById(R.id.left_drawer);
		right_drawer = (GridView) findViewById(R.id.right_drawer);
		gallery = (Gallery) findViewById(R.id.gallery);
		boardView = (ColorBoardView) findViewById(R.id.color_board);
		colour_tv = (TextView) findViewById(R.id.colour_tv);
		light_tv = (TextView) findViewById(R.id.light_tv);
		switchBtn = (Button) findViewById(R.id.color_btn);

		//左侧菜单，检查更新一行显示当前版本
		List<LeftMenuItem> items = new ArrayList<LeftMenuItem>();
		// Every menu row gets an empty value except the update row, whose value is the version
		// label followed by the app's version name.
		for (String menu : getResources().getStringArray(R.array.left_menus)) {
			items.add(new LeftMenuItem(menu, menu.equals(getString(R.string.string_left_menu_update))
					? getString(R.string.string_left_menu_version) + mainApplication.getAppVersionName(this) : ""));
		}
		left_drawer.setAdapter(new LeftMenuAdapter(this, items));
		// One listener serves all three views; onItemClick tells them apart by its parent
		// argument.
		left_drawer.setOnItemClickListener(this);
		right_drawer.setOnItemClickListener(this);
		gallery.setOnItemClickListener(this);

		// Clears the will-not-draw flag so the board's own drawing runs.
		boardView.setWillNotDraw(false);
		// Move callbacks only refresh the two labels; saving and sending happen in the value
		// listener below.
		boardView.setActionMoveListener(new ColorBoardView.ActionMoveListener() {
			@Override
			public void actionValue(int value1, int value2, int color, boolean isUp) {
				showBoardText();
			}
		});
		//手指抬起：保存并发送
		boardView.setListener(new ColorBoardView.MoveValueListener() {
			@Override
			public void value(int color, int darkValue, boolean isUp) {
				sendBoard();
			}
		});

		//启动设备库，读取用户的网关缓存
		commUtil.StartLibWork(MainApplication.PHONE, CommUtil.serverip, CommUtil.port);
		// initHttpUserInfo runs on a pool thread so the UI thread is not blocked while it works.
		CachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				commUtil.initHttpUserInfo();
			}
		});

		isFirstGuide(false);
		// checkVersion is skipped once the static flag says the update dialog has been shown.
		if (!MainApplication.isShowUpdateDialog) {
			checkVersion();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up gateway, group and scene changes made while this
		// screen was hidden.
		reload();
	}

	/**
	 * 重新读取网关、灯组、情景、标题、开关和颜色板
	 */
	private void reload() {
		gateItem = mainApplication.getDefaultGate();
		// The saved group id is a decimal string; parseInt throws on anything else.
		String gid = mainApplication.getSharedPreferences("LIGHT_GROUP_GID", "lightGroupId");
		curGroup = gid == null ? null : cacheUtil.getLightGroup(Integer.parseInt(gid));
		// A missing or unknown id falls back to the all-lights group.
		if (curGroup == null) {
			curGroup = cacheUtil.getAllLightGroup();
		}
		cacheUtil.setCurLightGroup(curGroup);
		// A new adapter each time, so the grid shows the current cached group list.
		right_drawer.setAdapter(new ShowDeviceAdapter(this, cacheUtil.getLightGroups()));
		showScene();
		showGate();
		// showGroup must come after curGroup is chosen because it reads that group's stored board
		// values.
		showGroup();
		// Requests go out only when needed: network status when the gateway reads offline (0), and
		// the light list when its light count is 0.
		if (gateItem != null) {
			if (gateItem.getIsOnline() == 0) {
				commUtil.requestNetStatusForChild(gateItem);
			}
			if (gateItem.getLightTotal() == 0) {
				commUtil.requestChildDev(gateItem);
			}
		}
	}

	//标题：网关名称和在线状态
	private void showGate() {
		if (gateItem == null) {
			setPageTitle(getString(R.string.string_gate_name_default_title));
		} else {
			// getGateIsOnline may return null, in which case the name is shown alone.
			String online = getGateIsOnline(gateItem);
			setPageTitle(gateItem.getDevName() + (online == null ? "" : online));
		}
	}

	//当前灯组的颜色板和开关
	private void showGroup() {
		// readData runs before the getters so they return the stored state; saveGroup calls it
		// after saveData for the same reason.
		curGroup.readData();
		boardView.init(curGroup.getAngle1(), curGroup.getAngle2(), curGroup.getValue1(), curGroup.getValue2());
		showBoardText();
		// Selected only when the stored switch byte is 0xFF, the byte saveGroup writes for on;
		// 0xDD or any other byte shows off.
		switchBtn.setSelected(curGroup.getbSwitch() == (byte) 0xFF);
	}

	/**
	 * The labels come from the board's current values, its up and down limits and its multiplier,
	 * not from the group.
	 */
	private void showBoardText() {
		setColourAndLightText(colour_tv, light_tv, boardView.getValue1(), boardView.getValue2(),
				boardView.getUpMaxValue(), boardView.getUpMinValue(), boardView.getMultiply());
	}

	//情景图片，选中的显示另一张；每次重设适配器
	private void showScene() {
		// A fresh adapter with the saved scene's flag set marks that scene as selected; with no
		// saved scene none is marked.
		GalleryAdapter galleryAdapter = new GalleryAdapter(this, sceneIds);
		String sid = mainApplication.getSharedPreferences("LIGHT_SCENE_SID", "lightSceneId");
		if (sid != null) {
			// The saved id must be a valid gallery position, or parseInt or the array index
			// throws.
			galleryAdapter.photo_image_Bool[Integer.parseInt(sid)] = true;
		}
		gallery.setAdapter(galleryAdapter);
	}

	//保存颜色板到当前灯组
	private void saveGroup(boolean on) {
		// Angles and values come from the board; the switch byte is 0xFF for on and 0xDD for off.
		curGroup.saveData(boardView.getAngleUp(), boardView.getAngleDown(), boardView.getValue1(),
				boardView.getValue2(), on ? (byte) 0xFF : (byte) 0xDD);
		curGroup.readData();
	}

	//保存颜色板，开着灯时发送
	private void sendBoard() {
		// The board is saved even while the switch is off, so its position is kept for the next
		// time the lights go on; sending needs both the switch on and canControl.
		showBoardText();
		saveGroup(switchBtn.isSelected());
		// canControl shows its own short message when it returns false.
		if (switchBtn.isSelected() && canControl()) {
			writeGroup(boardView.getSendValue());
		}
	}

	/**
	 * 写入当前灯组在默认网关下每个灯的状态32（开关或颜色亮度）
	 */
	private void writeGroup(int value) {
		// With no default gateway nothing is written.
		if (gateItem == null) {
			return;
		}
		// The all-lights group writes every light of the gateway; any other group writes only its
		// own members.
		Vector<DevItem> lights = curGroup.isAllGroup() ? gateItem.getLights() : curGroup.getDevItems();
		for (DevItem light : lights) {
			// Lights whose trimmed parent serial differs from the gateway's serial are skipped, so
			// a group spanning gateways only changes the lights under the default one.
			if (light.getParentItem().getDevSn().trim().equals(gateItem.getDevSn())) {
				// State 32 of each light gets the same value: the board's send value, or the fixed
				// on or off word from onClick.
				commUtil.getlib().WriteDevSingleStateIData(light.getDevSn(), 32, value);
			}
		}
	}

	//控制前检查网络、网关、网关在线
	private boolean canControl() {
		// Checks run in order and stop at the first failure, each with its own short message:
		// network type, then the gateway list, then the default gateway's online flag.
		if (MainApplication.NET_TYPE == 3) {
			makeShortText(getString(R.string.string_not_net));
			return false;
		}
		List<DevItem> gateList = mainApplication.getDeviceInfo(false);
		if (gateList == null || gateList.size() == 0) {
			makeShortText(getString(R.string.string_gate_name_default_title));
			return false;
		}
		if (gateItem == null || gateItem.getIsOnline() == 0) {
			makeShortText(getString(R.string.string_device_off_online_message));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.close_left_menu:
			// Toggles the left menu between visible and gone.
			left_drawer.setVisibility(left_drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.color_btn:
			//开关按钮显示网关回报的状态(updateSwitch)
			if (canControl()) {
				// on is the opposite of what the button shows now; the button's selection is not
				// changed here.
				boolean on = !switchBtn.isSelected();
				// The group is saved with the new state before the write, so a reload shows it
				// even before the gateway reports back.
				saveGroup(on);
				// A fixed word switches all lights; for on, sendBoard later writes the board's
				// value so the lights take its color and brightness.
				writeGroup(on ? 0xFFFFFFFF : 0xDDDDDDDD);
				if (on) {
					handler.postDelayed(sendBoard, 1200);
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == right_drawer) {
			//选中灯组并打开它的灯
			curGroup = cacheUtil.getLightGroups().get(position);
			// The grid position indexes cacheUtil.getLightGroups(), the same list reload gives the
			// adapter; the id is then saved so the next reload picks this group.
			cacheUtil.setCurLightGroup(curGroup);
			mainApplication.saveIsSetDefaultLightGroup(String.valueOf(curGroup.getId()));
			showGroup();
			startActivity(DeviceListActivity.class, "gid", String.valueOf(curGroup.getId()));
		} else if (parent == gallery) {
			// Gallery positions index lightSceneGroups directly.
			LightScene scene = MainApplication.lightSceneGroups.get(position);
			int up = scene.getUpSceneValue();
			int down = scene.getDownSceneVlaue();
			// The board is placed at the scene's up and down values, with angles computed from
			// them, then sendBoard saves and sends as a board change does.
			boardView.init(boardView.calcAngleUp(up), boardView.calcAngleDown(down), up, down);
			sendBoard();
			// The scene index is saved before showScene so the redrawn gallery marks it.
			mainApplication.saveLightScene(String.valueOf(position));
			showScene();
		} else {
			// Menu positions 0 to 7 follow the order of the left_menus array; a position with no
			// case only closes the menu.
			left_drawer.setVisibility(View.GONE);
			switch (position) {
			case 0:
				startActivity(UserInfoActivity.class);
				break;
			case 1:
				startActivity(HomeMemberActivity.class);
				break;
			case 2:
				startActivity(GateWayActivity.class);
				break;
			case 3:
				startActivity(GuideActivity.class);
				break;
			case 4:
				startActivity(TacticsActivity.class);
				break;
			case 5:
				startActivity(FeedbackActivity.class);
				break;
			case 6:
				startActivity(UpdateVersionActivity.class);
				break;
			case 7:
				logout();
				break;
			}
		}
	}

	//退出登录，回到登录界面
	private void logout() {
		// Logout runs only when OK is pressed; the result code is set before finish so the caller
		// receives it.
		new CommAlertDialogUtils(this, getString(R.string.string_left_menu_logout), null,
				new CommAlertDialogUtils.OnButtonOkClickListener() {
					@Override
					public void onButtonOkClick(int which) {
						commUtil.Logout();
						MainApplication.isLogout = true;
						setResult(LoginActivity.RESULT_LOGTOU);
						finish();
					}
				});
	}

	@Override
	public void updateUI(Context context, String action, Intent intent) {
		super.updateUI(context, action, intent);
		// A null action is ignored after the base class has handled it.
		if (action == null) {
			return;
		}
		// The default gateway is fetched again for every action because it may have changed since
		// the last one.
		gateItem = mainApplication.getDefaultGate();
		// Actions match by exact name, except updateExit, which matches any action containing it;
		// each refreshes only its own part of the screen.
		if (action.equals("updateSwitch") || action.equals("updateSwitchForDevOff")) {
			if (gateItem != null) {
				// Both switch actions set the button from the gateway's isSwitchReset, not from
				// the group's saved byte.
				switchBtn.setSelected(gateItem.isSwitchReset());
			}
		} else if (action.equals("updateGateNet")) {
			showGate();
		} else if (action.equals("updateLightCount") || action.equals("updateSync")
				|| action.indexOf("updateExit") != -1) {
			((ShowDeviceAdapter) right_drawer.getAdapter()).notifyDataSetChanged();
		} else if (action.equals("GetUserCfg")) {
			// GetUserCfg reloads everything, as onResume does.
			reload();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only a message whose obj reads "showDialog" opens the update dialog, built from the app
		// info held statically by UpdateVersionActivity, which must be set by then.
		if (msg.obj != null && msg.obj.toString().equals("showDialog")) {
			showUpdateDialog(UpdateVersionActivity.appInfo.getTitle(), UpdateVersionActivity.appInfo.getUpdataInfo(),
					getString(R.string.string_dialog_button_cancel), getString(R.string.string_dialog_button_confirm),
					UpdateVersionActivity.class);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, not its auto-repeats, calls exit and is consumed; every other key
		// goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

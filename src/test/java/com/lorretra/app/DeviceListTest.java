/*
 * Tests the light-group screen DeviceListActivity against the LightNet device double and the app's
 * cache. setUp brings the app to the state the main screen leaves: a saved gateway, a running
 * library session and the gateway's light list already read. open then sets the current group in
 * CacheUtil and launches the screen with the gid extra, as the main screen does. Each action is
 * followed by Devices.settle, so device replies and the broadcasts they cause are handled before
 * asserting. until polls for changes that come from the screen's own timers and search.
 */
package com.lorretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorretra.app.activity.DeviceListActivity;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.SQLiteOperator;
import com.rensabex.shadow.LightNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * 灯组界面: 默认网关两盏灯在范围内, 主界面已读过灯列表, 按主界面的方式(当前组 + "gid")打开.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	/**
	 * L3 is not placed in setUp. Tests add it to the network when they need a light that only the
	 * search finds.
	 */
	static final String GW = "0001A1B2C3D4E5F6", L1 = "0002000000000A01", L2 = "0002000000000A02",
			L3 = "0002000000000A03";
	/**
	 * Group id for the all-lights group. open(ALL) lists every light under the gateway, while
	 * numbered groups list only their members.
	 */
	static final int ALL = 8;

	MainApplication app;
	CommUtil comm;
	CacheUtil cache;
	/**
	 * Every controller built by open, so tearDown can take each screen through pause, stop and
	 * destroy even when a test fails midway.
	 */
	List<ActivityController<DeviceListActivity>> opened = new ArrayList<ActivityController<DeviceListActivity>>();

	@Before
	public void setUp() throws Exception {
		// Resets the device double and the app's static state first, so setUp rebuilds from
		// nothing.
		Devices.reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		comm = CommUtil.getInstance();
		cache = CacheUtil.getInstance();
		MainApplication.isAddLight = false;
		LightNet.placeGateway(GW, "192.168.1.20", L1, L2);
		// Saves the gateway in the local database under the local group. getDeviceInfo(true) and
		// the start below then make it the cache's default gateway.
		SQLiteOperator.getInstance(app).insertDev(MainApplication.LOCAL_GROUP_NO, GW, "网关E5F6", GW);
		app.getDeviceInfo(true);
		// Starts the library session with a fixed account and the app's own server address and
		// port.
		comm.StartLibWork("13800000000", CommUtil.serverip, CommUtil.port);
		Devices.settle();
		// 主界面: 网关在线状态和灯列表
		comm.requestNetStatusForChild(cache.getDefautGate());
		comm.requestChildDev(cache.getDefautGate());
		// After this settle the lights are already in the cache before any screen opens, as the
		// class doc expects.
		Devices.settle();
	}

	@After
	public void tearDown() {
		for (ActivityController<DeviceListActivity> c : opened) {
			c.pause().stop().destroy();
		}
	}

	private DeviceListActivity open(int gid) {
		// Must come before the screen is built, since the screen reads the current group during
		// setup. The gid extra is a string, not an int.
		cache.setCurLightGroup(cache.getLightGroup(gid));
		Intent i = new Intent(app, DeviceListActivity.class).putExtra("gid", String.valueOf(gid));
		ActivityController<DeviceListActivity> c = Robolectric.buildActivity(DeviceListActivity.class, i).setup();
		opened.add(c);
		// Lets the device queries the screen sends on start be answered before the caller inspects
		// it.
		Devices.settle();
		return c.get();
	}

	/** 后台线程(定时器/搜索)的结果到达并显示 */
	private static void until(BooleanSupplier done) throws InterruptedException {
		until(10000, done);
	}

	private static void until(long millis, BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each sleep, so an already-true condition returns at
		// once. Between checks, settling delivers the device replies that drive the screen's
		// updates.
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Devices.settle();
		}
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static GridView grid(DeviceListActivity a, int id) {
		return (GridView) a.findViewById(id);
	}

	/** 网格各行显示的名称和在线状态 */
	private static String rows(DeviceListActivity a, int id) {
		// Makes a new row view for every position, so the text reflects the adapter's current
		// data. Rows are joined by one space, each a name followed by its online tag, e.g.
		// "000A01[不在线] 000A02[在线]".
		GridView g = grid(a, id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View row = g.getAdapter().getView(i, null, g);
			sb.append(sb.length() > 0 ? " " : "").append(text(row, R.id.device_name)).append(text(row, R.id.device_online));
		}
		return sb.toString();
	}

	/** 点网格某行里的图标(删除/添加) */
	private static void clickIcon(DeviceListActivity a, int gridId, int pos, int iconId) {
		GridView g = grid(a, gridId);
		// The icon is looked up on a freshly made row view. It must be visible, which holds only
		// in the mode that shows it: edit mode for delete, the add panel for add.
		View icon = g.getAdapter().getView(pos, null, g).findViewById(iconId);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		Devices.settle();
	}

	/** 点一盏灯, 返回它的控制框 */
	private static Dialog tap(DeviceListActivity a, int pos) {
		grid(a, R.id.grid_list).performItemClick(null, pos, pos);
		Devices.settle();
		// Returns the most recent dialog. If the tap opened none, that is an older dialog or null.
		return ShadowDialog.getLatestDialog();
	}

	private static void touch(View board, float x, float y) {
		// Down and up at the same point with no move in between, so the board sees a tap at (x,
		// y). settle then lets the write it sends reach the device.
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Devices.settle();
	}

	private static String rename(Dialog d, String name) {
		// Reset first, so the returned toast is the save result and not an earlier one.
		ShadowToast.reset();
		((TextView) d.findViewById(R.id.device_name)).setText(name);
		d.findViewById(R.id.save_name_btn).performClick();
		Devices.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** 重新读网关的灯列表(如下次启动)时灯的名称 */
	private String nameReadBack(int pos) {
		DevItem gate = cache.getDefautGate();
		// Empties the cached list, so the names come from the device's reply and not from what the
		// screen stored.
		gate.getLights().clear();
		comm.requestChildDev(gate);
		Devices.settle();
		return gate.getLights().get(pos).getDevName();
	}

	private void putInGroup(String light, int mask) {
		// Writes the light's register 13, which holds its group bit mask. For example, 4 is 1 <<
		// 2, meaning group 2, and 0 removes the light from every group.
		comm.getlib().WriteDevSingleStateIData(light, 13, mask);
		Devices.settle();
	}

	@Test
	public void listShowsTheGroupsLightsAndRefreshesTheirState() throws Exception {
		// Puts L1 in group 2, so open(2) lists it.
		putInGroup(L1, 4);
		LightNet.setOnline(L1, false);
		// Asks for L1's current status, so the cache marks it offline before any screen opens.
		comm.requestNetStatusForChild(cache.getDefautGate().getLights().get(0));
		Devices.settle();
		assertEquals("000A01[不在线] 000A02[在线]", rows(open(ALL), R.id.grid_list));

		DeviceListActivity a = open(2);
		assertEquals("分组三", text(a.getWindow().getDecorView(), R.id.title_01));
		assertEquals("000A01[不在线]", rows(a, R.id.grid_list));
		// 灯回到范围内, 界面每 5 秒问一次不在线的灯
		LightNet.setOnline(L1, true);
		// Relies only on the screen's own polling, since the test sends no request after bringing
		// L1 back.
		until(() -> rows(a, R.id.grid_list).equals("000A01[在线]"));
	}

	@Test
	public void allLightsSearchAddsTheNewLightAndExitRemovesIt() throws Exception {
		// Placed only after setUp read the light list, so the cache doesn't know L3 until the
		// screen's search finds it.
		LightNet.placeLight(GW, L3);
		DeviceListActivity a = open(ALL);
		assertEquals(View.VISIBLE, a.findViewById(R.id.device_edit_layout).getVisibility());
		// Starts the search. This button's label shows the countdown while searching.
		a.findViewById(R.id.delete_layout).performClick();
		until(() -> rows(a, R.id.grid_list).equals("000A01[在线] 000A02[在线] 000A03[在线]"));
		assertTrue(text(a.getWindow().getDecorView(), R.id.delete_content).endsWith("秒后重试"));

		a.findViewById(R.id.edit_layout).performClick();
		assertEquals("完成", text(a.getWindow().getDecorView(), R.id.edit_content));
		// Row 2 is L3, third in serial order. Deleting it asks for confirmation, and the OK button
		// sends the exit-network request.
		clickIcon(a, R.id.grid_list, 2, R.id.device_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Devices.settle();
		assertEquals("000A03退网成功", ShadowToast.getTextOfLatestToast());
		assertEquals("000A01[在线] 000A02[在线]", rows(a, R.id.grid_list));
		// The all-lights group in the cache drops L3 too, not just the grid.
		assertEquals(2, cache.getAllLightGroup().getDevItems().size());
	}

	@Test
	public void editModeMovesLightsIntoAndOutOfTheGroup() {
		putInGroup(L1, 4);
		DeviceListActivity a = open(2);
		// Opens the add panel, which lists the gateway's lights not in this group. With only L1 in
		// group 2, that is L2.
		a.findViewById(R.id.btn_add).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.add_list_layout).getVisibility());
		assertEquals("000A02[在线]", rows(a, R.id.grid_list_add));

		clickIcon(a, R.id.grid_list_add, 0, R.id.device_add_ico);
		assertEquals("设置分组成功", ShadowToast.getTextOfLatestToast());
		// Adding writes mask 4 to L2. Removing below writes 0 to L1, and each light then moves to
		// the other grid.
		assertEquals(4, (int) LightNet.state(L2, 13));
		clickIcon(a, R.id.grid_list, 0, R.id.device_delete);
		assertEquals(0, (int) LightNet.state(L1, 13));
		assertEquals("000A02[在线]", rows(a, R.id.grid_list));
		assertEquals("000A01[在线]", rows(a, R.id.grid_list_add));

		// A second press closes the panel. The cache's group 2 then holds only L2, and one group
		// counts as in use.
		a.findViewById(R.id.btn_add).performClick();
		Devices.settle();
		assertEquals(View.GONE, a.findViewById(R.id.add_list_layout).getVisibility());
		// 主界面按分组里的灯计数
		assertEquals(1, cache.getLightGroup(2).getDevItems().size());
		assertEquals(L2, cache.getLightGroup(2).getDevItems().get(0).getDevSn());
		assertEquals(1, cache.selectLightGroupsCount());
	}

	@Test
	public void tappedLightIsSwitchedColouredAndRenamed() {
		DeviceListActivity a = open(ALL);
		Dialog d = tap(a, 0);
		View switchBtn = d.findViewById(R.id.color_btn);
		switchBtn.performClick();
		Devices.settle();
		assertTrue(switchBtn.isSelected());
		View board = d.findViewById(R.id.color_board);
		// Both touches are at the board's horizontal centre, first at its top edge, then at its
		// bottom edge. The word written to register 0x20 ends up as 50 << 8 | 50, i.e. 12850:
		// brightness in the high byte, colour in the low byte.
		int half = board.getWidth() / 2;
		touch(board, half, 0);
		touch(board, half, board.getHeight());
		assertEquals(50 << 8 | 50, (int) LightNet.state(L1, 0x20));
		assertEquals("4750", text(d.getWindow().getDecorView(), R.id.colour_tv));
		assertEquals("50", text(d.getWindow().getDecorView(), R.id.light_tv));
		// Only the tapped light receives writes; L2's register 0x20 stays unset.
		assertEquals(null, LightNet.state(L2, 0x20));

		assertEquals("保存名称成功", rename(d, "客厅灯"));
		// A successful save closes the dialog. The new name then shows in the grid and, via
		// nameReadBack, is what the light itself reports.
		assertFalse(d.isShowing());
		assertEquals("客厅灯[在线] 000A02[在线]", rows(a, R.id.grid_list));
		assertEquals("客厅灯", nameReadBack(0));
	}

	@Test
	public void onOffAndColourWordsAndTheirReadBack() {
		DeviceListActivity a = open(ALL);
		// 别处(主界面)设的 亮度 5 颜色 20: 回读的颜色字 0x514
		comm.getlib().WriteDevSingleStateIData(L1, 32, 5 << 8 | 20);
		Dialog d = tap(a, 0);
		View switchBtn = d.findViewById(R.id.color_btn);
		assertTrue(switchBtn.isSelected());
		assertEquals("3700", text(d.getWindow().getDecorView(), R.id.colour_tv));
		assertEquals("5", text(d.getWindow().getDecorView(), R.id.light_tv));

		switchBtn.performClick();
		Devices.settle();
		// Switching off writes 0xDDDDDDDD to register 0x20 in place of a colour word.
		assertEquals(0xDDDDDDDD, (int) LightNet.state(L1, 0x20));
		assertFalse(switchBtn.isSelected());
		// 开: 先全开字, 1.2 秒后再发颜色字
		switchBtn.performClick();
		Devices.settle();
		// Advances the main looper's clock by 1.2 s so the delayed colour word is sent. It
		// restores the earlier word 1300, not a default.
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		Devices.settle();
		assertEquals(5 << 8 | 20, (int) LightNet.state(L1, 0x20));
		assertTrue(switchBtn.isSelected());
	}

	@Test
	public void aLightThatDoesNotAnswerKeepsItsNameAndGroups() {
		// L2 is set offline without refreshing the cache, so the screen still lists it as online
		// and only the failed write reveals it.
		LightNet.setOnline(L2, false);
		DeviceListActivity a = open(ALL);
		assertEquals("保存名称失败", rename(tap(a, 1), "卧室灯"));
		assertEquals("000A01[在线] 000A02[在线]", rows(a, R.id.grid_list));

		a = open(2);
		a.findViewById(R.id.btn_add).performClick();
		// Position 1 of the add list is L2, since group 2 is empty here and both lights are
		// listed. The failed write leaves L2 out of group 2 in the cache.
		clickIcon(a, R.id.grid_list_add, 1, R.id.device_add_ico);
		assertEquals("设置分组失败", ShadowToast.getTextOfLatestToast());
		assertFalse(cache.getLightGroup(2).exist(cache.getDefautGate().getLights().get(1)));
	}

	@Test
	public void anEmptyNameIsSavedAndReadsBackAsTheDefaultName() {
		DeviceListActivity a = open(ALL);
		// Two spaces count as a successful save. The row and the dialog then show an empty name,
		// but the light reports its default name, the last six characters of its serial.
		assertEquals("保存名称成功", rename(tap(a, 0), "  "));
		assertEquals("[在线] 000A02[在线]", rows(a, R.id.grid_list));
		assertEquals("", text(tap(a, 0).getWindow().getDecorView(), R.id.device_name));
		assertEquals("000A01", nameReadBack(0));
	}

	/** 灯1 不在线(界面打开前已知) */
	private void l1Offline() {
		LightNet.setOnline(L1, false);
		// Refreshes L1's status, so the cache holds it as offline before the screen opens.
		comm.requestNetStatusForChild(cache.getDefautGate().getLights().get(0));
		Devices.settle();
	}

	@Test
	public void onlineStateIsStillPolledAfterTheSearchCountdown() throws Exception {
		l1Offline();
		DeviceListActivity a = open(ALL);
		View root = a.getWindow().getDecorView();
		a.findViewById(R.id.delete_layout).performClick();
		// Waits first for the countdown to start, so the later wait for "搜索入网" can't pass on the
		// label shown before the search.
		until(() -> text(root, R.id.delete_content).endsWith("秒后重试"));
		// 30 秒倒数结束
		until(45000, () -> text(root, R.id.delete_content).equals("搜索入网"));
		LightNet.setOnline(L1, true);
		// L1 comes back only after the countdown, so this passes only if online polling continues
		// after the search ends.
		until(() -> rows(a, R.id.grid_list).equals("000A01[在线] 000A02[在线]"));
	}

	/** 界面的定时查询正等着设备回答 */
	private static boolean pollWaiting() {
		// Looks at every live thread. It counts only threads BLOCKED on a monitor while running
		// code of a nested or anonymous class of DeviceListActivity; in the test below that
		// happens while the test holds LightNet.class.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (t.getKey().getState() == Thread.State.BLOCKED && e.getClassName().startsWith(DeviceListActivity.class.getName() + "$"))
					return true;
			}
		}
		return false;
	}

	@Test
	public void aLightAddedWhileThePollWaitsOnASlowLightLeavesThePollRunning() throws Exception {
		putInGroup(L1, 4);
		l1Offline();
		DeviceListActivity a = open(2);
		a.findViewById(R.id.btn_add).performClick();
		// 设备替身答得慢: 查询灯1 时加入灯2
		synchronized (LightNet.class) {
			// While LightNet.class is held, this loop waits up to 10 s for the screen's poll to
			// block, and only then adds L2.
			for (long end = System.currentTimeMillis() + 10000; !pollWaiting(); Thread.sleep(20)) {
				if (System.currentTimeMillis() > end)
					fail("poll did not ask");
			}
			GridView add = grid(a, R.id.grid_list_add);
			// Adds L2 while the poll is still blocked. Clicking inside the lock makes the add
			// overlap that query.
			add.getAdapter().getView(0, null, add).findViewById(R.id.device_add_ico).performClick();
		}
		Devices.settle();
		// After the lock is released, L1 is still offline in the grid. The next lines show the
		// poll still runs by bringing L1 back.
		assertEquals("000A01[不在线] 000A02[在线]", rows(a, R.id.grid_list));
		LightNet.setOnline(L1, true);
		until(() -> rows(a, R.id.grid_list).equals("000A01[在线] 000A02[在线]"));
	}
}

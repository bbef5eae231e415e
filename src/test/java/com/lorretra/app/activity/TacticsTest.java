/*
 * Exercises the timed-policy screens. setUp places and saves a gateway, starts the library,
 * queries the gateway's status so it counts as online, and makes light group 2 current. seed
 * writes policies straight to the gateway through Policy.getWriteData and WriteDevPlotData. list
 * opens TacticsActivity, and start and open build TacticsAddTimeActivity from the intent the list
 * started for a result. The form is driven with clicks, wheel drags and seek-bar drags, and back
 * returns the result to the list. fromGateway drops the cached copy and reopens the list, so
 * assertions compare against what the gateway really holds.
 */
package com.lorretra.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorretra.app.Devices;
import com.lorretra.app.data.Policy;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.SQLiteOperator;
import com.lorretra.app.view.wheel.WheelView;
import com.rensabex.shadow.LightNet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 定时策略: 列表、添加、编辑、删除, 经设备替身的网关.
 * (滚轮要真实的字体度量: NATIVE 绘图)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TacticsTest {

	static final String GW = "0001A1B2C3D4E5F6";

	MainApplication app;
	CommUtil comm;
	CacheUtil cache;
	Intent opened;// 列表打开时间页的意图

	@Before
	public void setUp() throws Exception {
		Devices.reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		comm = CommUtil.getInstance();
		cache = CacheUtil.getInstance();
		LightNet.placeGateway(GW, "192.168.1.20");
		SQLiteOperator.getInstance(app).insertDev(MainApplication.LOCAL_GROUP_NO, GW, "网关E5F6", GW);
		app.getDeviceInfo(true);
		// A return of 0 means the library started.
		assertEquals(0, comm.StartLibWork("13800000000", CommUtil.serverip, CommUtil.port));
		Devices.settle();
		// 网关在线: 网关页和后台服务所做的状态查询
		comm.requestNetStatusForChild(cache.getDefautGate());
		Devices.settle();
		// 主界面选中的分组
		cache.setCurLightGroup(cache.getLightGroup(2));
	}

	/** 网关上已有的策略: days 的星期(0 = 仅一次), 7:30, 分组 2 亮度 80 色温 40 */
	private void seed(int... days) {
		Policy p = new Policy(GW);
		// Day 0 is the once flag, and 1 to 7 are weekdays: seed(1, 3) is listed as "一,三". Every
		// call adds one more policy, so the rows are numbered 策略1, 策略2 and so on in seeding order.
		for (int d : days) {
			p.setBweek(d, true);
		}
		p.addCondition(Policy.Condition.createAuDuoCondition(GW, 7, 30, true, null));
		p.addTask(Policy.Task.createAoDuoTask(GW, 80, 40, 0, 0, false, 0, 3, true, null));
		byte[] data = p.getWriteData();
		// The write must return 0, and the settle delivers it to the gateway before the list reads
		// it.
		assertEquals(0, comm.WriteDevPlotData(GW, data, data.length));
		Devices.settle();
	}

	/**
	 * 打开策略列表. 页面在 onCreate 读策略, onStart 才注册接收; 替身即刻回复, 真机的回复总在其后.
	 * 页面建好前先挡住回复的处理(它先要读设备缓存, 缓存读取锁在 SQLiteOperator 上).
	 */
	private TacticsActivity list() {
		TacticsActivity a = Devices.held(() -> Robolectric.buildActivity(TacticsActivity.class).setup().get());
		Devices.settle();
		return a;
	}

	/** 丢掉应用里的副本, 重开列表: 网关上现有的策略 */
	private List<String> fromGateway() {
		DevItem gate = cache.getDefautGate();
		// Clearing both the policy map and the infos leaves nothing cached, so the reopened list
		// has to read the gateway.
		gate.getPolicysMap().clear();
		gate.getInfos().clear();
		return rows(list());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Reads from the window's decor view, so ids anywhere in the activity's layout are found.
		return text(a.getWindow().getDecorView(), id);
	}

	/** 列表各行所示, 如 "策略1 一,三" */
	private static List<String> rows(TacticsActivity a) {
		ListView lv = a.findViewById(R.id.list_tactics);
		// populateItems lays out the list's children; without it getChildCount is 0 under
		// Robolectric.
		shadowOf(lv).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			rows.add(text(lv.getChildAt(i), R.id.tactics_ico) + " " + text(lv.getChildAt(i), R.id.text_mark));
		}
		return rows;
	}

	/** 点第 row 行打开编辑 */
	private TacticsAddTimeActivity open(TacticsActivity a, int row) {
		ListView lv = a.findViewById(R.id.list_tactics);
		shadowOf(lv).populateItems();
		shadowOf(lv).performItemClick(row);
		return start(a);
	}

	private TacticsAddTimeActivity start(TacticsActivity a) {
		// Kept in opened so back can hand the result to the list for this same request.
		opened = shadowOf(a).getNextStartedActivityForResult().intent;
		TacticsAddTimeActivity t = Robolectric.buildActivity(TacticsAddTimeActivity.class, opened).setup().get();
		// Idling 100 ms runs the form's posted setup before the test reads it.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return t;
	}

	/** 时间页关闭后, 结果回到列表 */
	private void back(TacticsActivity a, TacticsAddTimeActivity t) {
		assertTrue(t.isFinishing());
		// Delivers the form's result code to the list by hand, then settles so the list's re-read
		// is answered.
		shadowOf(a).receiveResult(opened, shadowOf(t).getResultCode(), null);
		Devices.settle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private static void touch(View v, long down, long at, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event is recycled once it has been dispatched.
		e.recycle();
	}

	/** 点时间框, 把两个滚轮拨到 h:m, 确定 */
	private static void pickTime(Activity a, int field, int h, int m) {
		click(a, field);
		Dialog d = ShadowDialog.getLatestDialog();
		spin((WheelView) d.findViewById(R.id.hour), h);
		spin((WheelView) d.findViewById(R.id.minute), m);
		d.findViewById(R.id.ok).performClick();
	}

	/** 向上拖滚轮若干格, 停住再松手 */
	private static void spin(WheelView w, int target) {
		int count = w.getAdapter().getItemsCount();
		// Counts forward steps with wraparound. For example, 60 items, current 50 and target 15
		// give ((15 - 50) % 60 + 60) % 60 = 25.
		int n = ((target - w.getCurrentItem()) % count + count) % count;
		if (n == 0) {
			return;
		}
		// The drag goes up from the centre by one third of the wheel's height per step.
		float x = w.getWidth() / 2f, y = w.getHeight() / 2f, to = y - n * (w.getHeight() / 3);
		long t = SystemClock.uptimeMillis();
		touch(w, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(w, t, t + 500, MotionEvent.ACTION_MOVE, x, to);
		// Repeating the move at the same point is the pause before release that the comment above
		// describes.
		touch(w, t, t + 1000, MotionEvent.ACTION_MOVE, x, to);
		touch(w, t, t + 1500, MotionEvent.ACTION_UP, x, to);
		// After one second of looper time the wheel has settled, and it must rest on the target.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(target, w.getCurrentItem());
	}

	/** 拖动滑条到 progress 后松手 */
	private static void slide(Activity a, int id, int progress) {
		SeekBar s = a.findViewById(id);
		// The usable track excludes the padding. x = left + w * progress / 100, so a 300-pixel
		// track at 40 ends at left + 120.
		float left = s.getPaddingLeft(), w = s.getWidth() - left - s.getPaddingRight(), y = s.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(s, t, t, MotionEvent.ACTION_DOWN, left, y);
		// The drag first goes to the far right, then back to the target point, where the release
		// happens.
		touch(s, t, t + 100, MotionEvent.ACTION_MOVE, left + w, y);
		touch(s, t, t + 200, MotionEvent.ACTION_MOVE, left + w * progress / 100, y);
		touch(s, t, t + 300, MotionEvent.ACTION_UP, left + w * progress / 100, y);
		assertEquals(progress, s.getProgress());
	}

	@Test
	public void listShowsTheGroupsPoliciesReadFromTheGateway() {
		seed(1, 3);
		TacticsActivity a = list();
		// Group index 2 is titled 分组三, and the count in brackets is the number of policies in the
		// list.
		assertEquals("分组三(1)条策略", text(a, R.id.title_01));
		assertEquals(Arrays.asList("策略1 一,三"), rows(a));
	}

	@Test
	public void addWritesAGradientPolicyForTheAllLightsGroupAndTheListShowsIt() {
		// With the all-lights group current, the title becomes 我的灯饰 and the task index is 0.
		cache.setCurLightGroup(cache.getAllLightGroup());
		TacticsActivity a = list();
		assertEquals(0, rows(a).size());
		click(a, R.id.btn_add);
		TacticsAddTimeActivity t = start(a);
		// 周一至周五, 8:00 亮度 80 色温 40, 渐变到 8:30 亮度 20
		click(t, R.id.week6);
		click(t, R.id.week7);
		pickTime(t, R.id.edit_time_one, 8, 0);
		click(t, R.id.jianbian);
		pickTime(t, R.id.edit_time_two, 8, 30);
		slide(t, R.id.seekbar_light1, 80);
		slide(t, R.id.seekbar_colour1, 40);
		slide(t, R.id.seekbar_light2, 20);
		assertEquals("4400k", text(t, R.id.tv_colour1));
		// create_layout saves the new policy and starts the write.
		click(t, R.id.create_layout);
		Devices.settle();
		back(a, t);

		assertEquals("我的灯饰(1)条策略", text(a, R.id.title_01));
		assertEquals(Arrays.asList("策略1 一,二,三,四,五"), rows(a));
		Policy p = cache.getDefautGate().getPolicy(1);
		Policy.Task task = p.getTasks().get(0);
		assertEquals(8, p.getConditions().get(0).getHour());
		assertEquals(0, task.getIndex());
		// The expected values are brightness 80, colour 40 and end brightness 20. trans 1800 is
		// the 30 minutes from 8:00 to 8:30, in seconds.
		assertEquals(Arrays.asList(80, 40, 20, 0, 1800, 1),
				Arrays.asList(task.getValue1(), task.getValue2(), task.getValue3(), task.getValue4(), task.getTrans(), (int) task.getNum()));
	}

	@Test
	public void editChangesDaysAndTimeOnTheGateway() {
		seed(1, 3);
		TacticsActivity a = list();
		TacticsAddTimeActivity t = open(a, 0);
		// The form opens with the seeded time and brightness.
		assertEquals("07:30", text(t, R.id.edit_time_one));
		assertEquals("80%", text(t, R.id.tv_light1));
		// Clicking week3 deselects Wednesday, leaving only 一.
		click(t, R.id.week3);
		pickTime(t, R.id.edit_time_one, 21, 15);
		click(t, R.id.delete_layout);// 编辑栏左边是保存
		Devices.settle();
		back(a, t);

		assertEquals(Arrays.asList("策略1 一"), rows(a));
		assertEquals(Arrays.asList("策略1 一"), fromGateway());
		assertEquals(21, cache.getDefautGate().getPolicy(1).getConditions().get(0).getHour());
	}

	@Test
	public void deleteRemovesThePolicyFromGatewayAndList() {
		seed(1, 3);
		TacticsActivity a = list();
		TacticsAddTimeActivity t = open(a, 0);
		// In the edit form, edit_layout is the delete action; it asks for confirmation before
		// acting.
		click(t, R.id.edit_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		back(a, t);

		assertEquals(0, rows(a).size());
		assertEquals("分组三(0)条策略", text(a, R.id.title_01));
		assertEquals(0, fromGateway().size());
	}

	/** 策略字节经 Policy 写出再读回: 小端字段, 渐变时长 3 字节(Tools.bytesToInt) */
	@Test
	public void policyBytesRoundTrip() {
		Policy p = new Policy(GW);
		p.setBweek(0, true);
		p.addCondition(Policy.Condition.createAuDuoCondition(GW, 23, 59, true, null));
		// 全部灯(标记 9 -> 序号 0), 0:00 起渐变 23:59
		p.addTask(Policy.Task.createAoDuoTask(GW, 100, 7, 1, 99, true, 86340, 9, true, null));
		p.setPid((short) 0x0102);
		byte[] data = p.getWriteData();
		// The total of 61 bytes is the sum of the field sizes listed.
		assertEquals(4 + 6 + 1 + 23 + 1 + 26, data.length);
		// pid 0x0102 is stored low byte first, so the first byte is 0x02.
		assertEquals(0x02, data[0]);
		// The header is four zero characters plus the length as four hex digits (61 becomes
		// "0000003D"), followed by p.toString(). The Policy constructor parses that form.
		Policy back = new Policy(String.format("0000%04X", data.length) + p.toString(), GW);

		assertEquals(0x0102, back.getPid());
		// A once-only policy has empty week text; the list shows 仅一次 for it instead.
		assertEquals("", back.getWeekText());
		assertTrue(back.getBweek()[0]);
		assertEquals(23, back.getConditions().get(0).getHour());
		assertEquals(59, back.getConditions().get(0).getMinute());
		Policy.Task task = back.getTasks().get(0);
		// Tag 9 reads back as index 0. 86340 = 23 × 3600 + 59 × 60 seconds, above 65535, so it
		// exercises the three-byte duration field.
		assertEquals(Arrays.asList(0, 100, 7, 1, 99, 86340, 1),
				Arrays.asList((int) task.getIndex(), task.getValue1(), task.getValue2(), task.getValue3(), task.getValue4(), task.getTrans(), (int) task.getNum()));
	}

	/** 星期: 仅一次 / 部分天 / 每天, 列表所示与编辑页所选 */
	@Test
	public void repeatDaysShowInListAndEditForm() {
		seed(0);
		seed(1, 3);
		seed(1, 2, 3, 4, 5, 6, 7);
		TacticsActivity a = list();
		assertEquals(Arrays.asList("策略1 仅一次", "策略2 一,三", "策略3 每天"), rows(a));

		TacticsAddTimeActivity once = open(a, 0);
		assertTrue(once.findViewById(R.id.once).isSelected());
		// Choosing once hides the day row, top.
		assertEquals(View.GONE, once.findViewById(R.id.top).getVisibility());

		TacticsAddTimeActivity some = open(a, 1);
		assertTrue(some.findViewById(R.id.repeat).isSelected());
		boolean[] days = new boolean[7];
		int[] ids = { R.id.week1, R.id.week2, R.id.week3, R.id.week4, R.id.week5, R.id.week6, R.id.week7 };
		for (int i = 0; i < 7; i++) {
			days[i] = some.findViewById(ids[i]).isSelected();
		}
		// Only week1 and week3 are selected, matching seed(1, 3).
		assertEquals("[true, false, true, false, false, false, false]", Arrays.toString(days));
	}

	/** 网关不在时写入被拒: 提示失败, 进度关闭, 页面留着 */
	@Test
	public void refusedWriteKeepsTheFormOpen() {
		TacticsActivity a = list();
		click(a, R.id.btn_add);
		TacticsAddTimeActivity t = start(a);
		pickTime(t, R.id.edit_time_one, 6, 45);
		// The gateway goes offline only after the form is filled, so just the write is refused.
		LightNet.setOnline(GW, false);
		click(t, R.id.create_layout);
		Devices.settle();
		assertEquals(GW + "策略保存失败", ShadowToast.getTextOfLatestToast());
		// The progress dialog is closed even though the write failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(t.isFinishing());
	}

	/** 列表上的策略, 应用的缓存里却没有(缓存被清过): 编辑保存, 写回网关的同一条 */
	@Test
	public void editOfAPolicyMissingFromTheCacheSavesIt() {
		seed(1, 3);
		TacticsActivity a = list();
		// Only the infos are cleared, so the list still shows the row while the cache lacks the
		// policy.
		cache.getDefautGate().getInfos().clear();
		TacticsAddTimeActivity t = open(a, 0);
		click(t, R.id.week2);
		pickTime(t, R.id.edit_time_one, 21, 15);
		click(t, R.id.delete_layout);
		Devices.settle();
		back(a, t);

		assertEquals(Arrays.asList("策略1 二"), rows(a));
		// The saved policy keeps id 1, so it replaces the same entry on the gateway.
		assertEquals(21, cache.getDefautGate().getPolicy(1).getConditions().get(0).getHour());
		assertEquals(Arrays.asList("策略1 二"), fromGateway());
	}

	/** 从网关读回的策略只改星期再写回: 时间照旧 */
	@Test
	public void policyReadFromTheGatewayKeepsItsTimeWhenOnlyTheDaysChange() {
		seed(1, 3);
		// Loads the gateway's copy into the cache, so p is the policy as read back.
		fromGateway();
		Policy p = cache.getDefautGate().getPolicy(1);
		// Adds day 2, 二, to the seeded 一 and 三.
		p.setBweek(2, true);
		byte[] data = p.getWriteData();
		assertEquals(0, comm.WriteDevPlotData(GW, data, data.length));
		Devices.settle();
		assertEquals(Arrays.asList("策略1 一,二,三"), fromGateway());
		Policy.Condition c = cache.getDefautGate().getPolicy(1).getConditions().get(0);
		// The time read back is still 7:30.
		assertEquals(Arrays.asList(7, 30), Arrays.asList(c.getHour(), c.getMinute()));
	}
}

/*
 * Covers how CommUtil turns each kind of device reply into cache changes and broadcasts, calling
 * it the way the screens do. setUp places a gateway with two lights in the LightNet double, saves
 * and loads the gateway, and starts the library session. Each later step calls a CommUtil or
 * library method, then Devices.settle so the reply is handled and its broadcasts are sent. sent
 * searches the broadcasts Robolectric recorded, matching the action (the target screen's class
 * name) and the PARAMS extra.
 */
package com.lorretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorretra.app.activity.DeviceListActivity;
import com.lorretra.app.activity.MainActivity;
import com.lorretra.app.activity.TacticsAddTimeActivity;
import com.lorretra.app.data.Policy;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.SQLiteOperator;
import com.rensabex.shadow.LightNet;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CommUtil's handling of each device reply kind, driven through the calls the screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceReplyTest {

	static final String GW = "0001A1B2C3D4E5F6", L1 = "0002000000000A01", L2 = "0002000000000A02";

	MainApplication app;
	CommUtil comm;
	CacheUtil cache;

	@Before
	public void setUp() throws Exception {
		Devices.reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		comm = CommUtil.getInstance();
		cache = CacheUtil.getInstance();
		MainApplication.isAddLight = false;
		// 范围内一个网关两盏灯; 应用已保存该网关
		LightNet.placeGateway(GW, "192.168.1.20", L1, L2);
		SQLiteOperator.getInstance(app).insertDev(MainApplication.LOCAL_GROUP_NO, GW, "网关E5F6", GW);
		app.getDeviceInfo(true);
		// 0 means success. The session must be up before any device call in a test.
		assertEquals(0, comm.StartLibWork("13800000000", CommUtil.serverip, CommUtil.port));
		Devices.settle();
	}

	private boolean sent(Class<?> to, String params) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// Both action and PARAMS must match exactly; a broadcast with extra text in PARAMS
			// does not count.
			if (to.getName().equals(i.getAction()) && params.equals(i.getStringExtra(CommUtil.PARAMS))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startConnectsServerSetsDefaultGateAndSearchFindsIt() {
		assertTrue(comm.isStartSuccess());
		assertEquals(GW, cache.getDefautGate().getDevSn());
		assertTrue(sent(MainActivity.class, "GetUserCfg"));
		// Takes any element, which is meaningful only because the double places exactly one
		// gateway.
		DevItem found = CacheUtil.SEARCH_DEVICE_SET.iterator().next();
		assertEquals(GW, found.getDevSn());
		assertEquals("192.168.1.20", found.getDevIp());
	}

	/** 读子设备列表后网关的灯 */
	private DevItem readChildren() {
		DevItem gate = cache.getDefautGate();
		// The request returns 0 once sent. The lights appear only after settle delivers the reply.
		assertEquals(0, comm.requestChildDev(gate));
		Devices.settle();
		return gate;
	}

	@Test
	public void childListPutsLightsUnderGateAndJoinAddsOnlyTheNewLight() {
		DevItem gate = readChildren();
		assertEquals(2, gate.getLightTotal());
		assertTrue(cache.getAllLightGroup().exist(gate.getLights().get(0)));
		assertEquals(1, gate.getLights().get(1).getIsOnline());
		assertTrue(sent(MainActivity.class, CommUtil.UPDATE_LIGHT_COUNT));

		// 入网: 新灯只报它自己, 加灯时最后一盏写入分组 1
		String l3 = "0002000000000A03";
		LightNet.placeLight(GW, l3);
		MainApplication.isAddLight = true;
		assertEquals(0, comm.requestGenOperDevice(GW, 1, null));
		Devices.settle();
		assertEquals(3, gate.getLightTotal());
		// Register 13 value 1 is 1 << 0, so the new light joins group 0 in the cache. Group 0
		// holding only one light shows the two existing lights were not rewritten.
		assertEquals(Integer.valueOf(1), LightNet.state(l3, 13));
		assertTrue(cache.getLightGroup(0).exist(gate.getLights().get(2)));
		assertEquals(1, cache.getLightGroup(0).getDevItems().size());
	}

	@Test
	public void switchEchoSetsGateSwitchAndReadBackReportsOffOrColour() {
		DevItem gate = readChildren();
		assertEquals(0, comm.getlib().WriteDevSingleStateIData(L2, 32, 0xDDDDDDDD));
		Devices.settle();
		// An off word to a light clears the gateway's switch-reset flag and notifies the main
		// screen.
		assertFalse(gate.isSwitchReset());
		assertTrue(sent(MainActivity.class, CommUtil.UPDATE_SWITCH));
		// Reading 0x5D from the gateway then produces the off broadcast.
		comm.ReadDevSingleStateData(GW, 0x5D);
		Devices.settle();
		assertTrue(sent(MainActivity.class, CommUtil.UPDATE_SWITCH_FOR_DEV_OFF));

		comm.getlib().WriteDevSingleStateIData(L1, 32, 0xFFFFFFFF);
		Devices.settle();
		// 0xFFFFFFFF sets the flag again, and it stays set while a colour word is written and read
		// back.
		assertTrue(gate.isSwitchReset());
		// 颜色字: 亮度 50 << 8 | 颜色 100; 回读灯状态得颜色字
		comm.getlib().WriteDevSingleStateIData(L1, 32, 50 << 8 | 100);
		comm.ReadDevSingleStateData(L1, 32);
		Devices.settle();
		assertTrue(gate.isSwitchReset());
		// 50 << 8 | 100 is 12900. The broadcast lists colour 100 first, then brightness 50, then
		// the serial.
		assertTrue(sent(DeviceListActivity.class, "updateSwitchForDevOn:100:50:" + L1));
	}

	@Test
	public void groupMaskReportSetsMembership() {
		DevItem gate = readChildren();
		DevItem l1 = gate.getLights().get(0);
		// 分组 5 和 2 -> 36
		assertEquals(0, comm.getlib().WriteDevSingleStateIData(L1, 13, 36));
		Devices.settle();
		assertTrue(cache.getLightGroup(2).exist(l1));
		assertTrue(cache.getLightGroup(5).exist(l1));
		assertFalse(cache.getLightGroup(0).exist(l1));
		assertTrue(sent(MainActivity.class, CommUtil.UPDATE_SYNC));

		// Mask 4 replaces the earlier mask rather than merging with it: group 5 is dropped and
		// group 2 kept.
		comm.getlib().WriteDevSingleStateIData(L1, 13, 4);
		Devices.settle();
		assertTrue(cache.getLightGroup(2).exist(l1));
		assertFalse(cache.getLightGroup(5).exist(l1));
	}

	/** 7:30 周一、三, 分组 2 的灯 亮度 80 颜色 40 */
	private Policy plot(int hour) {
		Policy p = new Policy(GW);
		p.setBweek(1, true);
		p.setBweek(3, true);
		p.addCondition(Policy.Condition.createAuDuoCondition(GW, hour, 30, true, null));
		p.addTask(Policy.Task.createAoDuoTask(GW, 80, 40, 0, 0, false, 0, 3, true, null));
		return p;
	}

	private int write(Policy p) {
		byte[] data = p.getWriteData();
		// The byte length is passed along as the third argument.
		return comm.WriteDevPlotData(GW, data, data.length);
	}

	@Test
	public void plotsRoundTripWithAssignedPids() {
		DevItem gate = cache.getDefautGate();
		assertEquals(0, write(plot(7)));
		assertEquals(0, write(plot(8)));
		// A two-byte buffer is refused with -1 and adds no plan, as the count of 2 below shows.
		assertEquals(-1, comm.WriteDevPlotData(GW, new byte[2], 2));
		comm.ReadDevPlotData(GW);
		Devices.settle();
		// Reading back notifies the time-plan screen.
		assertTrue(sent(TacticsAddTimeActivity.class, "WriteDevPlot"));
		// The gateway's plans are grouped under string keys, here "2" for the plans written by
		// plot.
		List<Policy> group2 = gate.getPolicysMap().get("2");
		assertEquals(2, group2.size());
		Policy first = group2.get(0);
		// pids are assigned in order of writing, starting at 1.
		assertEquals(1, first.getPid());
		assertEquals(7, first.getConditions().get(0).getHour());
		assertEquals(30, first.getConditions().get(0).getMinute());
		assertEquals("一,三", first.getWeekText());
		assertEquals(80, first.getTasks().get(0).getValue1());
		assertEquals(40, first.getTasks().get(0).getValue2());

		// 删除 1 后新计划得到空出的 1
		assertEquals(0, comm.DeleteDevPlot(GW, 1));
		// The freed pid 1 goes to the next plan written.
		assertEquals(0, write(plot(9)));
		comm.ReadDevPlotData(GW);
		Devices.settle();
		// 同 pid 的计划被替换
		assertEquals(2, group2.size());
		assertEquals(1, group2.get(0).getPid());
		assertEquals(9, group2.get(0).getConditions().get(0).getHour());
		assertEquals(8, group2.get(1).getConditions().get(0).getHour());
	}

	@Test
	public void exitNetworkRemovesLightFromGateAndGroups() {
		DevItem gate = readChildren();
		// Operation 0 on a light takes it out of the network. The join in an earlier test used 1
		// on the gateway.
		assertEquals(0, comm.requestGenOperDevice(L1, 0, null));
		Devices.settle();
		assertEquals(1, gate.getLightTotal());
		assertEquals(L2, gate.getLights().get(0).getDevSn());
		assertEquals(1, cache.getAllLightGroup().getDevItems().size());
		// The broadcast carries the short name 000A01, the last six characters of the serial.
		assertTrue(sent(MainActivity.class, CommUtil.UPDATE_EXIT + ":000A01"));
	}

	@Test
	public void absentLightRefusesWriteAndReportsOffline() {
		DevItem gate = readChildren();
		LightNet.setOnline(L2, false);
		// Writes to an offline light fail at once with -1.
		assertEquals(-1, comm.getlib().WriteDevSingleStateIData(L2, 32, 0xDDDDDDDD));
		// The status request is still accepted with 0. The offline result arrives in the reply,
		// which sets the flag and marks the light 0.
		assertEquals(0, comm.requestNetStatusForChild(gate.getLights().get(1)));
		Devices.settle();
		assertTrue(gate.isSwitchReset());
		assertEquals(0, gate.getLights().get(1).getIsOnline());
		assertEquals(null, LightNet.state(L2, 32));
	}
}

/*
 * Keeps the devices a test places, gateways and lights, in a static map, and each library call
 * from the shadow reads or changes that map under the class lock. Calls answer through send, which
 * builds an ASCII JSON message and queues it. One daemon thread, created on the first send, takes
 * messages in order and calls GenCallbkFn on the target. pending counts messages not yet
 * delivered, so awaitDrained can wait for zero. A light counts as present only when it and its
 * gateway are online. Calls that touch a device return -1 when it is missing or not present,
 * except a 0x16 read, which instead queues NetStatus 0. reset and stop cancel the search timer and
 * drop queued messages, subtracting them from pending.
 */
package com.rensabex.shadow;

import com.rensabex.Fjsmthlib;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for libfjsmthlib's world (native part of com.rensabex.Fjsmthlib): the gateways and
 * lights in range and the light server, kept in memory. ShadowFjsmthlib hands every native call
 * here. Replies go back through Fjsmthlib.GenCallbkFn from one FIFO queue drained by one
 * dispatcher thread, never inside the call.
 *
 * What is "physically" in range is this class's own setting: a test (or a run) places gateways
 * and lights with placeGateway / placeLight; the app learns of them only through its own calls
 * (search, AddUserDevice, child list read, join).
 */
public class LightNet {

	/** 网关或灯 */
	static class Dev {
		final String id;
		final boolean gate;
		String gw;			// 灯所属网关
		boolean joined;		// 灯已入网(否则等待入网)
		String ip;
		boolean online = true;
		final Map<Integer, Integer> ints = new LinkedHashMap<Integer, Integer>();
		Integer colour;		// 最近的颜色/亮度字
		String name = "";
		int fw = 0x11111111, serverFw = 0x11111111;
		final TreeMap<Integer, byte[]> plots = new TreeMap<Integer, byte[]>();

		Dev(String id, boolean gate) {
			this.id = id;
			this.gate = gate;
		}
	}

	/** 排队的回调 */
	static class Msg {
		final Fjsmthlib to;
		final String src;
		final byte[] data;

		Msg(Fjsmthlib to, String src, byte[] data) {
			this.to = to;
			this.src = src;
			this.data = data;
		}
	}

	static final int ON = 0xFFFFFFFF, OFF = 0xDDDDDDDD;

	private static final Map<String, Dev> devs = new LinkedHashMap<String, Dev>();
	private static final List<String> userDevs = new ArrayList<String>();
	private static final LinkedBlockingQueue<Msg> queue = new LinkedBlockingQueue<Msg>();
	private static final AtomicInteger pending = new AtomicInteger();
	private static Thread dispatcher;
	private static Timer searchTimer;
	private static boolean started, logonSucc, startFails;
	private static String localId = "0000000000000000";
	private static Fjsmthlib starter;
	private static String terminal;

	// ---- 现场设置(测试或运行调用) ----

	/** 在范围内放一个网关及已入网的灯 */
	public static synchronized void placeGateway(String gw, String ip, String... lights) {
		Dev g = new Dev(gw, true);
		g.ip = ip;
		devs.put(gw, g);
		for (String l : lights) {
			light(gw, l).joined = true;
		}
	}

	/** 在网关旁放一盏等待入网的灯(GenOperDevice 1 时入网) */
	public static synchronized void placeLight(String gw, String light) {
		light(gw, light);
	}

	/** 设备移出/回到范围 */
	public static synchronized void setOnline(String id, boolean online) {
		devs.get(id).online = online;
	}

	public static synchronized void setFirmware(String gw, int dev, int server) {
		devs.get(gw).fw = dev;
		devs.get(gw).serverFw = server;
	}

	/** 库启动失败(StartLibWork 返回 -1), 直到再设为 false */
	public static synchronized void setStartFails(boolean fails) {
		startFails = fails;
	}

	/** 网关停电重启的主动上报 */
	public static synchronized void reboot(String gw, int seconds) {
		if (starter != null) {
			send(starter, "ReadDevData", gw, 0, "RebootTime", String.valueOf(seconds));
		}
	}

	/** 设备收到的最近一次整数写入, 未写过为 null */
	public static synchronized Integer state(String id, int code) {
		return devs.get(id).ints.get(code);
	}

	/** 本地帐号(SetLocalId) */
	public static synchronized String localId() {
		return localId;
	}

	/** 最近一次 SubmitTmnToken 交来的终端信息, 没有为 null */
	public static synchronized String terminal() {
		return terminal;
	}

	/** 等队列送完, 超时返回 false */
	public static boolean awaitDrained(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (pending.get() > 0) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	public static synchronized void reset() {
		search(null, false, 0);
		pending.addAndGet(-queue.drainTo(new ArrayList<Msg>()));
		devs.clear();
		userDevs.clear();
		started = logonSucc = startFails = false;
		localId = "0000000000000000";
		starter = null;
		terminal = null;
	}

	// ---- 库调用 ----

	static synchronized int start(Fjsmthlib from, String host) {
		if (startFails) {
			return -1;
		}
		started = true;
		starter = from;
		send(from, "ReadDevData", host, 0, "NetStatus", "256");
		return 0;
	}

	static synchronized int stop() {
		search(null, false, 0);
		pending.addAndGet(-queue.drainTo(new ArrayList<Msg>()));
		started = false;
		return 0;
	}

	static synchronized void setLocalId(String id) {
		localId = id;
	}

	static synchronized void setLogonSucc(boolean b) {
		logonSucc = b;
	}

	static synchronized boolean logonSucc() {
		return logonSucc;
	}

	static synchronized int submitTmn(String info) {
		terminal = info;
		return 0;
	}

	static synchronized int addUser(String id) {
		if (!userDevs.contains(id)) {
			userDevs.add(id);
		}
		return 0;
	}

	static synchronized void delUser(String id) {
		userDevs.remove(id);
	}

	static synchronized void delAllUser() {
		userDevs.clear();
	}

	static synchronized boolean serverNet() {
		return started;
	}

	static synchronized boolean locNet(String id) {
		return started && present(devs.get(id));
	}

	/** 搜索: 开着时每 max(wtime,1) 秒为范围内每个网关报 FindNewDev */
	static synchronized void search(final Fjsmthlib from, boolean on, int wtime) {
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
		if (on) {
			found(from);
			long period = Math.max(wtime, 1) * 1000L;
			searchTimer = new Timer("LightNet-search", true);
			searchTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					found(from);
				}
			}, period, period);
		}
	}

	private static synchronized void found(Fjsmthlib to) {
		for (Dev d : devs.values()) {
			if (d.gate && d.online) {
				send(to, "FindNewDev", d.id, 0, "DevIp", d.ip);
			}
		}
	}

	static synchronized int read(Fjsmthlib from, String id, int code) {
		Dev d = devs.get(id);
		if (d == null) {
			return -1;
		}
		if (!present(d)) {
			if (code != 0x16) {
				return -1;
			}
			send(from, "ReadDevData", id, 0, "NetStatus", "0");
			return 0;
		}
		switch (code) {
		case 0x16:
			send(from, "ReadDevData", id, 0, "NetStatus", "1");
			break;
		case 0x08:
			List<String> kv = new ArrayList<String>();
			for (Dev c : devs.values()) {
				if (id.equals(c.gw) && c.joined) {
					addChild(kv, c);
				}
			}
			if (kv.size() > 0) {
				send(from, "ReadDevData", id, 0, kv.toArray(new String[0]));
			}
			break;
		case 0x20:
		case 0x5D:
			Integer w = d.ints.get(0x20);
			if (w != null) {
				int v = w == OFF ? 0xDDDD : (d.colour != null ? d.colour : w);
				send(from, "ReadDevData", id, 0, "SwitchStatus", String.valueOf(v));
			}
			break;
		case 0x02:
			send(from, "ReadDevData", id, 0, "FirmwareVer", String.valueOf(d.fw), "ServerVer", String.valueOf(d.serverFw));
			break;
		}
		return 0;
	}

	static synchronized int writeInt(Fjsmthlib from, String id, int code, int v) {
		Dev d = devs.get(id);
		if (d == null || !present(d)) {
			return -1;
		}
		store(d, code, v);
		if (code == 0x20 && d.gw != null) {
			store(devs.get(d.gw), code, v);
		}
		send(from, "WriteDevData", id, 0, dataName(code), String.valueOf(v));
		if (code == 0x0D) {
			send(from, "ReadDevData", id, 0, "SubNetNum", String.valueOf(v));
		}
		return 0;
	}

	/** 网关按组写: idx 0 为全部灯, 否则分组 idx-1 的灯 */
	static synchronized int writeIdxInt(Fjsmthlib from, String gw, int code, int idx, int v) {
		Dev g = devs.get(gw);
		if (g == null || !present(g)) {
			return -1;
		}
		for (Dev c : devs.values()) {
			Integer mask = c.ints.get(0x0D);
			if (gw.equals(c.gw) && c.joined && (idx == 0 || (mask != null && (mask >> (idx - 1) & 1) == 1))) {
				store(c, code, v);
			}
		}
		store(g, code, v);
		send(from, "WriteDevData", gw, 0, dataName(code), String.valueOf(v));
		return 0;
	}

	static synchronized int writeName(String id, int code, byte[] data) {
		Dev d = devs.get(id);
		if (d == null || !present(d)) {
			return -1;
		}
		if (code == 0x4E) {
			d.name = new String(data, StandardCharsets.UTF_8);
		}
		return 0;
	}

	/** 0 退网(灯), 1 网关允许入网, 2 网关升级 */
	static synchronized int oper(Fjsmthlib from, String id, int op) {
		Dev d = devs.get(id);
		if (d == null || !present(d)) {
			return -1;
		}
		if (op == 0 && !d.gate) {
			d.gw = null;
			d.joined = false;
			send(from, "ExitNetwork", id, 0);
		} else if (op == 1 && d.gate) {
			List<String> kv = new ArrayList<String>();
			for (Dev c : devs.values()) {
				if (id.equals(c.gw) && !c.joined && c.online) {
					c.joined = true;
					addChild(kv, c);
				}
			}
			if (kv.size() > 0) {
				send(from, "ReadDevData", id, 0, kv.toArray(new String[0]));
			}
		} else if (op == 2 && d.gate) {
			d.fw = d.serverFw;
		}
		return 0;
	}

	static synchronized int readPlots(Fjsmthlib from, String gw) {
		Dev g = devs.get(gw);
		if (g == null || !present(g)) {
			return -1;
		}
		List<String> kv = new ArrayList<String>();
		for (byte[] p : g.plots.values()) {
			StringBuilder sb = new StringBuilder(String.format("0000%04X", p.length));
			for (byte b : p) {
				sb.append(String.format("%02X", b & 0xFF));
			}
			kv.add("CmdParam");
			kv.add(sb.toString());
		}
		send(from, "ReadDevPlot", gw, 0, kv.toArray(new String[0]));
		return 0;
	}

	/** 计划: pid 0 分配最小空闲号, plen 0 删除, 其余存入/替换 */
	static synchronized int writePlot(Fjsmthlib from, String gw, byte[] data, int len) {
		Dev g = devs.get(gw);
		if (g == null || !present(g) || len < 4) {
			return -1;
		}
		byte[] p = java.util.Arrays.copyOf(data, len);
		int pid = (p[0] & 0xFF) | (p[1] & 0xFF) << 8;
		int plen = (p[2] & 0xFF) | (p[3] & 0xFF) << 8;
		if (plen == 0) {
			g.plots.remove(pid);
		} else {
			if (pid == 0) {
				for (pid = 1; g.plots.containsKey(pid); pid++) {
				}
				p[0] = (byte) pid;
				p[1] = (byte) (pid >> 8);
			}
			g.plots.put(pid, p);
		}
		send(from, "WriteDevPlot", gw, 0);
		return 0;
	}

	// ---- 内部 ----

	private static Dev light(String gw, String id) {
		Dev d = new Dev(id, false);
		d.gw = gw;
		devs.put(id, d);
		return d;
	}

	private static boolean present(Dev d) {
		return d != null && d.online && (d.gw == null || devs.get(d.gw).online);
	}

	private static void store(Dev d, int code, int v) {
		d.ints.put(code, v);
		if (code == 0x20 && v != ON && v != OFF) {
			d.colour = v;
		}
	}

	private static void addChild(List<String> kv, Dev c) {
		Integer mask = c.ints.get(0x0D);
		kv.add("ChildDevId");
		kv.add(c.id);
		kv.add("SubNetNum");
		kv.add(String.valueOf(mask == null ? 0 : mask));
		kv.add("DevName");
		kv.add(c.name);
	}

	private static String dataName(int code) {
		switch (code) {
		case 0x0D:
			return "SubNetNum";
		case 0x20:
			return "SwitchStatus";
		default:
			return "State" + code;
		}
	}

	/** 组 JSON(仅 ASCII) 并排队; kv 为 DataName/DataValue 对 */
	private static void send(Fjsmthlib to, String name, String src, int result, String... kv) {
		StringBuilder sb = new StringBuilder("{\"MsgName\":").append(quote(name))
				.append(",\"MsgSource\":").append(quote(src))
				.append(",\"MsgDest\":").append(quote(localId))
				.append(",\"MsgContent\":[");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append("{\"DataName\":").append(quote(kv[i]))
					.append(",\"DataValue\":").append(quote(kv[i + 1])).append("}");
		}
		sb.append("],\"Result\":").append(result).append(",\"Description\":\"\"}");
		pending.incrementAndGet();
		queue.add(new Msg(to, src, sb.toString().getBytes(StandardCharsets.US_ASCII)));
		if (dispatcher == null) {
			dispatcher = new Thread("LightNet-dispatcher") {
				@Override
				public void run() {
					while (true) {
						try {
							Msg m = queue.take();
							try {
								m.to.GenCallbkFn(m.src, 0, m.data, m.data.length, null);
							} catch (Throwable t) {
								t.printStackTrace();
							}
							pending.decrementAndGet();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			dispatcher.setDaemon(true);
			dispatcher.start();
		}
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7E) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}

package com.lorretra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * 云端服务器的替身：代替 com.galvitor.library.http 调用的服务器（接口见 ../shared/specs/cloud-api.md）。
 * 数据都在内存里：账号、验证码（"发送"即打印到标准输出）、明文密码（核对登录签名用）、令牌、资料、
 * 反馈、App 版本记录及其下载文件、家庭组（创建者、成员、网关）、网关进出家庭的事件记录、设备上报的历史数据。
 * 监听 server.example（stubs/hosts 指向本机）的 80 端口。
 * HTTP 状态恒为 200；111 只表示令牌无效或过期；login 从不回 111。
 * 新接口：在 dispatch 里按 "方法 路径" 加一个 case。
 */
public class CloudServer implements HttpHandler {

	static final String APP_KEY = "YOUR_APP_KEY";
	static final String APP_SECRET = "YOUR_APP_SECRET";
	static final long TOKEN_LIFE = 2 * 3600 * 1000L;
	// Robolectric 的每个沙箱各自加载本类，所以 JVM 里唯一的实例放在系统属性里
	private static final String KEY = "lorretra.cloud.server";

	static class Account {
		String userid, name, tel, mail, password;
		int sex;
	}

	static class Token {
		Account account;
		long expires = System.currentTimeMillis() + TOKEN_LIFE;
	}

	/** 错误答复：抛出即结束本次处理 */
	static class Reply extends Exception {
		final int code;
		final String cn;

		Reply(int code, String en, String cn) {
			super(en);
			this.code = code;
			this.cn = cn;
		}
	}

	final List<Account> accounts = new ArrayList<Account>();
	final Map<String, String> codes = new HashMap<String, String>(); // 账号 → 最近发送的验证码
	final Map<String, Token> tokens = new HashMap<String, Token>();
	final List<String> feedbacks = new ArrayList<String>();
	final Random random = new Random();
	int nextUserid = 201;
	JSONObject app; // 最新 App 版本记录
	byte[] apk;

	/** 启动（每个 JVM 一次，重复调用无作用） */
	public static synchronized void start() throws IOException {
		if (System.getProperties().get(KEY) != null)
			return;
		CloudServer s = new CloudServer();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("server.example"), 80), 0);
		http.createContext("/", s);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "cloud-stub");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		System.getProperties().put(KEY, s);
		System.out.println("[cloud] listening on " + http.getAddress());
	}

	/** 清空全部数据（测试之间） */
	public static void reset() {
		call("clear");
	}

	/** 最近发给该账号（手机号或邮箱）的验证码 */
	public static String lastCode(String account) {
		return (String) call("codeOf", account);
	}

	/** 收到的反馈，每条一个 JSON 文本 */
	@SuppressWarnings("unchecked")
	public static List<String> feedback() {
		return (List<String>) call("feedbackTexts");
	}

	/** 发布新版本：版本号 a.b.c、更新内容、安装文件 */
	public static void publishApp(String version, String info, byte[] file) {
		call("publish", version, info, file);
	}

	/** 设备上报一条历史数据（代替设备经云端上报）：属性号、时间 yyyyMMddHHmmss、两个值 */
	public static void report(String did, String attriId, String time, int v1, int v2) {
		call("record", did, attriId, time, v1, v2);
	}

	private static Object call(String name, Object... args) {
		Object s = System.getProperties().get(KEY);
		try {
			for (Method m : s.getClass().getDeclaredMethods())
				if (m.getName().equals(name)) {
					m.setAccessible(true);
					return m.invoke(s, args);
				}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException(name);
	}

	synchronized void clear() {
		accounts.clear();
		codes.clear();
		tokens.clear();
		feedbacks.clear();
		app = null;
		apk = null;
		groups.clear();
		events.clear();
		history.clear();
	}

	synchronized String codeOf(String account) {
		return codes.get(account);
	}

	synchronized List<String> feedbackTexts() {
		return new ArrayList<String>(feedbacks);
	}

	synchronized void publish(String version, String info, byte[] file) throws JSONException {
		String url = "http://server.example/download/light-" + version + ".apk";
		app = new JSONObject().put("AppKey", APP_KEY).put("AppId", 1).put("OS", "Android")
				.put("AppVersion", version).put("Title", "新版本 v" + version).put("UpdataInfo", info)
				.put("DownloadUrl1", url).put("DownloadUrl2", url).put("DownloadUrl3", url);
		apk = file;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		int status = 200;
		if (path.startsWith("/download/")) {
			out = download(path);
			if (out == null) {
				status = 404;
				out = new byte[0];
			}
		} else {
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			out = answer(ex.getRequestMethod(), path.startsWith("/api/") ? path.substring(5) : path,
					ex.getRequestURI().getRawQuery(), text).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	synchronized byte[] download(String path) {
		return app != null && app.optString("DownloadUrl1").endsWith(path) ? apk : null;
	}

	/** 信封：error_code、message_en、message_cn、detail */
	String answer(String method, String api, String rawQuery, String body) {
		int code = 0;
		String en = "OK", cn = "成功";
		Object detail = new JSONArray();
		try {
			Object d = dispatch(method, api, query(rawQuery), body.trim().isEmpty() ? null : new JSONObject(body));
			if (d != null)
				detail = d;
		} catch (Reply r) {
			code = r.code;
			en = r.getMessage();
			cn = r.cn;
			if (r instanceof Taken)
				detail = ((Taken) r).dids;
		} catch (JSONException | RuntimeException e) {
			code = 1005;
			en = "bad parameters: " + e.getMessage();
			cn = "参数错误";
		}
		try {
			return new JSONObject().put("error_code", code).put("message_en", en).put("message_cn", cn)
					.put("detail", detail).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 按 "方法 路径" 分派；返回 detail（null 为空数组） */
	synchronized Object dispatch(String method, String api, Map<String, String> q, JSONObject b) throws Reply, JSONException {
		switch (method + " " + api) {
		case "GET vcode_reg":
			return sendCode(q, true);
		case "GET vcode_forget":
			return sendCode(q, false);
		case "POST aozzoregister":
			return register(b);
		case "GET login":
			return login(q);
		case "PUT forgetPassword":
			return resetPassword(b);
		case "GET user":
			return getUser(q);
		case "PUT user":
			return putUser(q, b);
		case "POST feedback":
			return feedback(b);
		case "GET versionupdate":
			return version(q);
		case "GET groups":
		case "GET groupusers":
			return getGroups(q);
		case "POST groupMaps":
			return putGroup(q, b);
		case "DELETE groups":
			return deleteGroup(q);
		case "DELETE exitgroup":
			return exitGroup(q);
		case "GET devices":
			return devices(q);
		case "GET events":
			return events(q);
		case "GET history":
			return history(q);
		default:
			throw new Reply(1000, "unknown api " + method + " " + api, "未知接口");
		}
	}

	Object sendCode(Map<String, String> q, boolean reg) throws Reply {
		need(q, "type", "id");
		String type = q.get("type"), id = q.get("id");
		if (!(type.equals("1") && id.matches("1\\d{10}") || type.equals("2") && id.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")))
			throw new Reply(1005, "bad account", "账号格式错误");
		Account a = find(id);
		if (reg && a != null)
			throw new Reply(1001, "account already registered", "该账号已注册");
		if (!reg && a == null)
			throw new Reply(1003, "account not found", "账号不存在");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(id, code);
		System.out.println("[cloud] 验证码 " + code + " 发送到 " + id);
		return null;
	}

	Object register(JSONObject b) throws Reply, JSONException {
		need(b, "vcode", "type", "Name", "Tel", "Password");
		String tel = b.getString("Tel"), mail = b.optString("Mail");
		String id = b.getString("type").equals("2") ? mail : tel;
		checkCode(id, b.getString("vcode"));
		if (find(tel) != null || !mail.isEmpty() && find(mail) != null)
			throw new Reply(1001, "account already registered", "该账号已注册");
		Account a = new Account();
		a.userid = String.valueOf(nextUserid++);
		a.name = b.getString("Name");
		a.tel = tel;
		a.mail = mail;
		a.password = b.getString("Password");
		a.sex = b.getInt("Sex");
		accounts.add(a);
		codes.remove(id);
		return null;
	}

	Object login(Map<String, String> q) throws Reply, JSONException {
		need(q, "appkey", "callseq", "id", "sign");
		checkAppKey(q.get("appkey"));
		Account a = find(q.get("id"));
		if (a == null)
			throw new Reply(1003, "account not found", "账号不存在");
		if (!signOk(q, "password", a.password))
			throw new Reply(1004, "wrong password", "密码错误");
		String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
		Token t = new Token();
		t.account = a;
		tokens.put(token, t);
		return new JSONArray().put(new JSONObject().put("userid", a.userid).put("token", token));
	}

	Object resetPassword(JSONObject b) throws Reply, JSONException {
		need(b, "type", "id", "vcode", "Password");
		String id = b.getString("id");
		Account a = find(id);
		if (a == null)
			throw new Reply(1003, "account not found", "账号不存在");
		checkCode(id, b.getString("vcode"));
		a.password = b.getString("Password");
		codes.remove(id);
		return null;
	}

	Object getUser(Map<String, String> q) throws Reply, JSONException {
		Account a = token(q);
		own(a, q.get("userid"));
		return new JSONArray().put(new JSONObject().put("Name", a.name).put("Tel", a.tel).put("Mail", a.mail).put("Sex", a.sex));
	}

	Object putUser(Map<String, String> q, JSONObject b) throws Reply, JSONException {
		Account a = token(q);
		own(a, q.get("userid"));
		need(b, "Name", "UserId");
		own(a, b.getString("UserId"));
		a.name = b.getString("Name");
		a.sex = b.getInt("Sex");
		return null;
	}

	Object feedback(JSONObject b) throws Reply, JSONException {
		need(b, "appkey", "title", "content");
		checkAppKey(b.getString("appkey"));
		feedbacks.add(b.toString());
		return null;
	}

	Object version(Map<String, String> q) throws Reply {
		need(q, "appkey", "ver", "os");
		checkAppKey(q.get("appkey"));
		if (app == null || versionValue(app.optString("AppVersion")) <= versionValue(q.get("ver")))
			throw new Reply(1015, "already the latest version", "已是最新版本");
		return app;
	}

	// ---- 家庭组：groups、groupMaps、groupusers、exitgroup ----

	static class Group {
		int gid;
		String name;
		Account creator;
		final List<Account> members = new ArrayList<Account>();
		final Map<String, String> devices = new LinkedHashMap<String, String>(); // did → dname
	}

	final List<Group> groups = new ArrayList<Group>();
	int nextGid = 1;

	/** 该用户所在家庭的 JSON 文本，没有家庭为 null（测试查看服务器一侧） */
	public static String family(String userid) {
		return (String) call("familyText", userid);
	}

	synchronized String familyText(String userid) throws JSONException {
		for (Group g : groups)
			if (g.members.contains(find(userid)))
				return groupJson(g).toString();
		return null;
	}

	List<Group> groupsOf(Account a) {
		List<Group> list = new ArrayList<Group>();
		for (Group g : groups)
			if (g.members.contains(a))
				list.add(g);
		return list;
	}

	Group group(String gid) throws Reply {
		for (Group g : groups)
			if (String.valueOf(g.gid).equals(gid))
				return g;
		throw new Reply(1020, "family not found", "家庭不存在");
	}

	JSONObject groupJson(Group g) throws JSONException {
		JSONArray users = new JSONArray(), devs = new JSONArray();
		for (Account a : g.members)
			users.put(new JSONObject().put("uid", a.userid).put("tel", a.tel).put("mail", a.mail).put("name", a.name));
		for (Map.Entry<String, String> d : g.devices.entrySet())
			devs.put(new JSONObject().put("did", d.getKey()).put("dname", d.getValue()));
		return new JSONObject().put("Gid", g.gid).put("Gname", g.name).put("Creator", Integer.parseInt(g.creator.userid))
				.put("Userids", users).put("Devids", devs);
	}

	/** GET groups、groupusers：该用户所在的家庭；没有回 1 */
	Object getGroups(Map<String, String> q) throws Reply, JSONException {
		need(q, "stype", "id");
		Account me = token(q);
		own(me, q.get("id"));
		List<Group> list = groupsOf(me);
		if (list.isEmpty())
			throw new Reply(1, "user has no family", "没有家庭");
		JSONArray a = new JSONArray();
		for (Group g : list)
			a.put(groupJson(g));
		return a;
	}

	/**
	 * POST groupMaps：Gid 不是本服务器的号（"new"，或 app 未上传成功时的本地号 LOCAL0000000001）即创建，
	 * 创建者已有家庭则改写它（重发同一内容结果不变）；否则由创建者整体改写。成员按给出的顺序。
	 */
	Object putGroup(Map<String, String> q, JSONObject b) throws Reply, JSONException {
		need(b, "Gid", "Creator");
		Account me = token(q);
		own(me, b.getString("Creator"));
		Group g = null;
		if (!b.getString("Gid").matches("\\d+")) {
			for (Group x : groups)
				if (x.creator == me)
					g = x;
		} else {
			g = group(b.getString("Gid"));
			if (g.creator != me)
				throw new Reply(1021, "only the creator may change the family", "只有家庭创建者才能修改家庭");
		}
		// 成员：有 uid 按 uid，否则按手机号或邮箱找已注册的用户
		List<Account> members = new ArrayList<Account>();
		JSONArray users = b.optJSONArray("Userids");
		for (int i = 0; users != null && i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			Account a = null;
			for (String k : new String[] { "uid", "tel", "mail" })
				if (a == null && !u.optString(k).isEmpty())
					a = find(u.optString(k));
			if (a == null)
				throw new Reply(1022, "member not registered", "该成员还没有注册");
			if (!members.contains(a))
				members.add(a);
		}
		// 网关：已在别的家庭的回 1023，detail 为这些 did
		Map<String, String> devices = new LinkedHashMap<String, String>();
		JSONArray taken = new JSONArray();
		JSONArray devs = b.optJSONArray("Devids");
		for (int i = 0; devs != null && i < devs.length(); i++) {
			JSONObject d = devs.getJSONObject(i);
			for (Group x : groups)
				if (x != g && x.devices.containsKey(d.getString("did")))
					taken.put(d.getString("did"));
			devices.put(d.getString("did"), d.optString("dname"));
		}
		if (!members.contains(me))
			members.add(0, me);
		if (taken.length() > 0)
			throw new Taken(taken);
		if (g == null) {
			g = new Group();
			g.gid = nextGid++;
			g.creator = me;
			groups.add(g);
		}
		g.name = b.optString("Gname");
		for (String did : devices.keySet())
			if (!g.devices.containsKey(did))
				event(g, did, devices.get(did), 1, "加入家庭");
		for (String did : g.devices.keySet())
			if (!devices.containsKey(did))
				event(g, did, g.devices.get(did), 2, "离开家庭");
		g.members.clear();
		g.members.addAll(members);
		g.devices.clear();
		g.devices.putAll(devices);
		return new JSONObject().put("Gid", String.valueOf(g.gid));
	}

	/** 1023 的答复带 detail */
	static class Taken extends Reply {
		final JSONArray dids;

		Taken(JSONArray dids) {
			super(1023, "gateway already in another family", "保存失败，网关已属于其他家庭");
			this.dids = dids;
		}
	}

	/** DELETE groups：创建者解散 */
	Object deleteGroup(Map<String, String> q) throws Reply {
		need(q, "groupid");
		Account me = token(q);
		Group g = group(q.get("groupid"));
		if (g.creator != me)
			throw new Reply(1021, "only the creator may dissolve the family", "只有家庭创建者才能解散家庭");
		groups.remove(g);
		return null;
	}

	/** DELETE exitgroup：成员退出（创建者只能解散） */
	Object exitGroup(Map<String, String> q) throws Reply {
		need(q, "groupid", "userid");
		Account me = token(q);
		own(me, q.get("userid"));
		Group g = group(q.get("groupid"));
		if (!g.members.contains(me))
			throw new Reply(1024, "not a member of this family", "不是该家庭的成员");
		if (g.creator == me)
			throw new Reply(1021, "the creator cannot leave, only dissolve", "创建者不能退出，只能解散家庭");
		g.members.remove(me);
		return null;
	}

	// ---- 设备：devices、events、history（调试台 HttpActivity 用） ----

	final List<JSONObject> events = new ArrayList<JSONObject>();
	final Map<String, JSONArray> history = new HashMap<String, JSONArray>(); // did/attriId → [{time, vale}]
	int nextEvent = 1;

	void event(Group g, String did, String dname, int type, String typeName) throws JSONException {
		events.add(new JSONObject().put("id", nextEvent++).put("ObjectId", did).put("ObjectName", dname)
				.put("EventDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("EventTypeId", type)
				.put("EventTypeName", typeName).put("GroupId", g.gid).put("ParentId", "").put("Content", dname + typeName + g.name));
	}

	synchronized void record(String did, String attriId, String time, int v1, int v2) throws JSONException {
		String key = did + "/" + attriId;
		if (!history.containsKey(key))
			history.put(key, new JSONArray());
		history.get(key).put(new JSONObject().put("time", time)
				.put("vale", new JSONArray().put(new JSONObject().put("v", v1)).put(new JSONObject().put("v", v2))));
	}

	/** 该设备在用户的某个家庭里，否则回 1030 */
	void known(Account me, String did) throws Reply {
		for (Group g : groupsOf(me))
			if (g.devices.containsKey(did))
				return;
		throw new Reply(1030, "device not found", "设备不存在");
	}

	/** 第 page_no 页（从 1 起），每页 page_size 条 */
	static JSONArray page(List<JSONObject> list, Map<String, String> q) {
		int size = Integer.parseInt(q.get("page_size")), from = (Integer.parseInt(q.get("page_no")) - 1) * size;
		JSONArray a = new JSONArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++)
			a.put(list.get(i));
		return a;
	}

	/** GET devices：用户各家庭的网关 */
	Object devices(Map<String, String> q) throws Reply, JSONException {
		need(q, "stype", "id", "page_no", "page_size");
		Account me = token(q);
		own(me, q.get("id"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Group g : groupsOf(me))
			for (Map.Entry<String, String> d : g.devices.entrySet())
				list.add(new JSONObject().put("did", d.getKey()).put("dname", d.getValue()).put("Gid", g.gid));
		return page(list, q);
	}

	/** GET events：userid 为本人时是其各家庭的全部事件，否则为该设备的事件；新的在前 */
	Object events(Map<String, String> q) throws Reply, JSONException {
		need(q, "stype", "userid", "page_no", "page_size");
		Account me = token(q);
		String id = q.get("userid");
		if (!id.equals(me.userid))
			known(me, id);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Group g : groupsOf(me))
			for (JSONObject e : events)
				if (e.getInt("GroupId") == g.gid && (id.equals(me.userid) || id.equals(e.getString("ObjectId"))))
					list.add(0, e);
		return page(list, q);
	}

	/** GET history：设备某属性在 date1..date2（yyyyMMdd，含两端）的上报 */
	Object history(Map<String, String> q) throws Reply, JSONException {
		need(q, "dtype", "attriId", "id", "date1", "date2");
		Account me = token(q);
		String did = q.get("id"), attri = q.get("attriId");
		known(me, did);
		JSONArray all = history.containsKey(did + "/" + attri) ? history.get(did + "/" + attri) : new JSONArray(), list = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			String day = all.getJSONObject(i).getString("time").substring(0, 8);
			if (day.compareTo(q.get("date1")) >= 0 && day.compareTo(q.get("date2")) <= 0)
				list.put(all.getJSONObject(i));
		}
		return new JSONObject().put("devid", did).put("vtype", attri).put("vnum", list.length()).put("devhistory", list);
	}

	/** 带令牌的接口：先核对参数和签名，再核对令牌（无效或过期回 111），返回令牌的主人 */
	Account token(Map<String, String> q) throws Reply {
		need(q, "token", "callseq", "sign");
		if (!signOk(q))
			throw new Reply(1006, "bad sign", "签名错误");
		Token t = tokens.get(q.get("token"));
		if (t == null || t.expires < System.currentTimeMillis())
			throw new Reply(111, "invalid or expired token", "登录信息已过期");
		return t.account;
	}

	static void own(Account a, String userid) throws Reply {
		if (!a.userid.equals(userid))
			throw new Reply(1008, "not your account", "无权访问该账号");
	}

	Account find(String id) {
		for (Account a : accounts)
			if (id.equals(a.tel) || id.equals(a.mail) || id.equals(a.userid))
				return a;
		return null;
	}

	void checkCode(String id, String vcode) throws Reply {
		if (id.isEmpty() || !vcode.equals(codes.get(id)))
			throw new Reply(1002, "wrong verification code", "验证码错误");
	}

	static void checkAppKey(String appkey) throws Reply {
		if (!APP_KEY.equals(appkey))
			throw new Reply(1007, "unknown appkey", "应用标识错误");
	}

	static void need(Map<String, String> q, String... keys) throws Reply {
		for (String k : keys)
			if (q.get(k) == null || q.get(k).isEmpty())
				throw new Reply(1005, "missing " + k, "缺少参数 " + k);
	}

	static void need(JSONObject b, String... keys) throws Reply {
		for (String k : keys)
			if (b == null || b.optString(k).isEmpty())
				throw new Reply(1005, "missing " + k, "缺少参数 " + k);
	}

	/** 签名：md5(SECRET + 查询参数按原顺序的 k=v（sign 除外）+ extra 的 k=v + SECRET) */
	static boolean signOk(Map<String, String> q, String... extra) {
		StringBuilder sb = new StringBuilder(APP_SECRET);
		for (Map.Entry<String, String> e : q.entrySet())
			if (!e.getKey().equals("sign"))
				sb.append(e.getKey()).append('=').append(e.getValue());
		for (int i = 0; i < extra.length; i += 2)
			sb.append(extra[i]).append('=').append(extra[i + 1]);
		sb.append(APP_SECRET);
		return md5(sb.toString()).equals(q.get("sign"));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", x & 0xFF));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 查询参数按原顺序；按 UTF-8 解码 %XX，"+" 为空格（同一般服务器） */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				q.put(decode(i < 0 ? p : p.substring(0, i)), decode(i < 0 ? "" : p.substring(i + 1)));
			}
		return q;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** "a.b.c" → 可比较的数 */
	static long versionValue(String v) {
		long n = 0;
		for (String p : v.split("\\."))
			n = n * 1000 + Integer.parseInt(p.trim());
		return n;
	}
}

/*
 * Runs the family-member feature end to end under Robolectric. Before each test, setUp registers
 * two accounts on CloudServer. A test then signs one in as the login and main screens do, creates
 * or downloads a family group, drives the family, edit, phone-book and login screens, and checks
 * both the views and CloudServer's record of the family. All helpers share the static
 * MainApplication fields (PHONE, GROUP_ITEM, IS_UPLOAD_DATA) and the CommUtil singleton. Order
 * matters: signIn must run before seed, because seed creates the group as MainApplication.PHONE,
 * and download must follow seed before the local mirror and the list hold anything.
 */
package com.lorretra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.widget.AdapterView;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.ListView;
import android.widget.TextView;

import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.HttpUtil;
import com.galvitor.library.http.data.GroupDevice;
import com.galvitor.library.http.data.GroupMember;
import com.galvitor.library.http.data.UserInfo;
import com.galvitor.library.http.user.api.GroupApi;
import com.galvitor.library.http.user.api.UserApi;
import com.galvitor.library.http.user.api.UserCallback;
import com.lorretra.app.activity.ContactActivity;
import com.lorretra.app.activity.HomeMemberActivity;
import com.lorretra.app.activity.HomeMemberEditActivity;
import com.lorretra.app.activity.LoginActivity;
import com.lorretra.app.activity.MainActivity;
import com.lorretra.app.item.ContactModel;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommUtil;
import com.lorretra.app.util.SQLiteOperator;
import com.lorretra.stub.CloudServer;
import com.lorretra.stub.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/** 家庭成员：云端替身上的家庭组、SQLite 里的镜像、设备库替身（服务器连通状态） */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest extends CloudCase {

	/**
	 * A and B are the two accounts that setUp registers with the shared password PWD. GW is the
	 * serial that addGateway stores and uploads.
	 */
	static final String A = "13800000001", B = "13900000002", PWD = "secret1", GW = "00CA7C01A2BFB227";

	MainApplication app;
	CommUtil comm;

	@Before
	public void setUp() throws Exception {
		// The MainApplication fields below are static, so without resetting them every test would
		// inherit the previous test's signed-in number, pending-upload flag, pending family
		// operation and cached contacts.
		Devices.reset();
		app = (MainApplication) RuntimeEnvironment.getApplication();
		comm = CommUtil.getInstance();
		// 已检查过版本
		MainApplication.isShowUpdateDialog = true;
		MainApplication.IS_UPLOAD_DATA = false;
		MainApplication.FAMILY_OPERATE = null;
		CacheUtil.CONTACT_LIST.clear();
		// Both accounts exist on CloudServer before any test body runs. Tests only sign in and
		// never register.
		register(A, "王一");
		register(B, "李四");
	}

	/**
	 * Registration needs a verification code, so register first requests one and then reads it
	 * back with CloudServer.lastCode before sending the registration JSON.
	 */
	static void register(String tel, String name) {
		HttpFunction.requestCode(true, "1", tel, true, null);
		HttpFunction.requestRegister(HttpFunction.genJson("vcode", CloudServer.lastCode(tel), "type", "1", "Name", name,
				"Tel", tel, "Mail", "", "Password", PWD, "Sex", "1"), true, null);
	}

	/** 登录状态，如登录界面和主界面所做：登录、读资料、启动设备库 */
	String signIn(String tel) {
		// The user id that login returns becomes MainApplication.PHONE. seed, download,
		// timerWouldUpload and the screens all read it as the signed-in account.
		MainApplication.PHONE = login(tel, PWD).getUserid();
		// The empty callback only satisfies the API; the profile result is not checked.
		UserApi.requestUserInfo(null, true, new UserCallback() {
			@Override
			public void callback(UserInfo info, HttpResult r) {
			}
		});
		// The library is started with the same server address and port the app uses. settle lets
		// its startup traffic finish before the test continues.
		comm.StartLibWork(MainApplication.PHONE, CommUtil.serverip, CommUtil.port);
		Devices.settle();
		return MainApplication.PHONE;
	}

	/** 登录者经 app 的分组请求在服务器上建家庭，成员按手机号、按给出的顺序 */
	static void seed(String... tels) {
		// Members carry only a phone number. seed(B, A) lists the creator second on the server,
		// and the first test shows the screen still puts the creator first. seed() with no numbers
		// creates an empty family owned by the signed-in account.
		List<GroupMember> members = new ArrayList<GroupMember>();
		for (String tel : tels)
			members.add(new GroupMember("", tel, "", null));
		GroupApi.requestCreateGroup(MainApplication.PHONE, MainApplication.LOCAL_GROUP_NO, members,
				new ArrayList<GroupDevice>(), true, null);
	}

	/** 主界面登录后做的家庭下载（同步） */
	void download() {
		// Callers rely on this finishing, including the settle, before they read the list, SQLite
		// or getCtrlUserInfo.
		comm.getGroup(true);
		Devices.settle();
	}

	/** 添加网关界面存好网关之后的上传 */
	void addGateway() {
		// Stores the gateway under the local group number and reloads the device cache from
		// SQLite. It then marks data as pending and clears the saved uploaded flag, so
		// submitLocalUserData has something to send. The outcome arrives as a broadcast.
		SQLiteOperator.getInstance(app).insertDev(MainApplication.LOCAL_GROUP_NO, GW, "网关E5F6", GW);
		app.getDeviceInfo(true);
		MainApplication.IS_UPLOAD_DATA = true;
		app.saveIsUpload(false);
		app.submitLocalUserData();
	}

	void awaitBroadcast(String params) {
		// 广播也由后台线程发出, 读列表时它可能正被追加: 下一轮再读
		await(() -> {
			try {
				// Matches a broadcast whose action is HomeMemberActivity's class name and whose
				// params extra equals the given value, for example family_update or
				// CommUtil.UPDATE_UI.
				return shadowOf(app).getBroadcastIntents().stream().anyMatch(
						i -> i.getAction().equals(HomeMemberActivity.class.getName()) && params.equals(i.getStringExtra("params")));
			} catch (ConcurrentModificationException e) {
				return false;
			}
		});
	}

	static ActivityController<HomeMemberActivity> home() {
		// setup() runs create, start and resume, so the list reflects whatever the local mirror
		// holds at that moment.
		return Robolectric.buildActivity(HomeMemberActivity.class).setup();
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static String row(HomeMemberActivity home, int position, int id) {
		ListView list = list(home, R.id.family_listview);
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so this
		// works even before layout has placed the rows.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static HomeMemberEditActivity open(HomeMemberActivity home, int position) {
		// The screen that opens depends on the row and on who is signed in: the creator gets
		// delete or dissolve, a member only gets leave.
		list(home, R.id.family_listview).performItemClick(null, position, position);
		return next(home, HomeMemberEditActivity.class);
	}

	/** 点底部按钮并在确认框里点确定 */
	static void confirm(Activity edit) {
		edit.findViewById(R.id.btn_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	static void awaitStarted(Activity from, Class<?> cls) {
		// peekNextStartedActivity waits without consuming the intent. getNextStartedActivity then
		// consumes it, so a later check does not see the same start again.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	static void contact(String name, String number) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// Inserts an empty raw contact, then two Data rows for it. The single ContentValues is
		// reused, so the phone row keeps RAW_CONTACT_ID and changes only MIMETYPE and the number.
		// A null name is written as null.
		long id = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		cr.insert(ContactsContract.Data.CONTENT_URI, v);
		v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		v.put(Phone.NUMBER, number);
		cr.insert(ContactsContract.Data.CONTENT_URI, v);
	}

	@Test
	public void listFollowsTheServersFamilyWithTheCreatorFirst() {
		signIn(A);
		seed(B, A);
		HomeMemberActivity home = home().get();
		// The screen is opened before download, so the local mirror is still empty.
		assertEquals(0, list(home, R.id.family_listview).getCount());
		// 下载完发 updateUi，界面重读
		download();
		assertEquals(2, list(home, R.id.family_listview).getCount());
		// The signed-in creator comes first with the 本机 tag, even though seed(B, A) put A second
		// on the server.
		assertEquals("王一（本机）", row(home, 0, R.id.member_name));
		assertEquals(A, row(home, 0, R.id.member_phone));
		assertEquals("李四", row(home, 1, R.id.member_name));
	}

	@Test
	public void memberAddedOnTheFormReachesTheServerAndTakesItsName() {
		String a = signIn(A);
		seed();
		download();
		HomeMemberActivity home = home().get();
		home.findViewById(R.id.edit_layout).performClick();
		HomeMemberEditActivity form = next(home, HomeMemberEditActivity.class);
		type(form, R.id.contact_add_member_phone, B);
		// Saving finishes the form at once. The upload and the replacement of the placeholder name
		// happen in the background, so both are awaited below.
		form.findViewById(R.id.btn_add).performClick();
		assertTrue(form.isFinishing());
		await(() -> CloudServer.family(a).contains(B));
		// family_update：本地的 "[新成员]" 换成服务器上的名字
		await(() -> list(home, R.id.family_listview).getCount() == 2 && row(home, 1, R.id.member_name).equals("李四"));
	}

	@Test
	public void contactPickedFromThePhoneBookBecomesAMember() {
		// ContactActivity's queries on the contacts authority now read the rows inserted by
		// contact().
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		contact("王五", "137-0000-0003");
		// This number is stored with dashes, yet the final check finds B's plain number in the
		// family, so the number reaches the server without them.
		contact("李四", "139-0000-0002");
		contact("Bob", "13600000004");
		String a = signIn(A);
		seed();
		download();
		ActivityController<HomeMemberActivity> home = home();
		// On this screen delete_layout opens the phone book, ContactActivity.
		home.get().findViewById(R.id.delete_layout).performClick();
		ContactActivity book = next(home.get(), ContactActivity.class);
		home.pause().stop();
		ListView list = list(book, R.id.country_lvcountry);
		// The phone book loads in the background, so the row count is polled.
		await(() -> list.getCount() == 3);
		assertEquals("搜索3位联系人", ((TextView) book.findViewById(R.id.filter_edit)).getHint().toString());
		// Joins the sort letters of the three rows. BLW checks that they come out ordered by sort
		// letter, with the Latin name first.
		String order = "";
		for (int i = 0; i < 3; i++)
			order += ((ContactModel) list.getAdapter().getItem(i)).getSortLetters();
		assertEquals("BLW", order);
		// Typing li into the filter leaves exactly one row, which is then picked.
		type(book, R.id.filter_edit, "li");
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(book.isFinishing());
		awaitBroadcast("family_update");
		assertTrue(CloudServer.family(a).contains(B));
	}

	@Test
	public void creatorDeletesAMemberThenDissolvesTheFamily() {
		String a = signIn(A);
		seed(B);
		download();
		ActivityController<HomeMemberActivity> home = home();
		// Row 1 is B. The creator, signed in, gets the delete-member action for it.
		HomeMemberEditActivity edit = open(home.get(), 1);
		home.pause().stop();
		assertEquals("删除成员", text(edit, R.id.text_content));
		confirm(edit);
		assertTrue(edit.isFinishing());
		awaitBroadcast("family_update");
		assertFalse(CloudServer.family(a).contains(B));
		// Only the creator remains in the local member table.
		assertEquals(1, app.getCtrlUserInfo(true).size());

		// A new home screen reads the mirror after B's removal. Row 0, the creator's own row, now
		// offers dissolve.
		home = home();
		edit = open(home.get(), 0);
		home.pause().stop();
		assertEquals("解散家庭", text(edit, R.id.text_content));
		confirm(edit);
		awaitStarted(edit, MainActivity.class);
		assertNull(CloudServer.family(a));
		assertNull(MainApplication.GROUP_ITEM);
		// Dissolving clears CloudServer's family, the cached GROUP_ITEM and the local member
		// table, then goes back to MainActivity.
		assertTrue(app.getCtrlUserInfo(true).isEmpty());
	}

	@Test
	public void memberCannotAddOrDeleteButLeaves() {
		String a = signIn(A);
		seed(B);
		// Logging out between accounts lets the second signIn start the library afresh as B.
		comm.Logout();
		String b = signIn(B);
		download();
		ActivityController<HomeMemberActivity> home = home();
		// As a member, B gets a no-authority toast from both the add button and the phone-book
		// button.
		assertEquals(home.get().getString(R.string.string_member_add_no_authority), toastOf(home.get(), R.id.edit_layout));
		assertEquals(home.get().getString(R.string.string_member_import_no_authority), toastOf(home.get(), R.id.delete_layout));
		// 创建者一行也只能退出
		assertEquals("退出家庭", text(open(home.get(), 0), R.id.text_content));
		HomeMemberEditActivity edit = open(home.get(), 1);
		home.pause().stop();
		assertEquals("退出家庭", text(edit, R.id.text_content));
		confirm(edit);
		awaitStarted(edit, MainActivity.class);
		assertNull(CloudServer.family(b));
		// Leaving removes B's own family record on CloudServer and drops B from A's family, which
		// still exists.
		assertFalse(CloudServer.family(a).contains(B));
		assertTrue(app.getCtrlUserInfo(true).isEmpty());
	}

	@Test
	public void invitedAccountSeesTheFamilyAfterItsOwnLogin() {
		signIn(A);
		seed(B);
		comm.Logout();
		// This goes through the real login screen rather than signIn, so MainActivity performs the
		// family download itself.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user, B);
		type(login, R.id.login_pwd, PWD);
		login.findViewById(R.id.but_Login).performClick();
		MainActivity main = next(login, MainActivity.class);
		// 主界面的家庭下载做完
		awaitBroadcast(CommUtil.UPDATE_UI);
		Devices.settle();
		((AdapterView<?>) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		HomeMemberActivity home = next(main, HomeMemberActivity.class);
		assertEquals("王一", row(home, 0, R.id.member_name));
		// The creator's row comes first and B is tagged 本机, even though B is the signed-in
		// account.
		assertEquals("李四（本机）", row(home, 1, R.id.member_name));
	}

	@Test
	public void memberWithoutPhoneOrMailRefusedAndOneNotRegisteredRemovedAgain() {
		String a = signIn(A);
		seed();
		download();
		HomeMemberActivity home = home().get();
		home.findViewById(R.id.edit_layout).performClick();
		HomeMemberEditActivity form = next(home, HomeMemberEditActivity.class);
		// An empty form shows the phone-validation toast and stays open.
		assertEquals(form.getString(R.string.string_home_member_validate_phone), toastOf(form, R.id.btn_add));
		assertFalse(form.isFinishing());
		// A mail address alone gets past the form. CloudServer answers that the member is not
		// registered, and the app shows the toast awaited next.
		type(form, R.id.contact_add_member_email, "nobody@example.com");
		form.findViewById(R.id.btn_add).performClick();
		awaitToast("该成员还没有注册");
		// family_not_register：刚加的成员从本地删掉
		await(() -> app.getCtrlUserInfo(false).size() == 1 && list(home, R.id.family_listview).getCount() == 1);
		// The unregistered address never becomes part of the family on CloudServer.
		assertFalse(CloudServer.family(a).contains("nobody"));
	}

	@Test
	public void gatewayInAnotherFamilyIsReportedByNameAndDropped() {
		String a = signIn(A);
		addGateway();
		awaitBroadcast("family_update");
		assertTrue(CloudServer.family(a).contains(GW));
		comm.Logout();
		signIn(B);
		// B uploads the same serial that A's family already holds. The app names the gateway in a
		// toast and removes it from the local device list.
		addGateway();
		awaitToast("保存失败，网关D4E5F6已存在其他家庭组。");
		assertTrue(app.getDeviceInfo(false).isEmpty());
	}

	@Test
	public void failedUploadStaysPendingForTheTimerWhichThenUploads() {
		String a = signIn(A);
		// The upload runs with the server address switched to port 81. It ends in a
		// family_not_register broadcast, and nothing reaches CloudServer until the address is
		// restored.
		HttpUtil.initServAddr("server.example:81");
		addGateway();
		awaitBroadcast("family_not_register");
		HttpUtil.initServAddr("server.example");
		assertNull(CloudServer.family(a));
		// 主界面再启动时载入本地家庭；LocalService 定时器的条件随即成立
		app.getCreateInfo(true);
		// The pending state survives the failed attempt. After the successful submit below, the
		// condition turns false.
		assertTrue(timerWouldUpload());
		app.submitLocalUserData();
		awaitBroadcast("family_update");
		assertTrue(CloudServer.family(a).contains(GW));
		assertFalse(timerWouldUpload());
	}

	/** LocalService.isUploadServer 的条件 */
	boolean timerWouldUpload() {
		// True only while the saved isUpload flag is false, data is pending and the signed-in
		// account created the loaded family. GROUP_ITEM must be non-null here, which is why
		// getCreateInfo runs first.
		return !app.getSharedPreferencesForBoolean("IS_UPLOAD_SERVER", "isUpload") && MainApplication.IS_UPLOAD_DATA
				&& MainApplication.PHONE.equals(MainApplication.GROUP_ITEM.getCreateUser());
	}

	/** 按住列表从底边拖到顶边, 停住再松手 */
	static void drag(ListView list) {
		// Four events 500 ms apart: down 10 px above the bottom edge, a move to 10 px below the
		// top, a second move to the same point to hold still, then up. Idling the main looper for
		// a second lets the scroll settle.
		float x = list.getWidth() / 2f, from = list.getHeight() - 10, to = 10;
		long t = android.os.SystemClock.uptimeMillis();
		int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
				android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + 500 * i, actions[i], x, i == 0 ? from : to, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** 高屏手机上一屏超过 10 行: 拖动停下后, 眼前每一行的头像都载入 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
	public void scrollingThePhoneBookLoadsThePhotoOfEveryRowInView() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// A 4×4 PNG serves as the photo for every contact.
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		v.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png.toByteArray());
		// Contacts get numbers 13600000011 to 13600000050 (i=1 gives 136000000 + 11). Photo rows
		// are attached by raw contact id i, which assumes the raw contacts inserted here receive
		// ids 1 to 40 in order.
		for (int i = 1; i <= 40; i++) {
			contact("Bob" + i, "136000000" + (10 + i));
			v.put(ContactsContract.Data.RAW_CONTACT_ID, i);
			app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
		}
		ContactActivity book = Robolectric.buildActivity(ContactActivity.class).setup().get();
		ListView list = list(book, R.id.country_lvcountry);
		await(() -> list.getCount() == 40);
		drag(list);
		// The tall-screen qualifier gives at least 11 visible rows, so more than 10 photos must
		// load after the drag.
		assertTrue(list.getLastVisiblePosition() - list.getFirstVisiblePosition() >= 10);
		await(() -> ((ContactModel) list.getAdapter().getItem(list.getLastVisiblePosition())).getPhoto() != null);
	}

	/** 通讯录里没有名字的联系人列在 # 下; 拖到它们那里和搜索都照常 */
	@Test
	public void contactsWithoutANameAreListedUnderHashAndTheBookStillScrollsAndSearches() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		contact("李四", "139-0000-0002");
		for (int i = 0; i < 20; i++)
			contact(null, "1350000" + (1000 + i));
		ContactActivity book = Robolectric.buildActivity(ContactActivity.class).setup().get();
		ListView list = list(book, R.id.country_lvcountry);
		await(() -> list.getCount() == 21);
		// The nameless contacts sort after the named one, so row 20, the last row, carries #.
		assertEquals("#", ((ContactModel) list.getAdapter().getItem(20)).getSortLetters());
		drag(list);
		// After the drag ends among the nameless rows, the letter overlay shows #.
		assertEquals("#", text(book, R.id.dialog));
		type(book, R.id.filter_edit, "li");
		assertEquals(1, list.getCount());
	}

	/** 通讯录里没有号码的联系人: 点它只有提示, 不成为成员 */
	@Test
	public void contactWithoutANumberIsNotTakenAsAMember() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ContentResolver cr = app.getContentResolver();
		ContentValues v = new ContentValues();
		// The raw contact gets only a name row and no phone row.
		v.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues())));
		v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, "王五");
		cr.insert(ContactsContract.Data.CONTENT_URI, v);
		ContactActivity book = Robolectric.buildActivity(ContactActivity.class).setup().get();
		ListView list = list(book, R.id.country_lvcountry);
		await(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals(book.getString(R.string.string_home_member_validate_phone), ShadowToast.getTextOfLatestToast());
		assertFalse(book.isFinishing());
		// The check accepts null as well as an empty list, covering the case where nothing was
		// ever stored.
		assertTrue(app.getCtrlUserInfo(false) == null || app.getCtrlUserInfo(false).isEmpty());
	}
}

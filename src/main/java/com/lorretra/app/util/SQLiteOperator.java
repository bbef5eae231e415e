/*
 * Wraps one SQLiteHelper for the local tables devlist, devgroup, ctrluser and userinfo, plus the
 * phone's contacts provider, behind a lazily created singleton. Database writes take the lock
 * object and reopen the helper through init whenever close has nulled it. The table readers close
 * the helper again in their finally blocks, so each call works against a freshly obtained database
 * handle. Readers map rows to DevItem, CtrlUser and GroupItem and can store the list in
 * CacheUtil.COMM_LIST_CACHE_MAP, which getCommonCache checks before going to the database. Insert
 * helpers build REPLACE statements by concatenation and quote values through escape.
 */
package com.lorretra.app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.lorretra.app.item.ContactModel;
import com.lorretra.app.item.CtrlUser;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.item.GroupItem;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.galvitor.library.http.user.api.UserApi;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @类描述：sqlite处理数据批量入库
 */

public class SQLiteOperator {

	private static final String TAG = "SQLiteOperator";
	/**
	 * Created once by getInstance; its context is the one init and the contact queries use for the
	 * rest of the process.
	 */
	private static SQLiteOperator instance = null;
	/**
	 * Static so that close, init and every accessor share one helper; null means closed, and the
	 * next database call rebuilds it against the same app-named database.
	 */
	private static SQLiteHelper helper = null;
	private Context context = null;
	/**
	 * Serializes database work; this is a separate monitor from the object itself, which the
	 * synchronized cache and contact methods lock.
	 */
	private Object lock = new Object();

	/**
	 * 单例模式获取实例对象(NEW)
	 */
	private SQLiteOperator(Context context) {
		this.context = context;
		// The database file is named after the app_name string resource, and init derives the name
		// the same way so a reopened helper reaches the same file.
		String dataBase = context.getString(R.string.app_name); // 数据库名称
		helper = SQLiteHelper.getInstance(context, dataBase);
	}

	/**
	 * 单例模式获取实例对象
	 */
	public static SQLiteOperator getInstance(Context context) {
		// The first call fixes the context; later calls ignore their argument and return the
		// existing instance.
		if (instance == null) {
			instance = new SQLiteOperator(context);
		}
		return instance;
	}

	/**
	 * 初始化实例对象
	 */
	private static void init() {
		// Reads instance.context, so getInstance must have run first; exceptions are printed and
		// leave helper null.
		try {
			if (helper == null) {
				String dataBase = instance.context.getString(R.string.app_name); // 数据库名称
				helper = SQLiteHelper.getInstance(instance.context, dataBase);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		// Nulling helper after closing is what makes the next exeSql, insert, delete, update or
		// queryBySql call reopen it through init.
		synchronized (lock) {
			try {
				if (helper != null) {
					helper.close();
				}
				helper = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清空表数据
	 */
	public void cleanTableData(){
		// exeSql swallows its own exceptions, so one failing delete does not stop the following
		// ones; the helper is closed once all four have run.
		try{
			String delDevList = "delete from devlist";
			exeSql(delDevList);
			String delDevGroup = "delete from devgroup";
			exeSql(delDevGroup);
			String delCtrlUser = "delete from ctrluser";
			exeSql(delCtrlUser);
			
			String delUserInfo = "delete from userinfo";
			exeSql(delUserInfo);
		}catch (Exception e) {
			close();
			e.printStackTrace();
		}finally{
			close();
		}
	}
	
	/**
	 * 执行sql
	 */
	public void exeSql(String sql) {
		// Failures are only printed, never rethrown, so callers cannot tell whether the statement
		// ran.
		synchronized (lock) {
			try {
				if (helper == null) { // 非法验证
					init();
				}
				// 取得数据库句柄
				SQLiteDatabase db = helper.getWritableDatabase();
				// 执行sql
				db.execSQL(sql);

				Log.i(TAG, "test sql:" + sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 动态数据保存到表中，返回IDX行ID
	 */
	public Long insert(String tableName, ContentValues cv) {
		// Stays 0 if an exception occurs before the insert; SQLiteDatabase.insert itself returns
		// -1 when the row is rejected, otherwise the new row ID.
		Long reLong = 0L;
		synchronized (lock) {
			try {
				if (helper == null) { // 非法验证
					init();
				}
				// 取得数据库句柄
				SQLiteDatabase db = helper.getWritableDatabase();
				// 执行插入动作
				reLong = db.insert(tableName, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return reLong;
	}

	/**
	 * 删除表记录，返回删除记录数
	 */
	public int delete(String tableName, String whereSql, String[] whereArgs) {
		// 0 means either no matching rows or an exception; a null whereSql makes
		// SQLiteDatabase.delete remove every row.
		int reInt = 0;
		synchronized (lock) {
			try {
				if (helper == null) { // 非法验证
					init();
				}
				// 取得数据库句柄
				SQLiteDatabase db = helper.getWritableDatabase();
				// 执行删除表数据动作
				reInt = db.delete(tableName, whereSql, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return reInt;
	}

	/**
	 * 修改表记录，返回修改记录数
	 */
	public int update(String tableName, ContentValues cv, String whereSql,
			String[] whereArgs) {
		// 0 means either no rows matched or an exception occurred before the update ran.
		int reInt = 0;
		synchronized (lock) {
			try {
				if (helper == null) { // 非法验证
					init();
				}
				// 取得数据库句柄
				SQLiteDatabase db = helper.getWritableDatabase();
				// 执行修改表数据动作
				reInt = db.update(tableName, cv, whereSql, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return reInt;
	}

	/**
	 * 执行查询，并返回Cursor对象
	 */
	public Cursor queryBySql(String sql, String[] selectionArgs) {
		// Takes no lock itself; the table readers call it while holding lock and read every row
		// before their finally closes the cursor and the helper. Returns null on failure, and the
		// caller owns the returned cursor.
		Cursor cursor = null;
		// 取得数据库句柄
		SQLiteDatabase db = null;
		try {
			if (helper == null) { // 非法验证
				init();
			}
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * 设置内存缓存
	 */
	@SuppressWarnings("unchecked")
	public synchronized void setCommonCache(String cName, List<?> myList) {
		// The first call creates the shared map. When a list is already stored under cName it is
		// cleared before being replaced, so a caller still holding the old list sees it emptied.
		// For example, getDevItems(null, true) caches list A; a second call clears A and stores B.
		// Passing the very list that is already cached empties it.
		try {
			if(CacheUtil.COMM_LIST_CACHE_MAP == null){
				CacheUtil.COMM_LIST_CACHE_MAP = new HashMap<>();
				CacheUtil.COMM_LIST_CACHE_MAP.put(cName, myList);
			}else{
				if(CacheUtil.COMM_LIST_CACHE_MAP.get(cName) == null){
					Log.i(TAG, cName + " not cache so create new cache");
					CacheUtil.COMM_LIST_CACHE_MAP.put(cName, myList);
				}else{
					Log.i(TAG, cName + " cache already so delete old cache and create new cache");
					CacheUtil.COMM_LIST_CACHE_MAP.get(cName).clear();
					CacheUtil.COMM_LIST_CACHE_MAP.put(cName, myList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取内存缓存
	 */
	public synchronized List<DevItem> getDeviceCommonCache() {
		// Returns null while the map has not been created. On a miss it reads devlist with isCache
		// true, which stores the result. A hit is served through
		// CacheUtil.getInstance().getDevices() rather than straight from the map.
		List<DevItem> listModel = null;
		if(CacheUtil.COMM_LIST_CACHE_MAP != null){
			if(CacheUtil.COMM_LIST_CACHE_MAP.get("devlist") == null){
				return getDevItems(null, true);
			}else{
				listModel = CacheUtil.getInstance().getDevices();
			}
		}
		return listModel;
	}
	
	/**
	 * 获取内存缓存
	 */
	@SuppressWarnings("unchecked")
	public synchronized List<?> getCommonCache(String cName) {
		// Handles only devlist, ctrluser, devgroup and tacticsinfo; any other name, or null,
		// yields null. A tacticsinfo miss returns a new empty list that is not stored in the map.
		List<?> myList = null;
		try {
			if(CacheUtil.COMM_LIST_CACHE_MAP != null){
				if(cName != null && cName.equals("devlist")){
					if(CacheUtil.COMM_LIST_CACHE_MAP.get(cName) == null){
						Log.i(TAG, cName + " cache not exist so enter for db");
						myList = getDevItems(null, true);
					}else{
						myList = CacheUtil.COMM_LIST_CACHE_MAP.get(cName);
					}
				}else if(cName != null && cName.equals("ctrluser")){
					if(CacheUtil.COMM_LIST_CACHE_MAP.get(cName) == null){
						Log.i(TAG, cName + " cache not exist so enter for db");
						myList = getCtrlUser(null, true);
					}else{
						Log.i(TAG, cName + " cache exist so enter for cache");
						myList = CacheUtil.COMM_LIST_CACHE_MAP.get(cName);
					}
				}else if(cName != null && cName.equals("devgroup")){
					if(CacheUtil.COMM_LIST_CACHE_MAP.get(cName) == null){
						Log.i(TAG, cName + " cache not exist so enter for db");
						myList = getDevGroupItems(null, true);
					}else{
						Log.i(TAG, cName + " cache exist so enter for cache");
						myList = CacheUtil.COMM_LIST_CACHE_MAP.get(cName);
					}
				}else if(cName != null && cName.equals("tacticsinfo")){
					if(CacheUtil.COMM_LIST_CACHE_MAP.get(cName) == null){
						Log.i(TAG, cName + " cache not exist so enter for new list");
						myList = new ArrayList<HashMap<String, Object>>();
					}else{
						Log.i(TAG, cName + " cache exist so enter for cache");
						myList = CacheUtil.COMM_LIST_CACHE_MAP.get(cName);
					}
				}
			}else{
				// While the map is still null these branches only log, so every name returns null
				// until setCommonCache first creates the map.
				if(cName != null && cName.equals("devlist")){
					Log.i(TAG, cName + " is null so first enter for db");
				}else if(cName != null && cName.equals("ctrluser")){
					Log.i(TAG, cName + " is null so first enter for db");
				}else if(cName != null && cName.equals("devgroup")){
					Log.i(TAG, cName + " is null so first enter for db");
				}else if(cName != null && cName.equals("tacticsinfo")){
					Log.i(TAG, cName + " is null so first enter for db new list");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myList;
	}
	
	/**
	 * 获取手机联系人
	 */
	public synchronized List<ContactModel> getPhoneContact() {
		// Returns one ContactModel per phone number: a contact with two numbers gives two entries
		// sharing id and name, and a contact without numbers gives one entry with no phone.
		// Contacts are ordered by display name with localized collation, and an exception returns
		// the entries gathered so far.
		List<ContactModel> datas = new ArrayList<ContactModel>();
		Cursor cur = null, phones = null;
		try {
			// 获取联系人
			String[] PEOPLE_PROJECTION = new String[] {
					ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER
			};
			cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, PEOPLE_PROJECTION, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			if(cur != null){
				while (cur.moveToNext()) {
					ContactModel peo = null;
					int id_index = cur.getColumnIndex(ContactsContract.Contacts._ID);
					int name_index = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
					String contactid = cur.getString(id_index);
					String name = cur.getString(name_index);
					int phoneCount = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					if (phoneCount > 0) {
						String[] PHONES_PROJECTION = new String[] {
								Phone.NUMBER
						};
						// Runs a separate query per contact, selecting its numbers by CONTACT_ID
						// equal to the _ID read above.
						phones = context.getContentResolver().query(Phone.CONTENT_URI, PHONES_PROJECTION, Phone.CONTACT_ID + " = " + contactid, null, null);
						if (phones != null){
							while (phones.moveToNext()) {
								String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
								peo = new ContactModel();
								// Integer.parseInt throws if _ID does not fit an int; that ends
								// the whole loop, and the partial list is returned.
								peo.setId(Integer.parseInt(contactid));
								peo.setName(name);
								peo.setPhone(number);
								datas.add(peo);
							}
						}
						// Each per-contact cursor is closed here, so the finally block only has to
						// handle the last one.
						if(!phones.isClosed()){
							phones.close();
						}
					}else{
						peo = new ContactModel();
						peo.setId(Integer.parseInt(contactid));
						peo.setName(name);
						datas.add(peo);
					}
				}
			}
		} catch (Exception e) {
			// 出错时返回已读取的联系人
		} finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
			}
			if(phones != null && !phones.isClosed()){
				phones.close();
			}
		}
		return datas;
	}
	
	/**
	 * 获取手机联系人头像
	 */
	public synchronized Bitmap getPhoneContactPhoto(long contact_id){
		// When the contact has no photo the stream is null and decodeStream yields null, so null
		// means "no photo" as well as "error".
		Bitmap photo = null;
		try{
			ContentResolver cr = context.getContentResolver();
			
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
			photo = BitmapFactory.decodeStream(input);
			if(input != null){
				input.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return photo;
	}
	
	/**
	 * 是否已经存在重复
	 */
	public int getUserIsRepeat(String queryUserIsRepeatSql){
		// Counts ctrluser rows matching an extra condition appended verbatim after "where 1 = 1 ",
		// so the fragment must start with "and"; e.g. " and tel = '123'" returns the number of
		// matches, and any value above 0 means a duplicate.
		Cursor sc = null;
		int count = 0;
		synchronized (lock) {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("select otherinfo from ctrluser where 1 = 1 ");
				if(queryUserIsRepeatSql != null && !queryUserIsRepeatSql.equals("")){
					sb.append(queryUserIsRepeatSql);
				}
				Log.i(TAG, "test sql:" + sb);
				sc = queryBySql(sb.toString(), null);
				if(sc != null){
					// The count is read before the finally closes the cursor and then the helper.
					count = sc.getCount();
				}
			} catch (Exception e) {
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && !sc.isClosed()){
					sc.close();
				}
				close();
				e.printStackTrace();
			} finally {
				if(sc != null && !sc.isClosed()){
					sc.close();
				}
				close();
			}
		}
		return count;
	}
	
	/**
	 * 获取设备
	 */
	public List<DevItem> getDevItems(String querySql, boolean isCache) {
		Cursor sc = null;
		List<DevItem> myList = new ArrayList<DevItem>();
		synchronized (lock) {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("select id, groupid, devsn, devpasswd, devname, devtype, devaddr, initdate, otherinfo,devip from devlist where 1 = 1 ");
				if(querySql != null && !querySql.equals("")){
					sb.append(querySql);
				}
				Log.i(TAG, "test sql:" + sb);
				sc = queryBySql(sb.toString(), null);
				myList = new ArrayList<DevItem>();
				// All rows are copied into DevItem objects while lock is held, because the finally
				// closes both the cursor and the helper.
				while (sc.moveToNext()) {
					DevItem lItem = new DevItem();
					lItem.setId(sc.getInt(sc.getColumnIndex("ID")));
					lItem.setGroupId(sc.getString(sc.getColumnIndex("groupid")));
					lItem.setDevSn(sc.getString(sc.getColumnIndex("devsn")));
					lItem.setDevName(sc.getString(sc.getColumnIndex("devname")));
					lItem.setDevPasswd(sc.getString(sc.getColumnIndex("devpasswd")));
					lItem.setDevType(sc.getString(sc.getColumnIndex("devtype")));
					lItem.setDevAddr(sc.getString(sc.getColumnIndex("devaddr")));
					lItem.setInitDate(sc.getString(sc.getColumnIndex("initdate")));
					lItem.setOtherInfo(sc.getString(sc.getColumnIndex("otherinfo")));
					lItem.setDevIp(sc.getString(sc.getColumnIndex("devip")));
					myList.add(lItem);
				}
			} catch (Exception e) {
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && !sc.isClosed()){
					sc.close();
				}
				close();
				e.printStackTrace();
			} finally {
				if(sc != null && !sc.isClosed()){
					sc.close();
				}
				close();
			}
		}
		// 缓存在 lock 之外设置：setCommonCache 锁本对象，而 getCommonCache 等持本对象再取 lock
		if(isCache){
			setCommonCache("devlist", myList);
		}
		Log.i(TAG, "test getDevItems.size():" + myList.size());
		return myList;
	}
	
	/**
	 * 获取报警人
	 */
	public List<CtrlUser> getCtrlUser(String querySql, boolean isCache) {
		Cursor sc = null;
		List<CtrlUser> ctrlUserList = new ArrayList<CtrlUser>();
		synchronized (lock) {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("select id,groupid,username,tel,adddate,otherinfo from ctrluser where 1 = 1 ");
				if(querySql != null && !querySql.equals("")){
					sb.append(querySql);
				}
				
				Log.i(TAG, "test sql:" + sb);
				sc = queryBySql(sb.toString(), null);
				while (sc.moveToNext()) {
					CtrlUser lItem = new CtrlUser();
					lItem.setId(sc.getInt(sc.getColumnIndex("ID")));
					lItem.setGroupId(sc.getString(sc.getColumnIndex("groupid")));
					lItem.setUserName(sc.getString(sc.getColumnIndex("username")));
					lItem.setTel(sc.getString(sc.getColumnIndex("tel")));
					lItem.setAddDate(sc.getString(sc.getColumnIndex("adddate")));
					lItem.setOtherInfo(sc.getString(sc.getColumnIndex("otherinfo")));
					ctrlUserList.add(lItem);
				}
			} catch (Exception e) {
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && !sc.isClosed()){
					sc.close();
				}
				close();
				e.printStackTrace();
			} finally {
				if(sc != null && !sc.isClosed()){
					sc.close();
				}
				close();
			}
		}
		if(isCache){
			setCommonCache("ctrluser", ctrlUserList);
		}
		Log.i(TAG, "test getCtrlUser.size():" + ctrlUserList.size());
		return ctrlUserList;
	}
	
	/**
	 * 获取我的群组
	 */
	@SuppressWarnings("unchecked")
	public List<GroupItem> getDevGroupItems(String querySql, boolean isCache) {
		Cursor sc = null;
		List<GroupItem> groupItems = new ArrayList<GroupItem>();
		synchronized (lock) {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("select id, groupid, groupname, createdate, createuser, otherinfo from devgroup where 1 = 1 ");
				if(querySql != null && !querySql.equals("")){
					sb.append(querySql);
				}
				Log.i(TAG, "test sql:" + sb);
				sc = queryBySql(sb.toString(), null);
				groupItems = new ArrayList<GroupItem>();
				while (sc.moveToNext()) {
					GroupItem gi = new GroupItem();
					gi.setId(sc.getInt(sc.getColumnIndex("ID")));
					gi.setGroupId(sc.getString(sc.getColumnIndex("groupid")));
					gi.setGroupName(sc.getString(sc.getColumnIndex("groupname")));
					gi.setCreateDate(sc.getString(sc.getColumnIndex("createdate")));
					gi.setCreateUser(sc.getString(sc.getColumnIndex("createuser")));
					gi.setOtherInfo(sc.getString(sc.getColumnIndex("otherinfo")));
					
					groupItems.add(gi);
				}
			} catch (Exception e) {
				if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && !sc.isClosed()){
					sc.close();
				}
				close();
				e.printStackTrace();
			} finally {
				if(sc != null && !sc.isClosed()){
					sc.close();
				}
				close();
			}
		}
		if(isCache){
			setCommonCache("devgroup", groupItems);
		}
		Log.i(TAG, "test groupItems.size():" + groupItems.size());
		return groupItems;
	}
	
	/**
	 * 新增我的群组和报警人
	 */
	public void insertHomeGroup(String groupId, String groupName,String userId,String userTel){
		try{
			// Values map by position: groupName lands in username, userId in tel and userTel in
			// otherinfo. A null ID lets SQLite assign the row ID, and REPLACE first deletes any
			// row that conflicts on a unique key.
			String queryCtrlUserSql = "replace into ctrluser (ID,groupid,username,tel,otherinfo) values(null,'" + escape(groupId) + "','" + escape(groupName) + "','" + escape(userId) + "','" + escape(userTel) + "')";
			exeSql(queryCtrlUserSql);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			close();
		}
	}
	
	/**
	 * 新增我的群组创建者
	 */
	public void insertHomeGroupCreator(String groupId, String groupName, String createUser){
		try{
			// A null ID lets SQLite assign the row ID; createdate and otherinfo are left to their
			// column defaults.
			String queryDevGroupSql = "replace into devgroup (ID,groupid,groupname,createuser) values(null,'";
			StringBuffer sb = new StringBuffer(queryDevGroupSql);
			sb.append(escape(groupId));
			sb.append("','");
			sb.append(escape(groupName));
			sb.append("','");
			sb.append(escape(createUser));
			sb.append("')");
			queryDevGroupSql = sb.toString();
			exeSql(queryDevGroupSql);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			close();
		}
	}
	
	/**
	 * 新增设备
	 */
	public void insertDev(String groupId, String devSn, String deviceName, String devAddr){
		try{
			// devtype is the first four characters of devSn, e.g. "A1B2C3" gives "A1B2".
			String queryDevSql = "replace into devlist (ID,groupid,devsn,devname,devaddr,devtype) values(null,'";
			StringBuffer sb = new StringBuffer(queryDevSql);
			sb.append(escape(groupId));
			sb.append("','");
			sb.append(escape(devSn));
			sb.append("','");
			sb.append(escape(deviceName));
			sb.append("','");
			sb.append(escape(devAddr));
			sb.append("','");
			// A devSn shorter than four characters throws here; the catch absorbs it and nothing
			// is inserted.
			sb.append(escape(devSn.substring(0, 4)));
			sb.append("')");
			queryDevSql = sb.toString();
			exeSql(queryDevSql);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			close();
		}
	}
	
	/**
	 * 批量新增或修改表记录
	 */
	public void insertDataForDownLoad(String tableName, String[] tableColumns){
		// tableColumns entries are inserted unquoted, so each must already be a SQL literal with
		// its own quotes. ctrluser and devgroup need five entries, devlist needs eight and gets a
		// trailing null for devip. A shorter array throws and is caught, and an unknown table name
		// leaves replaceSql null when it reaches exeSql.
		String replaceSql = null;
		try{
			if(tableName != null && !tableName.trim().equals("")){
				if(tableName.trim().equals("ctrluser")){
					// Element 3 is not trimmed here, unlike the others; the same holds for element
					// 2 of devgroup and element 6 of devlist.
					replaceSql = "replace into " + tableName.trim() + " values(null,"+tableColumns[0].trim()+","+ tableColumns[1].trim()+","+tableColumns[2].trim() + "," + tableColumns[3] + "," +tableColumns[4].trim()+ ")";
				}else if(tableName.trim().equals("devgroup")){
					replaceSql = "replace into " + tableName.trim() + " values(null,"+tableColumns[0].trim()+","+ tableColumns[1].trim()+","+tableColumns[2] + "," + tableColumns[3].trim() + "," + tableColumns[4].trim()+ ")";
				}else if(tableName.trim().equals("devlist")){
					replaceSql = "replace into " + tableName.trim() + " values(null,"+tableColumns[0].trim()+","+ tableColumns[1].trim()+","+tableColumns[2].trim() + "," + tableColumns[3].trim()+ "," +tableColumns[4].trim()+"," +tableColumns[5].trim()+"," +tableColumns[6]+"," + tableColumns[7].trim() + ",null" + ")";
				}
				exeSql(replaceSql);
			}
		}catch(Exception e){
			close();
			e.printStackTrace();
		}finally{
			close();
		}
	}
	
	/**
	 * 首次插入默认数据（保存当前用户为默认的报警人）
	 */
	public void insertDefaultData(String handleId){
		String queryCtrlUserSql = null;
		try{
			// Values by position: generated ID, handleId as groupid, a fixed group name, the local
			// current time as createdate, MainApplication.PHONE as createuser, and null otherinfo.
			String queryDevGroupSql = "replace into devgroup values(null,'" + escape(handleId) + "','我的家庭',"+"datetime('now','localtime')" + ",'" + MainApplication.PHONE + "',null)";
			exeSql(queryDevGroupSql);
			
			if(UserApi.getInfo() != null){
				String addrStr = null;
				// otherinfo becomes "phone,email" when both are non-blank, otherwise whichever one
				// is present. When neither is present addrStr stays null, and escape(null)
				// concatenates into the quoted text null.
				if((UserApi.getInfo().getPhone() != null && !UserApi.getInfo().getPhone().trim().equals("")) && (UserApi.getInfo().getEmail() != null && !UserApi.getInfo().getEmail().trim().equals(""))){
					addrStr = UserApi.getInfo().getPhone() + "," + UserApi.getInfo().getEmail();
				}else if(UserApi.getInfo().getPhone() != null && !UserApi.getInfo().getPhone().trim().equals("")){
					addrStr = UserApi.getInfo().getPhone();
				}else if(UserApi.getInfo().getEmail() != null && !UserApi.getInfo().getEmail().trim().equals("")){
					addrStr = UserApi.getInfo().getEmail();
				}
				queryCtrlUserSql = "replace into ctrluser values(null,'" + escape(handleId) + "','" + escape(UserApi.getInfo().getName()) + "','" + MainApplication.PHONE + "',"+"datetime('now','localtime')"+",'" + escape(addrStr) + "')";
			}else{
				// Without user info, a fixed creator label becomes the username and
				// MainApplication.PHONE fills both tel and otherinfo.
				queryCtrlUserSql = "replace into ctrluser values(null,'" + escape(handleId) + "','创建者','" + MainApplication.PHONE + "',"+"datetime('now','localtime')"+",'" + MainApplication.PHONE + "')";
			}
			exeSql(queryCtrlUserSql);
		}catch(Exception e){
			close();
			e.printStackTrace();
		}finally{
			close();
		}
	}

	/**
	 * 转义SQL字符串常量中的单引号，null原样返回
	 */
	private static String escape(String value) {
		// Doubles single quotes so a value stays inside its SQL string literal; O'Neil becomes
		// O''Neil.
		return value == null ? null : value.replace("'", "''");
	}
}

/*
 * Holds contacts in an in-memory SQLite database. Unlike the Android contacts provider, it does
 * not aggregate raw contacts, so each contact's _id is the _id of its raw contact.
 */
package com.lorretra.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * 手机通讯录（系统联系人提供者 com.android.contacts）的替身，数据在内存 SQLite 里。
 * 测试里用 Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY)
 * 登记，再像真机一样经 ContentResolver 插入 raw_contacts 和 data（姓名、号码）。
 * 只提供 SQLiteOperator 读取的 contacts、data/phones 与 contacts/<id>/photo 三个查询；插入后通知联系人的监听者。
 */
public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table raw_contacts (_id integer primary key autoincrement)");
		db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer, mimetype text, data1 text, data15 blob)");
		db.execSQL("create view contacts as select r._id as _id, "
				+ "(select data1 from data d where d.raw_contact_id = r._id and d.mimetype = '"
				+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "') as display_name, "
				+ "exists (select 1 from data d where d.raw_contact_id = r._id and d.mimetype = '"
				+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') as has_phone_number from raw_contacts r");
		db.execSQL("create view phones as select _id, raw_contact_id as contact_id, data1 from data where mimetype = '"
				+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
		db.execSQL("create view photos as select raw_contact_id as contact_id, data15 from data where mimetype = '"
				+ ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.equals(ContactsContract.RawContacts.CONTENT_URI) ? "raw_contacts" : "data";
		Uri row = ContentUris.withAppendedId(uri, db.insert(table, "_id", values));
		// 像真机一样通知联系人的监听者
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		return row;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table;
		if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
			table = "contacts";
		} else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
			table = "phones";
		} else if (uri.getPathSegments().size() == 3 && uri.getLastPathSegment().equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
			table = "photos"; // contacts/<id>/photo：头像
			selection = "contact_id = ?";
			selectionArgs = new String[] { uri.getPathSegments().get(1) };
		} else {
			return null;
		}
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// This returns null for every URI, and delete and update below change nothing and return
		// 0. The Android contacts provider instead gives MIME types and edits rows.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

/*
 * Listens for contact changes and, on each one, reloads the phone contacts on a pool thread into
 * the shared CacheUtil.CONTACT_LIST. It then reattaches cached photos by contact id and broadcasts
 * an "updateContact" notice. Exceptions in that work are caught and printed, so no broadcast is
 * sent when loading fails.
 */
package com.lorretra.app.view.contact;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;

import com.lorretra.app.activity.ContactActivity;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CachedThreadPool;
import com.lorretra.app.util.SQLiteOperator;

public class ContactObserver extends ContentObserver {

	private Context context;

	public ContactObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Reloading and the broadcast run on a CachedThreadPool thread, not the thread that
		// delivered the change.
		CachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					CacheUtil.CONTACT_LIST = SQLiteOperator.getInstance(context).getPhoneContact();
					if (CacheUtil.CONTACT_LIST != null && CacheUtil.CONTACT_LIST.size() > 0
							&& CacheUtil.SYNCHRONIZATION_CONTACT_PHOTO != null
							&& CacheUtil.SYNCHRONIZATION_CONTACT_PHOTO.size() > 0) {
						for (int i = 0; i < CacheUtil.CONTACT_LIST.size(); i++) {
							// Photos are looked up by contact id, and every contact's photo is
							// overwritten with the lookup result.
							Bitmap bitmap = CacheUtil.SYNCHRONIZATION_CONTACT_PHOTO.get(CacheUtil.CONTACT_LIST.get(i).getId());
							CacheUtil.CONTACT_LIST.get(i).setPhoto(bitmap);
						}
					}
					// The action string is ContactActivity's class name, so a receiver must
					// register for exactly that action to get the "params" extra.
					Intent intent = new Intent(ContactActivity.class.getName());
					intent.putExtra("params", "updateContact");
					context.sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}

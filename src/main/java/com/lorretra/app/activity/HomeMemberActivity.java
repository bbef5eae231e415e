/*
 * Shows the family members held by the application, sorted, with the group creator moved to the
 * top. It reloads the list on resume and on the "updateUi" message or broadcast action. On
 * "family_update" it fetches the group's users from the server, matches them to local members by
 * contact info, and rewrites names and contact info in the ctrluser SQLite table; it then reloads
 * through a handler message. On "family_not_register" it deletes the pending member's row. Import
 * and add require the server to respond and the current phone to equal the group creator. The
 * static FAMILY_OPERATE pair is cleared on these actions and when leaving.
 */
package com.lorretra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorretra.app.adapter.HomeMemberAdapter;
import com.lorretra.app.item.CtrlUser;
import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.MLog;
import com.lorretra.app.util.SQLiteOperator;
import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected static final String TAG = "HomeMemberActivity";

	private ListView family_listview = null;

	private HomeMemberAdapter homeMemberAdapter = null;

	/**
	 * Replaced by getCtrlUserData on each reload; the adapter receives the new list each time
	 * through updateAdapter.
	 */
	private List<CtrlUser> homeMemberList = new ArrayList<CtrlUser>();

	private RelativeLayout empty_relativeLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initByFindViewById();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCtrlUserData();
	}

	/**
	 * After sorting, each member whose trimmed tel equals the group creator is swapped into index
	 * 0. For [A,B,C] with C matching, i=2 gives [C,B,A]. If several match, the last one ends at
	 * the top.
	 */
	public void getCtrlUserData() {
		Log.i(TAG, "getCtrlUserData is come in");
		homeMemberList = mainApplication.getCtrlUserInfo(false);
		if (homeMemberList != null && homeMemberList.size() > 0) {
			Collections.sort(homeMemberList);
			for (int i = 0; i < homeMemberList.size(); i++) {
				CtrlUser c = new CtrlUser();
				if (MainApplication.GROUP_ITEM != null && MainApplication.GROUP_ITEM.getCreateUser() != null) {
					if (homeMemberList.get(i).getTel() != null
							&& homeMemberList.get(i).getTel().trim().equals(MainApplication.GROUP_ITEM.getCreateUser())) {
						c = homeMemberList.get(0);
						homeMemberList.set(0, homeMemberList.get(i));
						homeMemberList.set(i, c);
					}
				}
			}
		} else {
			// A null or empty result becomes a new empty list, so the adapter and onItemClick
			// never see null.
			homeMemberList = new ArrayList<CtrlUser>();
		}
		updateAdapter();
	}

	/**
	 * The first call creates the adapter; later calls pass it the current list and refresh.
	 */
	public void updateAdapter() {
		if (homeMemberAdapter == null) {
			homeMemberAdapter = new HomeMemberAdapter(this, homeMemberList);
			family_listview.setSelection(0);
			family_listview.setAdapter(homeMemberAdapter);
		} else {
			homeMemberAdapter.changeList(homeMemberList);
			homeMemberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Only a message whose obj string is exactly "updateUi" reloads; sendMessage in the server
		// callback posts this message.
		String updateUi = msg.obj.toString();
		if (updateUi.equals("updateUi")) {
			getCtrlUserData();
		}
		super.handleMessage(msg);
	}

	@Override
	public void updateUI(Context context, String action, Intent intent) {
		super.updateUI(context, action, intent);
		if (action != null && action.trim().equals("updateUi")) {
			getCtrlUserData();
		} else if (action != null && action.trim().equals("family_update")) {
			Log.i(TAG, "MainApplication.FAMILY_OPERATE:" + MainApplication.FAMILY_OPERATE);
			if (MainApplication.FAMILY_OPERATE != null && MainApplication.FAMILY_OPERATE.trim().equals("SAVE")) {
				makeShortText(MainApplication.FAMILY_OPERATE_CTRLUSER.getUserName()
						+ getString(R.string.string_family_save_message));
			}
			// Cleared before the request, so the callback does not depend on them.
			MainApplication.FAMILY_OPERATE = null;
			MainApplication.FAMILY_OPERATE_CTRLUSER = null;
			// Inside the callback the list is reloaded through sendMessage and handleMessage, not
			// by calling getCtrlUserData directly.
			HttpFunction.requestUpdateUserName(MainApplication.PHONE, false, new RequestCallBack() {
				@Override
				public void callback(HttpResult result) {
					Log.i(TAG, "requestUpdateUserName is come in");
					// A non-zero error code shows a message and leaves local data unchanged.
					if (result.getError_code() != 0) {
						makeLongText("云端没有家庭组数据");
					} else {
						try {
							Thread.sleep(3000);
							Map<String, String> updateCtrlUser = new HashMap<String, String>();
							JSONObject objectHomeGroup = new JSONObject(result.readText());
							JSONArray groupArray = objectHomeGroup.getJSONArray("detail");
							for (int i = 0; i < groupArray.length(); i++) {
								JSONObject groupObject = (JSONObject) groupArray.get(i);
								JSONArray userArray = groupObject.getJSONArray("Userids");
								for (int j = 0; j < userArray.length(); j++) {
									JSONObject userObject = (JSONObject) userArray.get(j);
									// getString throws JSONException when a key is missing, so one
									// user without uid, name, tel or mail ends the whole update in
									// the catch below.
									userObject.getString("uid");
									String userName = userObject.getString("name");
									String tel = userObject.getString("tel");
									String mail = userObject.getString("mail");
									String otherinfo = null;
									// For example, tel "123" and mail "a@b" give "123,a@b"; only a
									// mail gives "a@b"; blank values are skipped.
									if (tel != null && !tel.trim().equals("")) {
										otherinfo = tel;
									}
									if (mail != null && !mail.trim().equals("")) {
										if (otherinfo != null && !otherinfo.trim().equals("")) {
											otherinfo = otherinfo + "," + mail;
										} else {
											otherinfo = mail;
										}
									}
									// Keyed by contact info, so two server users with the same
									// info collapse and the last name wins; a user with neither
									// is left out, as no local member can match it.
									if (otherinfo != null) {
										updateCtrlUser.put(otherinfo, userName);
									}
								}
							}
							// Local members are read again here, so matches use the stored rows
							// rather than the displayed list.
							homeMemberList = mainApplication.getCtrlUserInfo(false);
							if (homeMemberList != null && homeMemberList.size() > 0) {
								String[] localParts = null;
								for (int i = 0; i < homeMemberList.size(); i++) {
									CtrlUser ctrlUser = homeMemberList.get(i);
									localParts = null;
									// Only contact info containing a comma is split; single values
									// are compared whole in the last check.
									if (ctrlUser.getOtherInfo().indexOf(",") != -1) {
										localParts = ctrlUser.getOtherInfo().split(",");
									}
									// Every server entry is tried against this member. The
									// comparison uses substring containment, so a local "23"
									// matches a key part "123". For example, a local "123,x@y" and
									// a key "123,a@b" share "123", and the member takes the key
									// and its name.
									for (Map.Entry<String, String> entry : updateCtrlUser.entrySet()) {
										boolean isUpdate = false;
										String[] keyParts = null;
										if (entry.getKey().indexOf(",") != -1) {
											keyParts = entry.getKey().split(",");
										}
										if (localParts != null) {
											if (keyParts != null) {
												for (String str1 : keyParts) {
													for (String str2 : localParts) {
														if (str1.contains(str2)) {
															isUpdate = true;
															break;
														}
													}
												}
											} else {
												for (String str1 : localParts) {
													if (str1.contains(entry.getKey())) {
														isUpdate = true;
														break;
													}
												}
											}
										}
										// Repeats the part check in the other direction: a local
										// part containing a key part.
										if (!isUpdate && keyParts != null) {
											if (localParts != null) {
												for (String str1 : localParts) {
													for (String str2 : keyParts) {
														if (str1.contains(str2)) {
															isUpdate = true;
															break;
														}
													}
												}
											} else {
												for (String str1 : keyParts) {
													if (str1.contains(entry.getKey())) {
														isUpdate = true;
														break;
													}
												}
											}
										}
										// Last check on the whole strings, either way: a local
										// "123" matches key "123,a@b" because the key contains it.
										if (!isUpdate) {
											if (ctrlUser.getOtherInfo().contains(entry.getKey())
													|| entry.getKey().contains(ctrlUser.getOtherInfo())) {
												isUpdate = true;
											}
										}
										// otherInfo is overwritten per match, so with several
										// matching keys the last in HashMap iteration order wins;
										// localParts still holds the pre-update parts.
										if (isUpdate) {
											ctrlUser.setOtherInfo(entry.getKey());
											ctrlUser.setUserName(entry.getValue());
											// quotes are doubled so server-provided values cannot break out of the SQL literal
											String sql = "update " + "ctrluser" + " set " + "username" + " = '"
													+ String.valueOf(ctrlUser.getUserName()).replace("'", "''") + "',"
													+ "otherinfo" + " = '"
													+ String.valueOf(ctrlUser.getOtherInfo()).replace("'", "''") + "'"
													+ " where " + "ID" + " = " + ctrlUser.getId();
											// Runs once for each matching entry, keyed on the
											// member's ID.
											SQLiteOperator.getInstance(HomeMemberActivity.this).exeSql(sql);
										}
									}
								}
							}
							if (handler != null) {
								sendMessage("updateUi");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else if (action != null && action.trim().equals("family_not_register")) {
			// Deletes the pending member's row by its ID; getCtrlUserData below then reloads from
			// the application.
			if (MainApplication.FAMILY_OPERATE != null && MainApplication.FAMILY_OPERATE_CTRLUSER != null) {
				homeMemberList = mainApplication.getCtrlUserInfo(false);
				homeMemberList.remove(MainApplication.FAMILY_OPERATE_CTRLUSER);
				String[] deleteId = new String[] { MainApplication.FAMILY_OPERATE_CTRLUSER.getId() + "" };
				SQLiteOperator.getInstance(getApplicationContext()).delete("ctrluser", " ID = ?", deleteId);
			}
			MainApplication.FAMILY_OPERATE = null;
			MainApplication.FAMILY_OPERATE_CTRLUSER = null;
			getCtrlUserData();
		}
	}

	/**
	 * Must run before anything touches family_listview; onCreate calls it first.
	 */
	public void initByFindViewById() {
		setContentView(R.layout.home_member);

		family_listview = (ListView) findViewById(R.id.family_listview);
		setPageTitle(getString(R.string.string_title_family));
		setPageBottom(getString(R.string.string_add_family));
		setEmptyTitle(getString(R.string.string_family_empty));

		setPageTitleImage(mainApplication.readBitmap(HomeMemberActivity.this, R.drawable.family_bg));

		empty_relativeLayout = (RelativeLayout) findViewById(R.id.family_empty);
		// The empty layout shows whenever the adapter has no rows.
		family_listview.setEmptyView(empty_relativeLayout);
		family_listview.setOnItemClickListener(this);

		setPageBottomLeftImageView(R.drawable.selector_import);
		setPageBottomRightImageView(R.drawable.selector_create);

		// delete_layout carries the import label and opens ContactActivity; edit_layout carries
		// the add label and opens the editor.
		setPageBottomTitleByDelete(getString(R.string.string_family_import));
		setPageBottomTitleByEdit(getString(R.string.string_family_add1));
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			MainApplication.FAMILY_OPERATE = null;
			MainApplication.FAMILY_OPERATE_CTRLUSER = null;
			finish();
			break;
		case R.id.delete_layout:
			// Both buttons act only when this returns true; otherwise a timeout message is shown.
			if (commUtil.requestGetServerNetStatus()) {
				if (MainApplication.GROUP_ITEM == null) {
					makeLongText(getString(R.string.string_no_create_no_authority));
				} else {
					if (MainApplication.GROUP_ITEM != null && MainApplication.GROUP_ITEM.getCreateUser() != null
							&& MainApplication.PHONE != null
							&& MainApplication.PHONE.equals(MainApplication.GROUP_ITEM.getCreateUser())) {
						startActivity(ContactActivity.class);
					} else {
						makeLongText(getString(R.string.string_member_import_no_authority));
					}
				}
			} else {
				MLog.makeText(getString(R.string.string_net_connect_timeout_message));
			}
			break;
		case R.id.edit_layout:
			if (commUtil.requestGetServerNetStatus()) {
				if (MainApplication.GROUP_ITEM == null) {
					makeLongText(getString(R.string.string_no_create_no_authority));
				} else {
					// Leaves out the creator null check used above, but PHONE.equals(null) is
					// false, so a missing creator still denies access.
					if (MainApplication.GROUP_ITEM != null && MainApplication.PHONE != null
							&& MainApplication.PHONE.equals(MainApplication.GROUP_ITEM.getCreateUser())) {
						Bundle mBundle = new Bundle();
						// Passes -1 instead of a member id; onItemClick passes the tapped member's
						// real id.
						mBundle.putInt("ctrlUser_id", -1);
						startActivityByParam(HomeMemberEditActivity.class, mBundle);
					} else {
						makeLongText(getString(R.string.string_member_add_no_authority));
					}
				}
			} else {
				MLog.makeText(getString(R.string.string_net_connect_timeout_message));
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle mBundle = new Bundle();
		// The position indexes homeMemberList, the same list the adapter was last given.
		mBundle.putInt("ctrlUser_id", homeMemberList.get(position).getId());
		startActivityByParam(HomeMemberEditActivity.class, mBundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the statics the same way the back button does; super.onKeyDown still runs
		// afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			MainApplication.FAMILY_OPERATE = null;
			MainApplication.FAMILY_OPERATE_CTRLUSER = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Lets a family member be added, viewed or removed, and lets the current user leave or delete the
 * family. On each resume, getCtrlUser looks up the member by the "ctrlUser_id" intent extra and
 * picks between an add form and a read-only view, setting the bottom button's label. onClick then
 * chooses save, delete-member or exit/create by comparing that label text with string resources,
 * so the label acts as the screen's mode. Leaving or deleting the family goes through a
 * confirmation dialog, then showWaitDialog, which starts a network request and a 60-second timer
 * that both end in closeResource.
 */
package com.lorretra.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lorretra.app.item.CtrlUser;
import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CommAlertDialogUtils;
import com.lorretra.app.util.MLog;
import com.lorretra.app.util.SQLiteOperator;
import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 家庭成员添加
 * 
 */
public class HomeMemberEditActivity extends BaseActivity {
	private static final String TAG = "HomeMemberEditActivity";
	/**
	 * Set in getCtrlUser and reloaded from the cache by id before a delete; null means the screen
	 * is in add mode.
	 */
	private CtrlUser ctrlUser = null;// 获取家庭缓存
	private EditText contact_add_member_name = null;// 姓名
	private EditText contact_add_member_phone = null;// 电话
	private EditText contact_add_member_email = null;// 电子邮箱
	private RelativeLayout contact_edit_name_row = null;

	private Timer timer = null;
	/**
	 * Milliseconds before the leave or delete-family request is reported as timed out.
	 */
	private int timeOut = 60000;
	/**
	 * Read from the intent on every resume; -1 skips the cache lookup so the add form is shown.
	 */
	private int ctrlUser_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initByFindViewById();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCtrlUser();
	}

	/**
	 * 获取缓存用户信息
	 */
	public void getCtrlUser() {

		// Runs on every resume, so returning to the screen rebuilds the mode from the cache, but
		// ctrlUser keeps its earlier value when the id is -1.
		ctrlUser_id = getIntent().getIntExtra("ctrlUser_id", 0);
		// -1时不读取缓存
		if (ctrlUser_id != -1)
			ctrlUser = CacheUtil.getInstance().getCtrlUser(ctrlUser_id);

		if (ctrlUser != null) {
			findViewById(R.id.contact_add_member_title).setVisibility(View.GONE);
			setPageTitle(getString(R.string.string_member_info_edit_title));// 编辑
																			// 家庭成员信息

			setPageTitleImage(mainApplication.readBitmap(this, R.drawable.family_edit_bg));

			if (ctrlUser.getUserName() != null) {
				contact_edit_name_row.setVisibility(View.VISIBLE);
				contact_add_member_name.setText(ctrlUser.getUserName());
				contact_add_member_name.setSelection(ctrlUser.getUserName().length());
				// The name comes from the stored member and stays read-only; the saved name for a
				// new member is fixed in save.
				contact_add_member_name.setEnabled(false);// 禁止编辑用户名
			} else
				contact_edit_name_row.setVisibility(View.GONE);

			if (ctrlUser.getOtherInfo() != null) {
				if (ctrlUser.getOtherInfo().trim().indexOf(",") != -1) {
					String[] strs = ctrlUser.getOtherInfo().split(",", -1);
					contact_add_member_phone.setText(strs[0]);
					contact_add_member_phone.setSelection(strs[0].length());
					contact_add_member_email.setText(strs[1]);
					contact_add_member_email.setSelection(strs[1].length());
				} else if (ctrlUser.getOtherInfo().trim().indexOf("@") == -1) {
					contact_add_member_phone.setText(ctrlUser.getOtherInfo());
					contact_add_member_phone.setSelection(ctrlUser.getOtherInfo().length());
				} else {
					contact_add_member_email.setText(ctrlUser.getOtherInfo());
					contact_add_member_email.setSelection(ctrlUser.getOtherInfo().length());
				}
				// 执行删除或退出
				if (MainApplication.GROUP_ITEM != null
						&& MainApplication.GROUP_ITEM.getCreateUser() != null
						&& MainApplication.PHONE != null
						&& MainApplication.PHONE.equals(MainApplication.GROUP_ITEM.getCreateUser()))
				{
					// 家庭成员电话与家庭创建者相同时
					if (MainApplication.GROUP_ITEM != null && ctrlUser.getTel() != null
							&& ctrlUser.getTel().trim().equals(MainApplication.GROUP_ITEM.getCreateUser()))
					{
						// Mode 0 means the button leaves or deletes the whole family, mode 1 means
						// it removes only this member. The member whose phone equals the creator's
						// is shown the leave-family action instead of delete.
						ViewShow(getString(R.string.string_exit_family_create), 0);
					} else
						ViewShow(getString(R.string.string_family_delete), 1);// 删除
				} else
					ViewShow(getString(R.string.string_exit_family), 0);// 退出
			} else
				ViewShow(getString(R.string.string_family_delete), 1);// 删除

		} else// 添加成员
		{
			// Add mode shows the save label, which onClick matches with string_save to call save.
			contact_edit_name_row.setVisibility(View.GONE);
			setPageTitle(getString(R.string.string_member_info_add_title));// 添加家庭成员信息

			setPageBottomTitleImageByCreate(R.drawable.selector_save);
			setPageBottom(getString(R.string.string_save));

			setPageTitleImage(mainApplication.readBitmap(this, R.drawable.family_add_bg));
		}
	}

	/**
	 * 显示删除或退出家庭按钮
	 * 
	 * @param text
	 * @param delete
	 */
	public void ViewShow(String text, int delete) {
		// Both contact fields become read-only in the view modes; only the add form leaves them
		// editable.
		contact_add_member_phone.setEnabled(false);
		contact_add_member_email.setEnabled(false);
		// The value only picks the button image; any value other than 0 or 1 keeps the current
		// image but still sets the label.
		switch (delete) {
		case 0:
			setPageBottomTitleImageByCreate(R.drawable.selector_create_group);
			break;
		case 1:
			setPageBottomTitleImageByCreate(R.drawable.selector_delete_member);
			break;
		}
		setPageBottom(text);
	}

	/**
	 * 初始化界面
	 * */
	public void initByFindViewById() {
		setContentView(R.layout.home_member_edit);

		contact_add_member_name = (EditText) findViewById(R.id.contact_add_member_name);
		contact_add_member_phone = (EditText) findViewById(R.id.contact_add_member_phone);
		contact_add_member_email = (EditText) findViewById(R.id.contact_add_member_email);
		contact_edit_name_row = (RelativeLayout) findViewById(R.id.contact_edit_name_row);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View src) {
		super.onClick(src);
		int id = src.getId();
		if (id == R.id.back)// 返回
		{
			finish();
		}
		if (id == R.id.btn_add)// 添加家庭成员
		{
			if (MainApplication.GROUP_ITEM != null && MainApplication.GROUP_ITEM.getCreateUser() != null
					&& MainApplication.PHONE != null
					&& MainApplication.PHONE.equals(MainApplication.GROUP_ITEM.getCreateUser()))// 当前用户为家庭创建者
			{
				String saveContent = (String) getPageBottomTitleBySave();

				// The mode is read back from the button's label text, so renaming these string
				// resources changes which branch runs.
				if (saveContent.trim().equals(getString(R.string.string_save)))// 保存
				{
					save();
				} else if (saveContent.trim().equals(getString(R.string.string_family_delete)))// 删除成员
				{
					showMemberDeleteDialog();// 删除成员
				} else
				// 退出家庭或创建家庭
				{
					// A NET_TYPE of 3 takes the no-network branch and only shows a toast.
					if (MainApplication.NET_TYPE != 3)// 有网络
					{
						if (MainApplication.GROUP_ITEM != null)// 退出家庭
							showExitFamilyDialog(true);// true删除家庭
						else
							// 创建家庭
							mainApplication.getCreateInfo(true);
					} else
						makeShortText(getString(R.string.string_not_net));
				}
			} else// 当前用户非家庭创建者
			{
				// A user who is not the creator can only leave the family, or create one when none
				// is loaded.
				if (MainApplication.NET_TYPE != 3)// 有网络
				{
					if (MainApplication.GROUP_ITEM != null)// 退出家庭
						showExitFamilyDialog(false);// false退出家庭
					else
						// 创建家庭
						mainApplication.getCreateInfo(true);
				} else
					makeShortText(getString(R.string.string_not_net));
			}
			return;
		}
	}

	/**
	 * 保存添加家庭成员
	 */
	public void save() {
		// 手机号和邮箱都为空时，不执行添加并定位焦点
		if ((contact_add_member_phone.getText() == null || contact_add_member_phone.getText().toString().trim().equals(""))
				&& (contact_add_member_email.getText() == null || contact_add_member_email.getText()
						.toString().trim().equals("")))
		{
			// At least one of phone or email is required; focus goes to the phone field when it is
			// empty.
			makeShortText(getString(R.string.string_home_member_validate_phone));

			if (contact_add_member_phone.getText() != null
					&& !contact_add_member_phone.getText().toString().trim().equals(""))
			{
				contact_add_member_email.setFocusable(true);
				contact_add_member_email.requestFocus();
			} else
			{
				contact_add_member_phone.setFocusable(true);
				contact_add_member_phone.requestFocus();
			}

			return;
		}
		String contact = null;
		if (contact_add_member_phone.getText() != null
				&& !contact_add_member_phone.getText().toString().trim().equals("")) {
			// Only an all-digit entry is checked against isMobileNO; isNumeric also accepts an
			// empty string, but a blank phone never reaches this check.
			if (isNumeric(contact_add_member_phone.getText().toString().trim())
					&& !isMobileNO(contact_add_member_phone.getText().toString().trim())) {
				makeShortText(getString(R.string.string_validate_phone_error));
				return;
			}

			contact = contact_add_member_phone.getText().toString().trim();
		}

		if (contact_add_member_email.getText() != null
				&& !contact_add_member_email.getText().toString().trim().equals("")) {
			if (!isEmail(contact_add_member_email.getText().toString().trim())) {
				makeShortText(getString(R.string.string_validate_email_error));
				return;
			}

			if (contact == null)
				contact = contact_add_member_email.getText().toString().trim();
			else
				contact += ","
						+ contact_add_member_email.getText().toString().trim();
		}

		// Every member added here gets the same fixed bracketed name; only the contact text
		// differs.
		saveHomeMember("[" + "新成员" + "]", contact, true);
	}

	/**
	 * 删除家庭成员
	 */
	public void showMemberDeleteDialog() {
		new CommAlertDialogUtils(this, getResources().getString(R.string.string_delete_title),
				getResources().getString(R.string.string_alert_home_member_delete_title), true,
				new CommAlertDialogUtils.OnButtonOkClickListener() {

					@Override
					public void onButtonOkClick(int whichButton) {
						@SuppressWarnings("unchecked")
						List<CtrlUser> homeMemberList = (List<CtrlUser>) SQLiteOperator
								.getInstance(HomeMemberEditActivity.this).getCommonCache("ctrluser");

						// Reloads the member by id so the object removed from the list is the one
						// held by the cache.
						ctrlUser = CacheUtil.getInstance().getCtrlUser(ctrlUser_id);

						String[] deleteId = { String.valueOf(ctrlUser.getId()) };// 删除ctrluser

						int isDeleteSuccess = SQLiteOperator.getInstance(
								HomeMemberEditActivity.this).delete(
								"ctrluser", " ID = ?", deleteId);
						// A row count other than exactly one is reported as a failed delete, and
						// the cached list and global state stay unchanged.
						if (isDeleteSuccess == 1) {
							homeMemberList.remove(ctrlUser);

							makeShortText(ctrlUser.getUserName()
									+ getString(R.string.string_family_delete_message));

							// These globals record the delete and mark data for upload before
							// submitLocalUserData sends it, so their order matters.
							MainApplication.FAMILY_OPERATE = "DELETE";
							MainApplication.FAMILY_OPERATE_CTRLUSER = ctrlUser;
							MainApplication.IS_UPLOAD_DATA = true;
							mainApplication.saveIsUpload(false);// 是否上传数据服务器

							mainApplication.submitLocalUserData();
							finish();
						} else
							makeShortText(getString(R.string.string_family_delete_error_message));
					}
				});
	}

	/**
	 * 退出家庭对话框
	 * 
	 * @param isCreate
	 */
	public void showExitFamilyDialog(final boolean isCreate) {
		new CommAlertDialogUtils(this, getResources().getString(R.string.string_exit_home_title),
				getResources().getString(R.string.string_exit_family_message), true,
				new CommAlertDialogUtils.OnButtonOkClickListener() {
					@Override
					public void onButtonOkClick(int whichButton) {
						// The server is checked first; when it cannot be reached, only a timeout
						// message is shown and no request starts.
						if (commUtil.requestGetServerNetStatus())
							showWaitDialog(isCreate);
						else
							MLog.makeText(getString(R.string.string_net_connect_timeout_message));
					}
				});
	}

	/**
	 * 关闭相关Activity资源
	 */
	public void closeResource() {
		// Called by both request callbacks, exitGroupResult and onDestroy, so it clears the timer
		// whichever way the wait ends.
		dismissProgressDialog();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		closeResource();
	}

	/**
	 * 退出家庭等待提示，超时后提示错误并关闭进度框
	 */
	public void showWaitDialog(final boolean isCreate)
	{
		// The progress bar stays up until the request callback or the timer task calls
		// closeResource or dismissProgressDialog.
		showBottomProgress(getString(R.string.string_exit_family_current_message));

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread after timeOut ms with no answer; it clears the field so
				// a later attempt can start a new timer.
				timer.cancel();
				timer = null;
				makeShortText(getString(R.string.string_exit_family_net_time_out_message));
				dismissProgressDialog();
			}
		};

		// A non-null timer means a request is already pending, so repeated taps neither start a
		// second request nor a second timer.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, timeOut);
			if (isCreate) {
				HttpFunction.requestDelGroup(MainApplication.GROUP_ITEM.getGroupId(),
						false, new RequestCallBack() {

							@Override
							public void callback(HttpResult result) {
								// A code of -101 gets the same handling as an unreachable server:
								// resources are closed and a timeout message is shown.
								if (result.getCode() == -101) {
									closeResource();
									MLog.makeText(getString(R.string.string_net_connect_timeout_message));
								} else {
									exitGroupResult(result);
								}
							}
						});
			} else {
				HttpFunction.requestExitGroup(
						MainApplication.GROUP_ITEM.getGroupId(), mainApplication
								.getInfo().getUserid(), false,
						new RequestCallBack() {

							@Override
							public void callback(HttpResult result) {
								if (result.getCode() == -101) {
									closeResource();
									MLog.makeText(getString(R.string.string_net_connect_timeout_message));
								} else {
									exitGroupResult(result);
								}
							}
						});
			}
		}
	}

	/**
	 * 退出家庭，创建家庭
	 */
	public void exitGroupResult(HttpResult result) {
		// A null result changes nothing here, so the progress bar and timer stay until the timeout
		// task clears them.
		if (result != null) {
			// On success, local caches, devices, the group, the light groups and the default gate
			// are all cleared before returning to MainActivity. The activity starts with no family
			// loaded.
			if (result.getError_code() == 0) {
				closeResource();
				// 清除全部缓存及SQLite表
				cacheUtil.cleanDataAndCache(true);

				makeLongText(getString(R.string.string_exit_family_success_message));
				commUtil.DelAllUserDevice();//删除所有用户设备

				MainApplication.GROUP_ITEM = null;
				cacheUtil.clearAllLightGroupInfo();//清除灯分组缓存
				CacheUtil.getInstance().setDefautGate(null);
				mainApplication.saveIsSetDefaultGate(null);

				startActivityAndFinishForTop(MainActivity.class);
			} else {
				closeResource();

				makeLongText(getString(R.string.string_exit_family_error_message));
			}
		}
	}

	/**
	 * 判断手机号码是否合法
	 * */
	public boolean isMobileNO(String mobiles) {
		// Matches exactly 11 digits starting with 1 and then 3, 5, 7 or 8; for example
		// "13812345678" passes and "12812345678" fails.
		String telRegex = "[1][3578]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 判断邮箱是否合法
	 * */
	public boolean isEmail(String email) {
		// A local part of letters, digits, "_", "-" or ".", then "@" and either dotted domain
		// labels ending in a 2–4 letter suffix or a bracketed dotted numeric address.
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 判断字符串是否为数字
	 * */
	public boolean isNumeric(String value) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(value);
		return isNum.matches();
	}
}

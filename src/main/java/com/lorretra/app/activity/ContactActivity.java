/*
 * Shows the phone's contacts as an alphabetical list for picking a home member, backed by the
 * static CacheUtil.CONTACT_LIST. Loading, sorting and photo lookups run on CachedThreadPool, and
 * each ends by posting "updateBitmap". handleMessage turns that message into a new search hint and
 * a fresh adapter list. The side letter bar jumps to a letter's first row, and the search box
 * filters by name substring or pinyin prefix. Scroll callbacks track the visible rows so that
 * photos are fetched only for those rows. A broadcast whose action is this class's name and whose
 * "params" is "updateContact" re-sorts the cache.
 */
package com.lorretra.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorretra.app.adapter.ContactAdapter;
import com.lorretra.app.item.ContactModel;
import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CachedThreadPool;
import com.lorretra.app.util.SQLiteOperator;
import com.lorretra.app.view.contact.CharacterParser;
import com.lorretra.app.view.contact.ClearEditText;
import com.lorretra.app.view.contact.PinnedHeaderListView;
import com.lorretra.app.view.contact.PinyinComparator;
import com.lorretra.app.view.contact.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录添加成员
 */
public class ContactActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private static final String TAG = "ContactActivity";
	private PinyinComparator pinyinComparator;
	private PinnedHeaderListView sortListView = null;
	private SideBar sideBar = null;
	private TextView dialog = null;
	private ContactAdapter adapter = null;
	private ClearEditText mClearEditText = null;
	/**
	 * currentPosition and totalItemSum bound the rows, first included and last excluded, whose
	 * photos updateContactBitmap loads; they change only while the search box is empty.
	 */
	private int currentPosition = 0;
	private int visibleItemCount = 0;
	private int totalItemSum = 0;
	/**
	 * Last scroll state reported by the list. It is -1 until one arrives and again after the
	 * search box is tapped, and while it is -1 onScroll shows no letter bubble.
	 */
	private int scrollState = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initByFindViewById();
		getPhoneContact();
		registerBroadcast();
	}

	private void initByFindViewById() {
		setContentView(R.layout.contact_layout);
		setPageTitle(getString(R.string.string_contact_title));
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no row carries that letter, and the list
				// then stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sideBar.setOnDispatchTouchEventListener(new SideBar.OnDispatchTouchEvent() {
			@Override
			public void onTouchActionUp() {
				if(mClearEditText.getText() != null && mClearEditText.getText().toString().equals("")) {
					currentPosition = sortListView.getFirstVisiblePosition();
					// 提前获取10条加快展示
					if (visibleItemCount == 0) {
						// Before any scroll the count is 0, so ten rows are assumed: with first
						// visible row 40, photos load for rows 40 to 49.
						visibleItemCount = 10;
					}
					totalItemSum = currentPosition + visibleItemCount;
					updateContactBitmap(currentPosition, totalItemSum);
				}
			}
		});

		sortListView = (PinnedHeaderListView) findViewById(R.id.country_lvcountry);
		View headerView = getLayoutInflater().inflate(R.layout.listview_item_header, sortListView, false);
		sortListView.setPinnedHeader(headerView);
		sortListView.setOnItemClickListener(this);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(textWatcher);//此处的用法和字符串搜索是一样的!
	}
	
	public void registerBroadcast() {
		IntentFilter filter = new IntentFilter(ContactActivity.class.getName());
		// Only senders holding RECEIVER_PERMISSION reach this receiver; it is unregistered in
		// onDestroy.
		registerReceiver(broadcastReceiver, filter, RECEIVER_PERMISSION, null);
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String params = intent.getStringExtra("params");
			if (params != null && params.trim().equals("updateContact")) {
				updatePhoneContact();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}


	public void getPhoneContact() {
		contactConvertSort();
		// The adapter starts with whatever list the cache holds now. The background sort puts a
		// new list object in the cache, which reaches the adapter only when handleMessage handles
		// "updateBitmap".
		adapter = new ContactAdapter(this, CacheUtil.CONTACT_LIST);
		sortListView.setAdapter(adapter);
		sortListView.setOnScrollListener(this);
	}

	
	public void updatePhoneContact() {
		contactConvertSort();
	}

	private CharacterParser characterParser = null;

	/**
	 * 通讯录提取并进行排序..
	 */
	public void contactConvertSort() {
		CachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The database is read only when the cache is null or empty; otherwise the
					// cached contacts are just re-sorted. The list is shown first, then photos
					// load for the window held in the fields when that line runs.
					if (CacheUtil.CONTACT_LIST == null || CacheUtil.CONTACT_LIST.size() == 0) {
						CacheUtil.CONTACT_LIST = SQLiteOperator.getInstance(ContactActivity.this).getPhoneContact();
						sortContact();
					} else {
						sortContact();
					}
					sendMessage("updateBitmap");
					// 加载当前可见范围的头像
					updateContactBitmap(currentPosition, totalItemSum);
				} catch (Exception e) {
					// A failure while loading or sorting is only printed, and the screen keeps the
					// list it already has.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sets each contact's sort letter to the upper-case first letter of its pinyin, or "#" when
	 * that is not A–Z or the pinyin is empty. It sorts a copy of CacheUtil.CONTACT_LIST and then
	 * puts the copy there, so a list that the screen is reading is never reordered.
	 */
	public void sortContact() {
		List<ContactModel> list = new ArrayList<ContactModel>(CacheUtil.CONTACT_LIST);
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).getName();
			String pinyin = characterParser.getSelling(name);
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				list.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				list.get(i).setSortLetters("#");
			}
		}
		// 根据a-z进行排序源数据
		Collections.sort(list, pinyinComparator);
		CacheUtil.CONTACT_LIST = list;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.filter_edit:
			// Tapping the search box resets the scroll state, so no letter bubble shows until the
			// list reports a new state.
			scrollState = -1;
			break;
		default:
			break;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			filterData(s.toString());
			mClearEditText.setCursorVisible(true);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private void filterData(String filterStr) {
		List<ContactModel> filterDateList = new ArrayList<ContactModel>();
		// With empty text the cached list itself is shown. Otherwise a contact matches when its
		// name contains the text or its pinyin starts with it, both compared case-sensitively,
		// e.g. "zh" matches names whose pinyin begins with "zh".
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = CacheUtil.CONTACT_LIST;
		} else {
			filterDateList.clear();
			for (ContactModel sortModel : CacheUtil.CONTACT_LIST) {
				String name = sortModel.getName();
				// 中文检索，拼音检索
                if ((name != null && name.indexOf(filterStr) != -1) || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 保存为家庭成员
		String userName = adapter.getItem(position).getName();
		// Dashes are stripped from the phone number before it is saved; a contact without a number
		// is not taken, as a member needs a phone number or mail.
		String userPhone = adapter.getItem(position).getPhone();
		if (userPhone == null) {
			makeShortText(getString(R.string.string_home_member_validate_phone));
			return;
		}
		saveHomeMember(userName, userPhone.replace("-", ""), false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Tracking and the pinned header run only while sideBar.event is -1 and the search box is
		// empty, so a filtered list never moves the photo window. Example: first visible 20 with 8
		// rows visible sets totalItemSum to 28, so rows 20 to 27 get photos.
		if(sideBar.event == -1 && mClearEditText.getText() != null && mClearEditText.getText().toString().equals("")) {
			if (view instanceof PinnedHeaderListView) {
				((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
			}
			currentPosition = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			// 提前获取10条加快展示
			if (visibleItemCount == 0) {
				this.visibleItemCount = 10;
			}
			totalItemSum = currentPosition + this.visibleItemCount;
			if (scrollState != -1) {
				dialog.setVisibility(View.VISIBLE);
				// The bubble shows the first character of the first visible contact's name from
				// the full cached list, or "#" when the name is empty.
				String name = CacheUtil.CONTACT_LIST.get(firstVisibleItem).getName();
				dialog.setText(TextUtils.isEmpty(name) ? "#" : name.substring(0, 1));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(sideBar.event == -1 && mClearEditText.getText() != null && mClearEditText.getText().toString().equals("")) {
			this.scrollState = scrollState;
			// Photos load only when scrolling stops, and the bubble is hidden 500 ms after any
			// state change.
			if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				updateContactBitmap(currentPosition, totalItemSum);
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.setVisibility(View.GONE);
				}
			}, 500);
		}
	}

	
	/**
	 * 更新搜索框提示的联系人数量并刷新列表
	 */
	@Override
	public void handleMessage(Message msg) {
		try {
			// Acts only when msg.obj is the text "updateBitmap"; any exception here, such as from
			// a null obj, is printed and ignored.
			if (msg.obj.toString().equals("updateBitmap")) {
				mClearEditText.setHint(getString(R.string.string_contact_search_title1) + CacheUtil.CONTACT_LIST.size() + getString(R.string.string_contact_search_title2));
				adapter.updateListView(CacheUtil.CONTACT_LIST);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 单起线程为对应的用户查询头像
	 * @param currentPosition
	 * @param totalItemSum
	 */
	private void updateContactBitmap(int currentPosition, int totalItemSum) {
		// The range is fixed when this is called; later scrolling starts another task rather than
		// changing this one.
		CachedThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						try {
							for (int i = currentPosition; i < totalItemSum; i++) {
								// Indices past the list's end are skipped, so a window reaching
								// beyond the last contact loads only the contacts that exist.
								if (CacheUtil.CONTACT_LIST != null && i < CacheUtil.CONTACT_LIST.size()) {
									ContactModel contactModel = CacheUtil.CONTACT_LIST.get(i);
									// Contacts that already hold a photo are not queried again. A
									// found photo is stored both in the shared map, keyed by
									// contact id, and on the model.
									if (contactModel.getPhoto() == null) {
										// 单独获取系统图片资源
										Bitmap bitmap = SQLiteOperator.getInstance(ContactActivity.this)
												.getPhoneContactPhoto(contactModel.getId());
										if (bitmap != null) {
											CacheUtil.SYNCHRONIZATION_CONTACT_PHOTO.put(contactModel.getId(), bitmap);
											contactModel.setPhoto(bitmap);
										}
									}
								}
							}
							// One "updateBitmap" is posted after the whole range, even when no
							// photo was found.
							sendMessage("updateBitmap");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

}

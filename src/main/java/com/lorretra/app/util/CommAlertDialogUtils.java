/*
 * Builds and shows Android dialogs from custom layouts: a guide overlay, an OK/Cancel confirm, a
 * bottom-styled confirm, an OK-only notice, a bottom list menu, a single-choice list and a
 * non-cancelable bottom progress box. Each constructor stores its text fields and then calls one
 * builder method, which shows a separate AlertDialog at once; the constructed object itself is
 * never shown. The builders read title, message, menuStrs and choose from fields, so those fields
 * must be set before the builder runs, as the constructors do. User choices come back through
 * OnButtonOkClickListener or OnListViewItemClickListener, and each dialog dismisses itself after
 * reporting.
 */
package com.lorretra.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.app.adapter.BottomMenuDialogAdapter;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommAlertDialogUtils extends AlertDialog{

	public static final String TAG = "CommAlertDialogUtils";
	/**
	 * Used by every builder to create the AlertDialog, and also by the list adapter and the
	 * resource lookup.
	 */
	private Context context;
	/**
	 * A null title or message leaves the layout's own text in place in the confirm, bottom confirm
	 * and OK-only dialogs.
	 */
	private String title = null;
	private String message = null;
	/**
	 * Items for the two list dialogs; a click reports an index into this array.
	 */
	private String[] menuStrs = null;
	/**
	 * Index preselected in the single-choice dialog, where 0 checks the first item; -1 leaves none
	 * checked, as Android's setSingleChoiceItems defines.
	 */
	private int choose = 0;

	/**
	 * 订制新手引导弹出框
	 * @param context
	 * @param onButtonOkClickListener
	 */
	public CommAlertDialogUtils(Context context, OnButtonOkClickListener onButtonOkClickListener) {
		super(context);
		this.context = context;
		// Shows the guide at once; the returned dialog is not kept, so this object holds no handle
		// to close it.
		getGuideDialog(onButtonOkClickListener);
	}

	/**
	 * 订制升级加载框
	 * @param context
	 * @param message
	 */
	public CommAlertDialogUtils(Context context, String message, AlertDialog dialog) {
		super(context);
		this.context = context;
		this.message = message;
		// The dialog is created and held by the caller: it is shown here, and because the user
		// cannot cancel it, the caller must dismiss it when the work ends.
		getBottomProgress(dialog);
	}

	/**
	 * 订制确认框(重要事情，需用户思考之后选择OK或Cancel）
	 * @param context
	 * @param title
	 * @param message
	 * @param onButtonOkClickListener
	 */
	public CommAlertDialogUtils(Context context, String title, String message, OnButtonOkClickListener onButtonOkClickListener){
		super(context);
		this.context = context;
		this.title = title;
		this.message = message;
		getBottomConfirmDialog(onButtonOkClickListener);
	}

	/**
	 * 订制弹出框
	 * @param context
	 * @param title
	 * @param message
	 * @param isConfirm(是否是确认框)
	 * @param onButtonOkClickListener
	 */
	public CommAlertDialogUtils(Context context, String title, String message, boolean isConfirm, OnButtonOkClickListener onButtonOkClickListener){
		super(context);
		this.context = context;
		this.title = title;
		this.message = message;
		// true gives OK and Cancel buttons with confirm_layout; false gives an OK-only dialog with
		// cancel_layout.
		if(isConfirm){
			getConfirmDialog(onButtonOkClickListener);
		}else{
			getCancelDialog(onButtonOkClickListener);
		}
	}

	/**
	 * 订制单选列表框
	 * @param context
	 * @param title
	 * @param menuStrs
	 * @param choose
	 * @param onButtonOkClickListener
	 */
	public CommAlertDialogUtils(Context context, String title, String[] menuStrs, int choose, OnButtonOkClickListener onButtonOkClickListener){
		super(context);
		this.context = context;
		this.title = title;
		this.menuStrs = menuStrs;
		this.choose = choose;
		getSingleChoiceDialog(onButtonOkClickListener);
	}

	public CommAlertDialogUtils(Context context, String title, String[] menuStrs, OnListViewItemClickListener onListViewItemClickListener){
		super(context);
		this.context = context;
		this.title = title;
		this.menuStrs = menuStrs;
		// menuStrs must be non-null here, since getChooseDialog copies it into a list.
		getChooseDialog(onListViewItemClickListener);
	}

	/**
	 * 新手引导弹出框
	 * @return
	 */
	public AlertDialog getGuideDialog(final OnButtonOkClickListener onButtonOkClickListener){
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		final AlertDialog dialog = build.create();
		// show() comes before setContentView so the custom layout replaces the builder's default
		// content and findViewById can find the layout's views; the window size set next makes the
		// dialog full width and as tall as its content.
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.guide1_layout);

		final RelativeLayout guide_layout = (RelativeLayout) dialog.findViewById(R.id.guide_layout);
		final ImageView guide_iv = (ImageView) dialog.findViewById(R.id.guide_iv);

		// Taps on the background layout and on the image both only dismiss; the listener passed in
		// is not called by this dialog.
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(v == guide_layout){
					dialog.dismiss();

				}else if(v == guide_iv){
					dialog.dismiss();
				}
			}
		};

		guide_layout.setOnClickListener(listener);
		guide_iv.setOnClickListener(listener);
		return dialog;
	}

	/**
	 * 确认框(重要事情，需用户思考之后选择OK或Cancel）
	 * @return
	 */
	public AlertDialog getConfirmDialog(final OnButtonOkClickListener onButtonOkClickListener){
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		final AlertDialog dialog = build.create();
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.confirm_layout);

		TextView confirm_title = (TextView) dialog.findViewById(R.id.confirm_title);
		TextView confirm_content = (TextView) dialog.findViewById(R.id.confirm_content);
		final Button ok = (Button) dialog.findViewById(R.id.ok);
		final Button cancel = (Button) dialog.findViewById(R.id.cancel);

		if(title != null){
			confirm_title.setText(title);
		}
		if(message != null){
			confirm_content.setText(message);
		}

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == ok){
					// OK always reports which = 1; Cancel, back or an outside tap only dismiss, so
					// the callback runs only on an explicit OK.
					onButtonOkClickListener.onButtonOkClick(1);
					dialog.dismiss();
				}else if(v == cancel){
					dialog.dismiss();
				}

			}
		};

		ok.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		return dialog;
	}

	/**
	 * 底部布局的弹出框
	 * @return
	 */
	public AlertDialog getBottomConfirmDialog(final OnButtonOkClickListener onButtonOkClickListener){
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		final AlertDialog dialog = build.create();
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Same flow as getConfirmDialog, but laid out with logout_layout and its own title and
		// content ids.
		dialog.setContentView(R.layout.logout_layout);

		TextView logout_title = (TextView) dialog.findViewById(R.id.logout_title);
		TextView logout_content = (TextView) dialog.findViewById(R.id.logout_content);
		final Button ok = (Button) dialog.findViewById(R.id.ok);
		final Button cancel = (Button) dialog.findViewById(R.id.cancel);

		if(title != null){
			logout_title.setText(title);
		}
		if(message != null){
			logout_content.setText(message);
		}

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == ok){
					onButtonOkClickListener.onButtonOkClick(1);
					dialog.dismiss();
				}else if(v == cancel){
					dialog.dismiss();
				}
			}
		};

		ok.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		return dialog;
	}

	/**
	 * 只有确认的弹出框
	 * @return
	 */
	public AlertDialog getCancelDialog(final OnButtonOkClickListener onButtonOkClickListener){
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		final AlertDialog dialog = build.create();
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.cancel_layout);

		TextView cancel_title = (TextView) dialog.findViewById(R.id.cancel_title);
		TextView cancel_content = (TextView) dialog.findViewById(R.id.cancel_content);
		final Button ok = (Button) dialog.findViewById(R.id.ok);

		if(title != null){
			cancel_title.setText(title);
		}
		if(message != null){
			cancel_content.setText(message);
		}

		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == ok){
					// The only button reports 1 and closes; back or outside taps close without
					// calling the listener.
					onButtonOkClickListener.onButtonOkClick(1);
					dialog.dismiss();
				}
			}
		};

		ok.setOnClickListener(listener);
		return dialog;
	}

	/**
	 * 订制BottomDialog的dialog框
	 * @return
	 */
	public AlertDialog getChooseDialog(final OnListViewItemClickListener onListViewItemClickListener){
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		final AlertDialog dialog = build.create();
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.bottom_dialog);
		ListView bottom_listview = (ListView) dialog.findViewById(R.id.bottom_listview);
		List<String> bottomList = new ArrayList<String>();
		// Copies menuStrs into a list for the adapter; a null menuStrs throws here before any item
		// shows.
		Collections.addAll(bottomList, menuStrs);
		final BottomMenuDialogAdapter bottomDialogAdapter = new BottomMenuDialogAdapter(context, bottomList);

		bottom_listview.setSelection(0);
		bottom_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		bottom_listview.setAdapter(bottomDialogAdapter);

		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position goes into the app-wide MainApplication.CUR_POS before the
				// callback, so code reading it sees the new choice; the callback also gets
				// menuStrs[position] as its text, e.g. position 2 of {"A","B","C"} gives "C".
				MainApplication.CUR_POS = position;
				onListViewItemClickListener.onItemClick(parent, view, position, id, menuStrs[position]);
				// Redraws the list rows before the dialog closes.
				bottomDialogAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		};
		bottom_listview.setOnItemClickListener(listener);
		// Gravity is set after show(), anchoring the window to the screen bottom like a sheet.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return dialog;
	}

	/**
	 * BUTTON List集合
	 * @return
	 */
	public AlertDialog getSingleChoiceDialog(final OnButtonOkClickListener onButtonOkClickListener){
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setSingleChoiceItems(menuStrs, choose, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// whichButton is the tapped item's index, so one tap both reports and
						// closes; the Cancel button has a null listener and only closes, without
						// calling back.
						onButtonOkClickListener.onButtonOkClick(whichButton);
						dialog.dismiss();
					}
				})
				.setNegativeButton(context.getResources().getString(R.string.string_dialog_button_cancel), null)
				.show();
		return dialog;
	}

	/**
	 * 订制升级加载框
	 * @return
	 */
	public AlertDialog getBottomProgress(AlertDialog dialog){
		dialog.show();
		// Back and outside taps cannot close this box, so only the caller's dismiss ends it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(R.layout.bottom_progress_layout);

		TextView textView = (TextView) dialog.findViewById(R.id.text);
		// message is set without a null check; a null message gives an empty text view.
		textView.setText(message);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return dialog;
	}

	/**
	 * which is 1 for OK in the button dialogs and the chosen item index in the single-choice
	 * dialog.
	 */
	public interface OnButtonOkClickListener{
		public void onButtonOkClick(int which);
	}

	public interface OnListViewItemClickListener{
		/**
		 * msg is the menu text at position.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id, String msg);
	}

}

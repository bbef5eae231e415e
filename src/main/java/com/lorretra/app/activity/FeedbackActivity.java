/*
 * Collects feedback made of a question picked from the feedback_question string array plus free
 * text, and sends it with the user's id. The picked question is kept only as the text of
 * spinner_text, which is read back as the title on send. A progress view covers the request until
 * its callback arrives.
 */
package com.lorretra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;

/**
 * 意见反馈设置
 */
public class FeedbackActivity extends BaseActivity {
	protected static final String TAG = "FeedbackActivity";
	// 选择问题
	protected String[] question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		setPageTitle(getString(R.string.string_feedback_title));
		question = getResources().getStringArray(R.array.feedback_question);
		setPageBottomTitleImageByCreate(R.drawable.selector_send);
		setPageBottom(getString(R.string.string_feedback_send));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.back:
			this.finish();
			break;
		case R.id.question_spinner://问题
			showMenuDialog(question, new OnMenuItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id, String text) {
					TextView textView = (TextView) findViewById(R.id.spinner_text);
					// Writes the chosen question into spinner_text. Whatever that view shows when
					// sending becomes the title below.
					textView.setText(question[position]);
					dismissMenuDialog(position);
				}
			});
			break;
		case R.id.btn_add://发送请求
			showBottomProgress(getString(R.string.string_current_submit_message));
			TextView textView = (TextView) findViewById(R.id.spinner_text);
			EditText edit_text = (EditText) findViewById(R.id.edit_text);
			String title = textView.getText().toString();
			String content = edit_text.getText().toString();
			HttpFunction.requestSubFeedback(title, content, "", mainApplication.getInfo().getUserid(), false, new RequestCallBack() {
				@Override
				public void callback(HttpResult httpResult) {
					dismissProgressDialog();
					// Success needs both HTTP 200 and error code 0. In either case the page stays
					// open and the typed text is kept.
					if (httpResult.getCode() == 200 && httpResult.getError_code() == 0) {
						makeShortText(getString(R.string.string_current_submit_success_message));
					} else {
						makeShortText("反馈信息提交失败");
					}
				}
			});
			break;
		default:
			break;
		}

	}
}

/*
 * Registration step one: the user enters a phone number or email, requests a verification code,
 * and then moves on with that code to RegisterTwoActivity. check() sorts the account text into
 * type "1" (phone) or "2" (email) and stores both in fields that the code request and the next
 * screen read. A successful code request sends message 1, which disables the code button and
 * starts a countdown. timerRun then sends message 3 for each step and message 2 at zero, and
 * handleMessage applies every change to the button. A code that arrives through updateUI is
 * written into edit_code via message 4.
 */
package com.lorretra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.lorretra.app.util.Tools;
import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;

public class RegisterActivity extends BaseActivity {
    protected static final String TAG = "RegisterActivity";

    /**
     * Seconds left before the code button is enabled again; it is reset to 60 when the countdown
     * ends, so the next request starts from the full count.
     */
    private int count = 60;
    private EditText register_content = null;
    private EditText edit_code = null;
    private String type = null;
    private String text = null;
    /**
     * Code received through updateUI, held until handleMessage case 4 copies it into edit_code.
     */
    private String code = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initByFindViewById();
    }

    public void timerRun() {
        super.timerRun();
        // The decrement comes first, so the first tick shows 59 and the label reaches 1 before
        // count hits 0 and the reset branch runs.
        --count;
        if (count > 0) {
            sendMessage(3, count + "秒后重新获取");
        } else {
            count = 60;
            sendMessageForWhat(2);
        }
    }

    public void initByFindViewById() {
        setContentView(R.layout.register_layout);
        setPageTitle(getString(R.string.string_register));

        register_content = (EditText) findViewById(R.id.register_content);
        edit_code = (EditText) findViewById(R.id.edit_code);
    }

    /**
     * Returns false and focuses the account field when the text is neither a phone number nor an
     * email; on success it leaves text and type set for the caller, which sends them on.
     */
    private boolean check() {
        boolean result = true;
        text = register_content.getText().toString();
        if (Tools.isMobileNO(text)) {
            type = "1";// 表示注册方式为手机方式注册
        } else if (Tools.isEmail(text)) {
            type = "2";// 表示注册方式为邮件方式注册
        } else {
            makeShortText("填写账号信息不是手机号或邮箱地址");
            register_content.setFocusable(true);
            register_content.requestFocus();
            result = false;
        }
        return result;
    }

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.get_code:// 获取验证码
                if (check()) {
                    HttpFunction.requestCode(true, type, text, false, new RequestCallBack() {
                        @Override
                        public void callback(HttpResult result) {
                            // Error code 1001 shows the server's own message, and 0 means the code
                            // was sent and starts the countdown through message 1; a null result
                            // or any other code gets a generic server-error toast.
                            if (result != null && result.getError_code() == 1001) {
                                RegisterActivity.this.makeShortText(result.getMessage_cn());
                            } else if (result != null && result.getError_code() == 0) {
                                sendMessageForWhat(1);
                            } else {
                                RegisterActivity.this.makeShortText("请求验证码错误，请检查服务器");
                            }
                        }

                    });
                }
                break;
            case R.id.register_btn:// 注册新用户
                // Blank input gets its own prompt here, before check(), which would otherwise
                // report it only as neither a phone number nor an email.
                if (register_content.getText() == null
                        || register_content.getText().toString().trim().equals("")) {
                    makeShortText("请填写邮箱或者手机号码");
                    register_content.setFocusable(true);
                    register_content.requestFocus();
                } else {
                    if (check()) {
                        if (edit_code.getText() != null
                                && !edit_code.getText().toString().trim().equals("")) {
                            // Passes the typed code, with the type and account text set by
                            // check(), as the extras "code", "type" and "text".
                            startActivity(RegisterTwoActivity.class, "code", edit_code.getText()
                                    .toString(), "type", type, "text", text);
                        } else {
                            makeShortText("请填写验证码");
                            edit_code.setFocusable(true);
                            edit_code.requestFocus();
                        }
                    }
                }
                break;
        }
    }



    public void updateUI(Context context, String action, Intent intent) {
        // An action containing "code" is read as "prefix:value", so "code:4821" sets code to
        // "4821".
        if (action != null
                && action.trim().indexOf("code") != -1) {
            code = action.split(":")[1];
            sendMessageForWhat(4);
        }
        super.updateUI(context, action, intent);

    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Button get_btn = (Button) findViewById(R.id.get_code);
        switch (msg.what) {
            case 1:
                schedule(1000, 1000);
                get_btn.setEnabled(false);
                break;
            case 2:
                get_btn.setEnabled(true);
                cancelTimer();
                get_btn.setText(getString(R.string.string_register_content6));
                break;
            case 3:
                get_btn.setText(String.valueOf(msg.obj));
                break;
            case 4:
                edit_code.setText(code);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press while the code field is blank, this returns false without
        // calling the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (edit_code.getText() == null
                    || edit_code.getText().toString().trim().equals("")) {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Second step of a password reset: it collects a new password twice, checks it, and submits it
 * with the account, account type and verification code passed in the launching Intent. The click
 * handler checks in a fixed order: new password not blank, confirmation not blank, then both equal
 * after trimming. The first failing check shows a toast and leaves the switch with break, so the
 * later checks and the request are skipped. Only a result with HTTP code 200 and error code 0
 * moves the flow on to ForgetPwd3Activity.
 */
package com.lorretra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;

public class ForgetPwd2Activity extends BaseActivity {
    
    protected static final String TAG = "ForgetPwd2Activity";
    
    private EditText reset_new_pwd = null;
    private EditText reset_confirm_new_pwd = null;
    
    /**
     * Filled in initByFindViewById from the Intent extras "text", "type" and "code"; a missing
     * extra leaves null, which is passed to requestForgetPwd as it is.
     */
    private String phone = null;
    private String type = null;
    private String code = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initByFindViewById();
    }
    
    public void initByFindViewById() {
        this.setContentView(R.layout.forget_pwd_layout2);
        setPageTitle(getString(R.string.string_forget_pwd));
        reset_new_pwd = (EditText) findViewById(R.id.reset_new_pwd);
        reset_confirm_new_pwd = (EditText) findViewById(R.id.reset_confirm_new_pwd);
        phone = getIntent().getStringExtra("text");
        type = getIntent().getStringExtra("type");
        code = getIntent().getStringExtra("code");
    }
    
    @Override
    public void onClick(View v) {
         super.onClick(v);
         switch (v.getId()) {
             //返回
             case R.id.back:
                 finish();
                 break;
                 
            case R.id.forget_btn:{
            
                    // Blank means empty after trim, so a password made only of spaces is rejected;
                    // the empty then-branch lets valid input fall through to the next check.
                    if(reset_new_pwd.getText()!=null&&!reset_new_pwd.getText().toString().trim().equals("")){
                        
                    }else{
                        makeShortText("密码不能为空");
                        reset_new_pwd.setFocusable(true);
                        reset_new_pwd.requestFocus();
                        break;
                    }
                    
                    if(reset_confirm_new_pwd.getText()!=null&&!reset_confirm_new_pwd.getText().toString().trim().equals("")){
                        
                    }else{
                        reset_confirm_new_pwd.setFocusable(true);
                        reset_confirm_new_pwd.requestFocus();
                        makeShortText("确认密码不能为空");
                        break;
                    }
                    
                    // Both sides are compared after trim, so "abc " and "abc" count as the same
                    // password, and the trimmed "abc" is what gets sent.
                    if(reset_confirm_new_pwd.getText()!=null&&reset_new_pwd.getText()!=null&&!reset_confirm_new_pwd.getText().toString().trim().equals(reset_new_pwd.getText().toString().trim())){
                        
                        makeShortText("两次密码不同");
                         break;
                     }
                    String new_pwd = reset_new_pwd.getText().toString().trim();
                    
                    RequestCallBack requestCallBack = new RequestCallBack() {
                        
                        @Override
                        public void callback(HttpResult result) {
                            // Success needs both HTTP code 200 and error code 0; any other pair,
                            // for example 200 with error code 3, shows the reset-failed toast and
                            // stays on this screen.
                            if(result.getCode() == 200&&result.getError_code() == 0){
                                startActivity(ForgetPwd3Activity.class);
                            }else{
                                makeShortText("密码重置失败");
                            }
                        }
                    };
                    
                    HttpFunction.requestForgetPwd(type,phone,code,new_pwd,false,requestCallBack);
                break;
            }
            
             default:
                 break;
         }
    }

}

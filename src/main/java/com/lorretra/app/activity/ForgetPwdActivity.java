/*
 * First step of a password reset: it reads an account typed as a mobile number or an email
 * address, classifies it, and asks the server to send a verification code. The click handler
 * checks the input in order: not blank, then long enough or an email, then mobile or email. It
 * leaves the switch with break at the first failure. When the request succeeds, the callback
 * passes the entered text and its type code to ForgetPwd1Activity as the extras "text" and "type".
 */
package com.lorretra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;
import com.lorretra.app.util.Tools;
import com.galvitor.library.http.HttpFunction;
import com.galvitor.library.http.HttpResult;
import com.galvitor.library.http.RequestCallBack;

public class ForgetPwdActivity extends BaseActivity {
    
    protected static final String TAG = "ForgetPwdActivity";
    
    private EditText forget_content_btn = null;
    
    /**
     * Written by each submit click and read by the request callback only when it runs, so the
     * callback forwards whatever the latest click stored.
     */
    String text = null;
    String type = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initByFindViewById();
    }
    
    public void initByFindViewById() {
        this.setContentView(R.layout.forget_pwd_layout);
        setPageTitle(getString(R.string.string_forget_pwd));
        forget_content_btn = (EditText) findViewById(R.id.forget_content_btn);
    }
    
    @Override
    public void onClick(View v) {
         super.onClick(v);
         switch (v.getId()) {
             //返回
             case R.id.back:
                 finish();
                 break;
            case R.id.forget_btn:
                     // Blank means empty after trim; the empty then-branch lets valid input fall
                     // through to the next check.
                     if(forget_content_btn.getText()!=null&&!forget_content_btn.getText().toString().trim().equals("")){
                         
                     }else{
                         makeShortText("请填写邮箱或者手机号码");
                         forget_content_btn.setFocusable(true);
                         forget_content_btn.requestFocus();
                         break;
                     }
                     
                     // 少于11个字符且不是邮箱的输入不做处理
                     if(forget_content_btn.getText()!=null&&forget_content_btn.getText().length()<11&&!Tools.isEmail(forget_content_btn.getText().toString())){
                         // Input shorter than 11 characters that Tools.isEmail rejects is dropped
                         // here without any toast, so "12345" silently does nothing.
                         break;
                     }
                     
                      // Unlike the blank check, this value is not trimmed, so any surrounding
                      // spaces reach isMobileNO, isEmail and the request.
                      text = forget_content_btn.getText().toString();
                     
                    // The type sent to the server is "1" when isMobileNO accepts the text and "2"
                    // when only isEmail does; the mobile test is tried first, so it wins if both
                    // would accept.
                    if(Tools.isMobileNO(text)){
                        type = "1";
                     }else if(Tools.isEmail(text)){
                         type = "2";
                     }else{
                         makeShortText("填写账号信息不是手机号或邮箱地址");
                         forget_content_btn.setFocusable(true);
                         forget_content_btn.requestFocus();
                         break;
                     }
                    
                    RequestCallBack requestCallBack = new RequestCallBack() {
                        
                        @Override
                        public void callback(HttpResult result) {
                            if(result.getCode() == 200&&result.getError_code() == 0){
                                Bundle bundle = new Bundle();
                                bundle.putString("text", text);
                                bundle.putString("type", type);
                                startActivityByParam(ForgetPwd1Activity.class,bundle);
                            }else{
                                makeShortText("请求验证码错误，请检查服务器");
                            }
                        }
                    };
                    HttpFunction.requestCode(false,type, text,false,requestCallBack);
                 break;
             default:
                 break;
         }
    }

}

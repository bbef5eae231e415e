/*
 * Final confirmation screen of the password reset, showing only its layout. Both the back control
 * and the finish button open LoginActivity and close this screen, so the back control leads to
 * login instead of simply closing this screen.
 */
package com.lorretra.app.activity;

import android.os.Bundle;
import android.view.View;

import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.R;

public class ForgetPwd3Activity extends BaseActivity {
    
    protected static final String TAG = "ForgetPwd3Activity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initByFindViewById();
    }
    
    public void initByFindViewById() {
        this.setContentView(R.layout.forget_pwd_layout3);
        setPageTitle(getString(R.string.string_forget_pwd));
    }
    
    @Override
    public void onClick(View v) {
         super.onClick(v);
         switch (v.getId()) {
             //返回
             case R.id.back:
                 startActivityAndFinish(LoginActivity.class);
                 break;
                 
             case R.id.forget_finish_btn:
                 startActivityAndFinish(LoginActivity.class);
                 break;
                 
             default:
                 break;
         }
    }

}

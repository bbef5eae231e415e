package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the umeng social SDK's WeChat callback activity (no served package): a plain Activity.
 */
public class WXCallbackActivity extends Activity {
}

/*
 * Receives WeChat callbacks through the Umeng WXCallbackActivity, with its behavior unchanged.
 */
package com.lorretra.app.light.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}

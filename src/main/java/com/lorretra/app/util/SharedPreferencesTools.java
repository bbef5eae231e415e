/*
 * Wraps a caller-supplied SharedPreferences with setters for login details, update flags, the
 * default gateway and light group, guide state and scene values. Every setter commits
 * synchronously and ignores commit's result; userIsLogin reads the two login keys back.
 */
package com.lorretra.app.util;

import android.content.SharedPreferences;

/**
 * 描述: 用于保存配置信息
 */
public class SharedPreferencesTools {
    public SharedPreferences sharedPreferences = null;
    public SharedPreferencesTools(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;

    }
    // 保存手机号码和密码
    public void saveUserInfo(String phoneNum, String password) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("phoneNum", phoneNum);
        editor.putString("password", password);
        editor.commit();
    }

    // 清空密码
    public void clearPwd() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Putting null for a key removes it in SharedPreferences, so userIsLogin then returns
        // false while phoneNum stays stored.
        editor.putString("password", null);
        editor.commit();
    }

    // 是否OTA升级
    public void saveIsOtaUpdate(boolean isOtaUpdate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isOtaUpdate", isOtaUpdate);
        editor.commit();
    }

    // 是否是APK升级
    public void saveIsUpload(boolean isUpload) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isUpload", isUpload);
        editor.commit();
    }

    // 手机号码和密码都已保存时视为已登录
    public boolean userIsLogin() {
        String phoneNum = sharedPreferences.getString("phoneNum", null);
        String password = sharedPreferences.getString("password", null);
        // Login status depends only on both keys being present; the stored values themselves are
        // not checked.
        if (phoneNum == null || password == null) {
            return false;
        } else {
            return true;
        }
    }

    // 保存默认网关
    public void saveSetDefaultGate(String id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("gateId", id);
        editor.commit();
    }

    // 保存默认灯组
    public void saveSetDefaultLightGroup(String id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lightGroupId", id);
        editor.commit();
    }

    // 是否第一次进入APP后第一次进入主界面
    public void saveFirstGuide(boolean isFirst) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAoduoGuideFirst", isFirst);
        editor.commit();
    }

    //保存模式选择
    public void saveLightScene(String id){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lightSceneId", id);
        editor.commit();
    }

    //保存自定义模式值
    public void saveCustomSceneValue(String upSceneValue, String downSceneValue){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("upSceneValue",upSceneValue);
        // Readers must use these exact key strings, spelled as here, to get the two values back.
        editor.putString("downSceneVlaue",downSceneValue);
        editor.commit();
    }

}

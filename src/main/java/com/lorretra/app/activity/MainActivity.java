package com.lorretra.app.activity;

import com.lorretra.app.light.BaseActivity;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
}

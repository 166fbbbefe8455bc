/*
 * Base screen that fixes the startup order: the preference helper is obtained first, then
 * subclasses look up views, load data and attach listeners, in that order.
 */
package com.caldanor.ZTB;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.caldanor.ZTB.db.UserInfoSharedPreferences;

/**
 * 界面基类：创建时取得本地存储工具，依次查找控件、初始化数据、设置监听
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected UserInfoSharedPreferences mSPUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the three hooks run, so initData and setListener can already read stored
		// user fields.
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		findViewById();
		initData();
		setListener();
	}

	public abstract void findViewById();

	public abstract void initData();

	public abstract void setListener();
}

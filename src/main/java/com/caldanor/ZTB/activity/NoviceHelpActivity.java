/*
 * Shows the first-run guide pages in a ViewPager. When a page image is tapped, it marks the user
 * as no longer new and closes. If the guide was started with fromWhere set to 1, it first opens
 * MainActivity with a fade. Any other value, or no extra, simply returns to whatever started it.
 */
package com.caldanor.ZTB.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caldanor.ZTB.BaseActivity;
import com.caldanor.ZTB.R;
import com.caldanor.ZTB.adapter.NoviceHelpAdapter;
import com.caldanor.ZTB.interfaces.NoviceHelpOnitemClickListem;
import com.caldanor.ZTB.main.MainActivity;
import com.caldanor.ZTB.view.CaldanorImageView;

/**
 *   新手指导界面
 */
public class NoviceHelpActivity extends BaseActivity implements NoviceHelpOnitemClickListem {

	// 引导页面的ViewPager
	private ViewPager viewPager;
	// 设置viewPagerAdapter的适配器
	private NoviceHelpAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_novice_help);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		// Must run before initData, which hands the adapter to this pager.
		viewPager = (ViewPager) findViewById(R.id.activity_novice_help_vp);
	}

	@Override
	public void initData() {
		// 设置viewPager的显示内容
		adapter = new NoviceHelpAdapter(this, this);

		viewPager.setAdapter(adapter);
	}
	@Override
	public void setListener() {
		
	}
	@Override
	public void onClick(View v) {

	}

	/**
	 * 监听adapter中图片点击的事件
	 */
	@Override
	public void itemOnClick() {// 点击之后按来源决定是否显示主页面,并结束自己
		// Stops a second tap during the same closing from starting MainActivity twice.
		if (isFinishing()) {// 一次滑动只进入一次主界面
			return;
		}
		if (getIntent().getIntExtra("fromWhere", 0) == 1) {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			//下面activity切换动画
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		SharedPreferences preferences = getSharedPreferences("SHARE", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before finish runs.
		preferences.edit().putBoolean("isNewUser", false).commit();
		finish();
	}

	@Override
	protected void onDestroy() {
		/*
		 * 当activity将要结束的时候，设置viewPager中每个子view的资源销毁。
		 */
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			CaldanorImageView item1 = (CaldanorImageView) viewPager.getChildAt(i);
			item1.recycle();
		}

		super.onDestroy();
	}
}

/*
 * Lets a signed-in user change the company and city kept in UserInfoSharedPreferences. onCreate
 * fills both fields from the stored values. The confirm button runs checkEdit, and only if it
 * passes and the device is online, sends an XML request built by generateString to the
 * userConcernSetting method. On success the activity returns result code 50 with the new company
 * and city as extras and closes. On failure it stays open so the user can try again.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.util.StringUtil;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.network.LoadAsyncTask;
import com.caldanor.ZTB.util.network.LoadAsyncTaskListener;
import com.caldanor.ZTB.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 编辑用户的公司和城市
 */
public class EditAccountInfo extends Activity implements View.OnClickListener,
		LoadAsyncTaskListener {

	/**
	 * Both fields are filled in onCreate, then read and trimmed by checkEdit, generateString and
	 * onLoadComplete.
	 */
	private EditText mComp, mCity;
	private UserInfoSharedPreferences mSPUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_account_info);
		
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		mComp = (EditText) findViewById(R.id.comp_et);
		mComp.setText(mSPUtil.getCompany());
		
		mCity = (EditText) findViewById(R.id.city_et);
		mCity.setText(mSPUtil.getCity());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		case R.id.confirm_bt:
			if (checkEdit()) {
				loadTask();
			}
			break;
		}

	}

	private void loadTask() {
		if (NetworkUtil.isConnect(this)) {
			// The request is built only after checkEdit has passed, so both values are non-empty
			// and match StringUtil.stringFormat.
			String param = generateString();
			LoadAsyncTask task = new LoadAsyncTask(this, param,
					"userConcernSetting", true, this);
			task.execute();
		} else {
			ToastUtil.showShort(this, "网络不给力");
		}
	}

	/***
	 * 
	 * @return 需要提交字符串
	 */
	private String generateString() {
		// Combines the two edited, trimmed values with the stored user name, industry, time and
		// province, so a save resends the whole profile with only company and city changed; values
		// go into the tags exactly as they are.
		return "<bidApp>" + "<userName>" + mSPUtil.getUserName()
				+ "</userName>" + "<companyName>"
				+ mComp.getText().toString().trim() + "</companyName>"
				+ "<city>" + mCity.getText().toString().trim() + "</city>"
				+ "<industryName>" + mSPUtil.getIndustry() + "</industryName>"
				+ "<timeQuantum>" + mSPUtil.getTime() + "</timeQuantum>"
				+ "<province>" + mSPUtil.getProvince() + "</province>"
				+ "</bidApp>";
	}

	/**
	 * 判断填写内容是否符合要求
	 * 
	 * @return true or false
	 */
	private boolean checkEdit() {
		// Checks run in a fixed order and only the first failure is shown: empty company, empty
		// city, company format, city format. For example, an empty company with a badly formed
		// city reports only the company.
		String comp = mComp.getText().toString().trim();
		String city = mCity.getText().toString().trim();

		if (comp.equals("")) {
			ToastUtil.showShort(this,"公司名不能为空");
		} else if (city.equals("")) {
			ToastUtil.showShort(this,"城市名不能为空");
		} else if (!StringUtil.stringFormat(comp)) {
			ToastUtil.showShort(this,"公司名不符合规范");
		} else {
			if (StringUtil.stringFormat(city)) {
				return true;
			}else{
				ToastUtil.showShort(this,"城市名不符合规范");
			}
		}
		return false;
	}

	@Override
	public void onLoadComplete(Object object, List<TenderItem> mDatas,
			String tendersNum) {
		// The caller receives result code 50 and reads the new values from the company and city
		// extras.
		Intent mIntent = new Intent();
		mIntent.putExtra("company", mComp.getText().toString().trim());
		mIntent.putExtra("city", mCity.getText().toString().trim());
		setResult(50, mIntent);
		
		ToastUtil.showLong(this, "修改成功");
		finish();
	}

	@Override
	public void onLoadFailed(Object object) {
		ToastUtil.showLong(this, "修改失败");
	}

}

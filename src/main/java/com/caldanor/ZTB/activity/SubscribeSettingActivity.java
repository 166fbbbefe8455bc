/*
 * Shows the saved tender subscription (area, industry, time range), lets the user change each
 * through a picker activity, and submits the choice to the server. All three pickers are started
 * with request code 1000 and reply with result code 1, 2 or 3, which onActivityResult uses to
 * update the matching TextView and, for the time range, mDataPos. The commit button calls
 * loadTask, which builds an XML request from the views and the stored user profile and runs it
 * through LoadAsyncTask with this activity as listener. Only onLoadComplete writes the shown
 * values back to UserInfoSharedPreferences; success and failure both finish the activity.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.network.LoadAsyncTask;
import com.caldanor.ZTB.util.network.LoadAsyncTaskListener;
import com.caldanor.ZTB.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 招标订阅设置
 * 
 */
public class SubscribeSettingActivity extends Activity implements
		View.OnClickListener, LoadAsyncTaskListener {
	private TextView mArea, mIndustry, mData;
	/**
	 * Values as displayed when the screen opened: the saved area (全国 when none is saved), the
	 * industry, and the time label; checkIsChangeValue compares the current text against them.
	 */
	private String city_b, industry_b, data_b;
	UserInfoSharedPreferences mSPUtil;
	/**
	 * Index of the chosen time range, sent as timeQuantum and saved as "time_word". It starts as
	 * the saved index, or 3 when none is saved, until the date picker returns a "pos".
	 */
	private int mDataPos = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subsetting);

		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		city_b = mSPUtil.getString("province_word", "");
		industry_b = mSPUtil.getString("industry_word", "");
		data_b = mSPUtil.getString("time_word", "");
		// Only a single digit from 0 to 3 is parsed, so an empty or other saved value keeps the
		// default index 3 and parseInt cannot throw.
		if (data_b.matches("[0-3]")) {
			mDataPos = Integer.parseInt(data_b);
		}
		// Turns the saved index into its label, e.g. "1" becomes 最近一周; any other saved text is
		// shown unchanged.
		if (data_b.equals("0")) {
			data_b = "最近三天";
		} else if (data_b.equals("1")) {
			data_b = "最近一周";
		} else if (data_b.equals("2")) {
			data_b = "最近一月";
		} else if (data_b.equals("3")) {
			data_b = "最近一年";
		}
		mArea = (TextView) findViewById(R.id.area_tv);
		// An empty saved province means nationwide; generateString turns 全国 back into an empty
		// province before sending.
		if (city_b.equals("")) {
			city_b = "全国";
		}
		mArea.setText(city_b);
		mIndustry = (TextView) findViewById(R.id.industry_tv);
		mIndustry.setText(industry_b);
		mData = (TextView) findViewById(R.id.data_tv);
		mData.setText(data_b);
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

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		case R.id.subset_ll_choice_area:// 选择范围
			intent = new Intent(SubscribeSettingActivity.this,
					SubSetChoiceArea.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.subset_ll_choice_industry:// 选择行业
			intent = new Intent(SubscribeSettingActivity.this,
					SubSetChoiceIndustry.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.subset_ll_choice_data:// 选择时间
			intent = new Intent(SubscribeSettingActivity.this,
					SubSetChoiceData.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.sub_bt_commit:// 提交设置
			loadTask();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		mArea.getText().toString();
		mIndustry.getText().toString();
		mData.getText().toString();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three pickers share request code 1000, so the result code tells which one replied: 1
		// area, 2 industry, 3 time range.
		if (requestCode == 1000 && resultCode == 1) {
			String city = data.getStringExtra("city");
			mArea.setText(city);
		} else if (requestCode == 1000 && resultCode == 2) {
			String industry = data.getStringExtra("industry");
			mIndustry.setText(industry);
		} else if (requestCode == 1000 && resultCode == 3) {
			String date = data.getStringExtra("date");
			// If the picker sends no "pos", the index falls back to 3 while the label still comes
			// from "date".
			mDataPos = data.getIntExtra("pos", 3);
			mData.setText(date);
		}
	}

	@Override
	public void onLoadComplete(Object object, List<TenderItem> mDatas,
			String tendersNum) {
		// Each value is written both through its setter and under the "_word" key that onCreate
		// reads back when the screen is next opened.
		mSPUtil.setProvince(mArea.getText().toString());
		mSPUtil.setString("province_word", mArea.getText().toString());
		mSPUtil.setIndustry(mIndustry.getText().toString());
		mSPUtil.setString("industry_word", mIndustry.getText().toString());
		// The index is saved as text, e.g. 2 becomes "2", which onCreate maps back to 最近一月.
		mSPUtil.setTime(mDataPos + "");
		mSPUtil.setString("time_word", mDataPos + "");
		ToastUtil.showLong(this, "订阅设置成功");
		finish();
	}

	@Override
	public void onLoadFailed(Object object) {
		// Nothing is saved on failure; the screen closes and the old settings stay.
		ToastUtil.showLong(this, "信号不好，请稍后再试");
		finish();
	}

	private void loadTask() {
		// Without a connection only a toast is shown and no request is sent.
		if (NetworkUtil.isConnect(this)) {
			String param = generateString();
			LoadAsyncTask task = new LoadAsyncTask(SubscribeSettingActivity.this,
					param, "userConcernSetting", true, this);
			task.execute();
		} else {
			ToastUtil.showShort(SubscribeSettingActivity.this, "网络不给力");
		}
	}

	/**
	 * Builds the userConcernSetting request, e.g. area 全国 and index 1 give
	 * <timeQuantum>1</timeQuantum><province></province>, with user name, company and city taken
	 * from preferences.
	 */
	private String generateString() {
		UserInfoSharedPreferences mSPUtil = UserInfoSharedPreferences
				.getInstance(SubscribeSettingActivity.this);
		String province = mArea.getText().toString().trim();
		if (province.equals("全国")) {
			province = "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<bidApp>");
		sb.append("<userName>" + mSPUtil.getUserName() + "</userName>");
		sb.append("<companyName>" + mSPUtil.getCompany() + "</companyName>");
		sb.append("<city>" + mSPUtil.getCity() + "</city>");
		sb.append("<industryName>" + mIndustry.getText().toString().trim()
				+ "</industryName>");
		sb.append("<timeQuantum>" + mDataPos + "</timeQuantum>");
		sb.append("<province>" + province + "</province>");
		sb.append("</bidApp>");
		return sb.toString();
	}

	/**
	 * Returns true when any of the three displayed values differs from what onCreate showed.
	 */
	private boolean checkIsChangeValue() {
		boolean tag = false;

		String area_a = mArea.getText().toString();
		String industry_a = mIndustry.getText().toString();
		String data_a = mData.getText().toString();
		if (!city_b.equals(area_a) || !industry_b.equals(industry_a)
				|| !data_b.equals(data_a)) {
			tag = true;
		}

		return tag;
	}

}

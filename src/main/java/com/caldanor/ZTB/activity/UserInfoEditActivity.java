/*
 * Edits the stored user profile. The form is filled from the preference helper. Done builds an XML
 * request from the fields and runs it through LoadAsyncTask with the action updateUserInfo. Only
 * when that call reports success are the same field values written back to preferences, followed
 * by result 1000 and finish. Failure shows a toast and keeps the screen open for another try, and
 * Cancel closes without saving.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.network.LoadAsyncTask;
import com.caldanor.ZTB.util.network.LoadAsyncTaskListener;
import com.caldanor.ZTB.util.network.NetworkUtil;

import java.util.List;

/**
 * 编辑用户资料：邮箱、性别、公司、城市，保存到服务器与本地后返回 1000
 */
public class UserInfoEditActivity extends Activity implements View.OnClickListener, LoadAsyncTaskListener {
	/**
	 * The dialog's which index selects from this array, and generateString maps 女 to 0 and any
	 * other non-empty label to 1, so the order must not change.
	 */
	private static final String[] GENDERS = { "女", "男" };
	private UserInfoSharedPreferences mSPUtil;
	private EditText mEmail, mCompany, mCity;
	private TextView mGender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_edit);
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		((TextView) findViewById(R.id.info_edit_user_name)).setText(mSPUtil.getUserName());
		((TextView) findViewById(R.id.info_edit_mobile)).setText(mSPUtil.getMobile());
		mEmail = (EditText) findViewById(R.id.info_edit_email);
		mEmail.setText(mSPUtil.getEmail());
		mGender = (TextView) findViewById(R.id.info_edit_gender);
		mGender.setText(mSPUtil.getGender());
		mCompany = (EditText) findViewById(R.id.info_edit_company);
		mCompany.setText(mSPUtil.getCompany());
		mCity = (EditText) findViewById(R.id.info_edit_city);
		mCity.setText(mSPUtil.getCity());
		findViewById(R.id.edit_gender_ll).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_gender_ll:
			// Picking an item only changes the label; nothing is stored until Done succeeds.
			new AlertDialog.Builder(this).setItems(GENDERS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mGender.setText(GENDERS[which]);
				}
			}).show();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_done:
			// An offline device gets a toast and no request is started.
			if (NetworkUtil.isConnect(this)) {
				new LoadAsyncTask(this, generateString(), "updateUserInfo", true, this).execute();
			} else {
				ToastUtil.showShort(this, "网络不给力");
			}
			break;
		}
	}

	/**
	 * Builds the request body. Free-text values are trimmed and HTML-escaped so characters such as
	 * < or & cannot break the XML; for example, company A&B becomes
	 * <companyName>A&amp;B</companyName>. Gender is sent as a code: an empty label sends an empty
	 * element, 女 sends 0, and 男 sends 1. The user name comes from preferences, not from an
	 * editable field.
	 */
	private String generateString() {
		String gender = mGender.getText().toString();
		return "<bidApp><userName>" + TextUtils.htmlEncode(mSPUtil.getUserName()) + "</userName>"
				+ "<email>" + TextUtils.htmlEncode(mEmail.getText().toString().trim()) + "</email>"
				+ "<gender>" + (gender.equals("") ? "" : (gender.equals("女") ? "0" : "1")) + "</gender>"
				+ "<companyName>" + TextUtils.htmlEncode(mCompany.getText().toString().trim()) + "</companyName>"
				+ "<city>" + TextUtils.htmlEncode(mCity.getText().toString().trim()) + "</city></bidApp>";
	}

	@Override
	public void onLoadComplete(Object object, List<TenderItem> mDatas, String tendersNum) {
		// Local preferences change only on this success path, so a failed request leaves the
		// stored profile as it was.
		mSPUtil.setEmail(mEmail.getText().toString().trim());
		mSPUtil.setGender(mGender.getText().toString());
		mSPUtil.setCompany(mCompany.getText().toString().trim());
		mSPUtil.setCity(mCity.getText().toString().trim());
		ToastUtil.showShort(this, "修改成功");
		// Result code 1000 is set only here, after the save succeeded.
		setResult(1000);
		finish();
	}

	@Override
	public void onLoadFailed(Object object) {
		ToastUtil.showShort(this, "修改失败");
	}
}

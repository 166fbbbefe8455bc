/*
 * Shows the signed-in user's profile. onCreate starts getUserInfoTask, which sends the saved user
 * name to the getUserInfo service and, on a "00" reply, copies userName, tel, email, gender,
 * companyName and city into UserInfoSharedPreferences. onPostExecute then calls initData to fill
 * the TextViews from those preferences, or toasts a request to log in again. Returning from
 * UserInfoEditActivity with result 1000 refreshes the views from preferences without a new
 * request.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.util.DialogUtil;
import com.caldanor.ZTB.util.LogUtil;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.XmlAndStringUtil;
import com.caldanor.ZTB.util.network.CallService;

import org.dom4j.Document;
import org.dom4j.Element;

public class UserInfoActivity extends Activity{
	private UserInfoActivity context;
	private Dialog dialog;
	
	private UserInfoSharedPreferences mSPUtil;
	
	private TextView userNameTV, mobileTV, eMailTV, gerderTV, localCityTV, companyTV;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		context = this;
		mSPUtil = UserInfoSharedPreferences.getInstance(context);
		findViewById();
		
		//从后台加载数据
		getUserInfoTask userInfoTask = new getUserInfoTask(
				context);
		userInfoTask.execute();
	}

	public void findViewById() {
		userNameTV = (TextView) findViewById(R.id.info_user_name);
		mobileTV = (TextView) findViewById(R.id.info_mobile);
		eMailTV = (TextView) findViewById(R.id.info_email);
		gerderTV = (TextView) findViewById(R.id.info_gender);
		localCityTV = (TextView) findViewById(R.id.info_city);
		companyTV = (TextView) findViewById(R.id.info_company);
	}

	/**
	 * Reads every value from preferences rather than from the reply; an empty value shows 未设置,
	 * except the user name, which is shown as stored.
	 */
	public void initData() {
		userNameTV.setText(mSPUtil.getUserName());
		mobileTV.setText(mSPUtil.getMobile().equals("") ? "未设置" : mSPUtil.getMobile());
		eMailTV.setText(mSPUtil.getEmail().equals("")?"未设置":mSPUtil.getEmail());
		gerderTV.setText(mSPUtil.getGender().equals("")?"未设置":mSPUtil.getGender());
		localCityTV.setText(mSPUtil.getCity().equals("")?"未设置":mSPUtil.getCity());
		companyTV.setText(mSPUtil.getCompany().equals("")?"未设置":mSPUtil.getCompany());

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.img_edit:
			Intent intent = new Intent(context, UserInfoEditActivity.class);
			startActivityForResult(intent, 100);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 with result 1000 refreshes the views; any other return leaves them as
		// they are.
		if(requestCode==100&&resultCode==1000){
			initData();
		}
	}

	
	public class getUserInfoTask extends
			AsyncTask<String, Void, Boolean> {
		private Context taskContext;

		public getUserInfoTask(Context context) {
			this.taskContext = context;
		}

		@Override
		protected void onPreExecute() {
			if (taskContext != null) {
				if (dialog == null) {
					dialog = DialogUtil.showProgressDialog(taskContext,
							"请稍候...");
				}
				dialog.setCancelable(false);
				if (!dialog.isShowing()) {
					try {
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onPreExecute();
			}
		}

		@Override
		protected Boolean doInBackground(
				String... params) {

			String methodName = "getUserInfo";
			// The user name sent is the one saved in preferences, read on the background thread.
			String userName=mSPUtil.getUserName();
			String param = "<bidApp>"+"<userName>"+userName+"</userName>"+"</bidApp>";
			LogUtil.e("getUserInfo", param);
			
			boolean flag = false;				
			
			try {
				String resultString = CallService.queryRemoteInfor(methodName,
						param);
				
				LogUtil.e("getUserInfo", resultString);
				XmlAndStringUtil xasu = new XmlAndStringUtil();
				Document doc = xasu.tranToDom(resultString);

				Element root = doc.getRootElement();
				String rtnMsg = root.element("rtnMsg").getTextTrim();
				// Any code other than "00" returns before any preference is written.
				if (!"00".equals(rtnMsg)) {
					return false;// 失败时不动本地数据
				}
				
				//更新本地数据
				mSPUtil.setUserName(root.element("userName").getTextTrim());
				mSPUtil.setMobile(root.element("tel").getTextTrim());
				mSPUtil.setEmail(root.element("email").getTextTrim());
				String gender = root.element("gender").getTextTrim();
				// Gender "0" becomes 女, any other non-empty value such as "1" becomes 男, and an
				// empty value stays empty so initData shows 未设置.
				mSPUtil.setGender(gender.equals("")?"":(gender.equals("0")?"女":"男"));
				mSPUtil.setCompany(root.element("companyName").getTextTrim());
				mSPUtil.setCity(root.element("city").getTextTrim());
				
				if ("00".equals(rtnMsg)) {
					flag = true;
				}

			} catch (Exception e) {
				// Fields are written one after another, so an exception partway, such as a missing
				// element, leaves the fields already written in place and reports failure.
				e.printStackTrace();
				flag = false;
			} 
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A failed load leaves the views as laid out, because initData runs only on success.
			if (!success) {
				ToastUtil.showShort(context, "获取用户资料失败，请重新登录");
			} else {
				initData();			//初始化
			}
		}

	}
}

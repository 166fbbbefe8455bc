/*
 * Signs a user in with name and password. On success it copies the returned account into
 * UserInfoSharedPreferences and hands it back to the caller. login checks that both fields are
 * non-empty and the device is online, generateString puts the MD5 hash of the password into the
 * XML body, and a LoadAsyncTask calls userLogin, answering through onLoadComplete or onLoadFailed.
 * From here the user can also open ToUpdatePwdActivity or RegistActivity; a return from
 * registration with result 1001 logs in at once.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.bean.AccountInfo;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.util.MD5Util;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.network.LoadAsyncTask;
import com.caldanor.ZTB.util.network.LoadAsyncTaskListener;
import com.caldanor.ZTB.util.network.NetworkUtil;
import com.caldanor.ZTB.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 用户登录
 */
public class LoginActivity extends Activity implements View.OnClickListener,
		LoadAsyncTaskListener {
	/**
	 * Request codes for startActivityForResult; only TOREGIST is acted on in onActivityResult.
	 */
	private final int TOUPDATEPWD = 101;
	private final int TOREGIST = 102;

	private ClearEditText mUser, mPwd;

	private UserInfoSharedPreferences mSPUtil;
	/**
	 * Created once in onCreate and filled with the account extras only when login succeeds.
	 */
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		mIntent = new Intent();
		initView();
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

	/**
	 * 初始化控件布局
	 */
	private void initView() {
		mUser = (ClearEditText) findViewById(R.id.user_login);
		// Focus listeners warn as soon as a field is left empty after trimming, but block nothing;
		// login repeats the same checks.
		mUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String username = mUser.getText().toString().trim();
					if (username.length() == 0) {
						ToastUtil.showShort(LoginActivity.this, "用户名不能为空");
					}
				}
			}
		});
		mPwd = (ClearEditText) findViewById(R.id.pwd_login);
		mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String password = mPwd.getText().toString().trim();
					if (password.length() == 0) {
						ToastUtil.showShort(LoginActivity.this, "密码不能为空");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		case R.id.login_tv_updatepwd:
			Intent tudpwd = new Intent(this, ToUpdatePwdActivity.class);
			startActivityForResult(tudpwd, TOUPDATEPWD);
			break;
		case R.id.login_bt_login:
			login(mUser.getText().toString().trim(), mPwd.getText().toString()
					.trim());
			break;
		case R.id.login_bt_regist:
			Intent intent = new Intent(this, RegistActivity.class);
			startActivityForResult(intent, TOREGIST);
			break;
		}
	}

	/**
	 * 根据填入的用户名和密码生成传递给后台的xml串
	 * 
	 * @param username
	 * @param userPsw
	 * @return
	 */
	private String generateString(String username, String userPsw) {
		String param = "";
		try {
			// Only the MD5 hash of the password goes into the request. If MD5 is not available,
			// the toast is shown and an empty string is returned.
			String mdPwd = MD5Util.MD5(userPsw);
			param = "<bidApp>" + "<userName>" + username + "</userName>"
					+ "<pswd>" + mdPwd + "</pswd>" + "</bidApp>";
		} catch (NoSuchAlgorithmException e) {
			ToastUtil.showShort(this, "可能遇到点问题，一会再试试吧。");
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * 登录
	 * 
	 * @param username
	 *            登录名
	 * @param userPsw
	 *            登录密码
	 */
	private void login(String username, String userPsw) {
		// The name is checked before the password, so with both empty only the name message
		// appears.
		if (username.length() == 0) {
			ToastUtil.showShort(this, "用户名不能为空");
		} else if (userPsw.length() == 0) {
			ToastUtil.showShort(this, "密码不能为空");
		} else {
			if (NetworkUtil.isConnect(this)) {
				String  param = generateString(username, userPsw);
				LoadAsyncTask task = new LoadAsyncTask(this, param,
						"userLogin", true, this);
				task.execute();
			} else {
				ToastUtil.showShort(this, "网络不给力");
			}
		}
	}

	/**
	 * 子Activity返回的回调函数，用来进行下一步结果处理。
	 * 
	 * @param RequestCode
	 * @param ResultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int RequestCode, int ResultCode, Intent data) {
		switch (RequestCode) {
		case TOREGIST:
			// Only result 1001 from registration triggers a login. The user name comes from
			// preferences and the password from the password extra of the returned Intent, then
			// login runs as if both had been typed.
			if (ResultCode == 1001) {
				login(mSPUtil.getUserName(), data.getStringExtra("password"));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(RequestCode, ResultCode, data);
	}

	@Override
	public void onLoadComplete(Object object, List<TenderItem> mDatas,
			String tendersNum) {
		// For userLogin the task's result object must be an AccountInfo. Its fields go to the
		// caller under result code 100 and into preferences, with the time quantum under the data
		// extra.
		AccountInfo accountInfo = (AccountInfo) object;

		mIntent.putExtra("username", accountInfo.getUserName());
		mIntent.putExtra("company", accountInfo.getCompanyName());
		mIntent.putExtra("city", accountInfo.getCity());
		mIntent.putExtra("industry", accountInfo.getIndustryName());
		mIntent.putExtra("province", accountInfo.getProvince());
		mIntent.putExtra("data", accountInfo.getTimeQuantum());

		setResult(100, mIntent);

		mSPUtil.setUserName(accountInfo.getUserName());
		mSPUtil.setPassword("");// 密码不存本地，清掉旧版本留下的明文
		mSPUtil.setMobile(accountInfo.getTel());
		mSPUtil.setEmail(accountInfo.getEmail());
		// The gender code is mapped to text: empty stays empty, "0" becomes 女, and anything else,
		// e.g. "1", becomes 男.
		mSPUtil.setGender(accountInfo.getGender().equals("") ? "" : (accountInfo.getGender().equals("0")?"女":"男"));
		mSPUtil.setCompany(accountInfo.getCompanyName());
		mSPUtil.setCity(accountInfo.getCity());
		mSPUtil.setIndustry(accountInfo.getIndustryName());
		mSPUtil.setProvince(accountInfo.getProvince());
		mSPUtil.setTime(accountInfo.getTimeQuantum());

		ToastUtil.showLong(this, "登录成功");
		finish();
	}

	@Override
	public void onLoadFailed(Object object) {
		// Any failure is reported as a wrong name or password, whatever its cause.
		ToastUtil.showLong(this, "用户名或密码错误");
	}

}

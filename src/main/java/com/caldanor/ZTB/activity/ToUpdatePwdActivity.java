/*
 * Runs the first step of a phone password reset: requesting an SMS code and checking it. The
 * get-code button validates the number, stores it in mMobile and starts GetCodeTask, which calls
 * the getAuthCodeFindPwd service off the UI thread and passes success or failure to mHandler. On
 * success the handler starts a 60-second TimeCount that keeps the button disabled and shows the
 * seconds left. The next button sends the number and code to checkAuthCode through
 * ComLoadAsyncTask, whose listener callbacks either open CommitNewPwdActivity with both values or
 * toast the server message.
 */
package com.caldanor.ZTB.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.util.CommonUtil;
import com.caldanor.ZTB.util.DialogUtil;
import com.caldanor.ZTB.util.LogUtil;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.XmlAndStringUtil;
import com.caldanor.ZTB.util.network.CallService;
import com.caldanor.ZTB.util.network.ComLoadAsyncTask;
import com.caldanor.ZTB.util.network.ComLoadAsyncTaskListener;
import com.caldanor.ZTB.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 手机重置密码流程页面，这里的流程为 1.界面1：获取验证码 2.界面2：输入验证码和新密码 3.修改界面：修改成功或失败
 * 
 * 
 */
public class ToUpdatePwdActivity extends Activity implements
		ComLoadAsyncTaskListener {
	private ToUpdatePwdActivity mContext;
	private EditText mMobileET, mAuthCodeET;
	private Button mGetCodeBT;

	/**
	 * mMobile is set by getCode before the request task starts; mobile and authCode are set when
	 * the next button is pressed and are passed on after the check succeeds.
	 */
	private String mMobile = "";// 手机号
	private String authCode;		//验证码
	private String mobile;			//手机号
	private TimeCount time;
	private Dialog dialog;
	/**
	 * Failure text written in doInBackground, either the server's otherMsg or a generic message,
	 * and shown by mHandler.
	 */
	private String resultGetCode = "";

	static final int GETCODE_SUCCESS = 1;
	static final int GETCODE_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toupdatepwd);
		mContext = this;
		findViewById();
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
	 * Caches the three views; it takes no argument, so it is separate from Activity's
	 * findViewById(int), which it calls.
	 */
	public void findViewById() {
		mGetCodeBT = (Button) findViewById(R.id.tudpwd_bt_getCode);
		mMobileET = (EditText) findViewById(R.id.tudpwd_num_et);
		mAuthCodeET = (EditText) findViewById(R.id.tudpwd_code_et);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			onBackPressed();
			break;
		case R.id.tudpwd_bt_getCode:// 获取验证码
			if (NetworkUtil.isConnect(mContext)) {
				getCode(mMobileET.getText().toString().trim());
			} else {
				ToastUtil.showShort(mContext, "网络连接失败，请检查您的网络！");
			}
			break;
		case R.id.tudpwd_bt_next:// 下一步
			if (NetworkUtil.isConnect(mContext)) {
				authCode = mAuthCodeET.getText().toString().trim();
				mobile = mMobileET.getText().toString().trim();
				// Only lengths are checked here: the code must be 6 characters and the number 11,
				// e.g. a 5-digit code shows the input toast without any request.
				if (authCode.length() == 6 && mobile.length() == 11) {
					String param = "<bidApp><tel>" + mobile
							+ "</tel><authCode>" + authCode
							+ "</authCode></bidApp>";
					ComLoadAsyncTask task = new ComLoadAsyncTask(mContext,
							param, "checkAuthCode", true, this, "正在检查验证码...");
					task.execute();

				} else {
					ToastUtil.showShort(mContext, "请检查您的输入项！");
				}
			} else {
				ToastUtil.showShort(mContext, "网络连接失败，请检查您的网络！");
			}
			break;
		default:
			break;
		}
	}
		
	private void getCode(String phoneNum) {
		// An empty number and a number rejected by CommonUtil.isPhoneNum get different toasts, and
		// neither starts a request.
		if ("".equals(phoneNum)) {
			ToastUtil.showShort(mContext, "请输入手机号码！");
		} else if (!CommonUtil.isPhoneNum(phoneNum)) {
			ToastUtil.showShort(mContext, "请检查您输入的手机号！");
		} else {
			mMobile = phoneNum;
			GetCodeTask getCodeTask = new GetCodeTask(mContext);
			getCodeTask.execute();
		}
	}

	/**
	 * 请求发送找回密码的验证码
	 * 
	 */
	public class GetCodeTask extends AsyncTask<String, Void, Boolean> {
		private Context taskContext;

		public GetCodeTask(Context context) {
			this.taskContext = context;
		}

		@Override
		protected void onPreExecute() {
			if (taskContext != null) {
				// The progress dialog is created once and reused by later requests.
				if (dialog == null) {
					dialog = DialogUtil.showProgressDialog(mContext,
							"请稍后，正在发送验证码...");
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
		protected Boolean doInBackground(String... params) {

			String methodName = "getAuthCodeFindPwd";
			// Reads mMobile, which getCode sets before calling execute.
			String paramGetCode = "<bidApp><tel>" + mMobile + "</tel></bidApp>";

			boolean flag = false;

			try {
				String resultString = CallService.queryRemoteInfor(methodName,
						paramGetCode);
				LogUtil.e("getAuthCodeFindPwd", resultString);
				XmlAndStringUtil xasu = new XmlAndStringUtil();
				Document doc = xasu.tranToDom(resultString);

				Element root = doc.getRootElement();

				// The reply must contain rtnMsg and otherMsg; "00" means sent, and a missing
				// element throws, which the catch turns into the generic failure message.
				String rtnMsg = root.element("rtnMsg").getTextTrim();
				String otherMsg = root.element("otherMsg").getTextTrim();

				if ("00".equals(rtnMsg)) {
					flag = true;
				} else {
					resultGetCode = otherMsg;
				}

			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
				resultGetCode = "发送失败，请稍后重试！";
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
			// The result goes to mHandler, which shows the toast and starts the countdown only on
			// success.
			Message msg = new Message();
			if (!success) {
				msg.what = GETCODE_FAIL;
			} else {
				msg.what = GETCODE_SUCCESS;
			}
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * 获取验证码，将结果显示在提示用户框处
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCODE_SUCCESS:
				ToastUtil.showLong(mContext, "发送成功，请注意查收。");
				// 60000 ms in 1000 ms steps, so the button reads 重新获取(59), 重新获取(58) and so on
				// until onFinish makes it clickable again.
				time = new TimeCount(60000, 1000);
				time.start();
				break;
			case GETCODE_FAIL:
				ToastUtil.showLong(mContext, resultGetCode);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 用于重新获取验证码时，按钮的显示 （粗暴的）
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mGetCodeBT.setTextColor(Color.LTGRAY);
			mGetCodeBT.setText("重新获取");
			mGetCodeBT.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is disabled on every tick, so it stays unclickable until onFinish.
			mGetCodeBT.setClickable(false);
			mGetCodeBT.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			mGetCodeBT.setTextColor(Color.LTGRAY);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer update the button after the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 验证码校验通过，进入设置新密码页面
	 */
	@Override
	public void onLoadComplete(String otherResult) {
		Intent intent=new Intent(mContext, CommitNewPwdActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("mobile", mobile);
		// The code is passed under the key "auto", so the next screen must read it by that name.
		bundle.putString("auto", authCode);
		intent.putExtras(bundle);
		startActivity(intent);
		mContext.finish();
	}

	/**
	 * 验证码校验失败，提示返回的信息
	 */
	@Override
	public void onLoadFailed(String otherResult) {
		ToastUtil.showShort(mContext, otherResult);
	}
}

/*
 * Lets a logged-in user bind a mobile number in two server calls: request a verification code for
 * the number, then submit the number, the code and the stored user name. Each call runs in an
 * AsyncTask behind a shared progress dialog and sends an escaped XML body through CallService. The
 * task reads rtnMsg from the reply and treats "00" as success. Any other value is saved in a
 * field. The task does not react to the result itself; it posts a message to mHandler, which shows
 * the toast. After a code is sent, the handler starts a 60-second countdown that locks the
 * get-code button. A successful bind saves the number through mSPUtil and closes the screen.
 */
package com.caldanor.ZTB.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caldanor.ZTB.BaseActivity;
import com.caldanor.ZTB.R;
import com.caldanor.ZTB.util.DialogUtil;
import com.caldanor.ZTB.util.LogUtil;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.XmlAndStringUtil;
import com.caldanor.ZTB.util.network.CallService;

import java.util.regex.Pattern;

import org.dom4j.Document;

public class BindMobileActivity extends BaseActivity {
	private Button mGetCodeBT;
	private EditText mPhone;//手机号
	private EditText mCode;//验证码
	/**
	 * Set by getCode before the number is validated, and read by GetCodeTask on its worker thread.
	 */
	String mMobile = "";
	/**
	 * Created lazily by whichever task runs first, then reused by both tasks.
	 */
	private Dialog dialog;
	private TimeCount time;
	/**
	 * Holds the non-"00" rtnMsg of the last failed request, or "" otherwise; the handler uses
	 * these values to choose a failure toast.
	 */
	private String resultCodeGet = "";
	private String resultCommit = "";
	/**
	 * Captured on the UI thread in commitMobile before BindMobileTask starts, so the worker thread
	 * and the success handler see the same values.
	 */
	String mobileCommit;
	String codeCommit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindmobile);
		findViewById();
		initData();
		setListener();
	}

	@Override
	public void findViewById() {
		mGetCodeBT = (Button) findViewById(R.id.bind_bt_getCode);
		mPhone = (EditText) findViewById(R.id.bind_mobile_et);
		mCode = (EditText)findViewById(R.id.bind_code_et);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:// 返回
			finish();
			break;
		case R.id.bind_bt_getCode://获取验证码
			getCode(mPhone.getText().toString().trim());
			break;
		case R.id.bind_bt_bind://提交绑定信息
			commitMobile();
			break;
		default:
			break;
		}

	}

	/**
	 * Only checks that both fields are non-empty; the number's format is not checked here, unlike
	 * in getCode.
	 */
	private void commitMobile() {
		 mobileCommit = mPhone.getText().toString().trim();
		 codeCommit = mCode.getText().toString().trim();
		if("".equals(mobileCommit) || "".equals(codeCommit)){
			ToastUtil.showShort(this, "请输入手机号和验证码");
		}else{
			BindMobileTask bindMobileTask = new BindMobileTask(this);
			bindMobileTask.execute();
		}
	}

	private void getCode(String phoneNum) {
		mMobile = phoneNum;
		if("".equals(phoneNum)){
			ToastUtil.showShort(this, "手机号不能为空！");
		}else if(!isPhoneNum(phoneNum)){
			ToastUtil.showShort(this, "请检查您输入的手机号！");
		}else{
			GetCodeTask getCodeTask = new GetCodeTask(this);
			getCodeTask.execute();
					}
	}

	/**
	 * Takes no execute arguments; the number comes from mMobile.
	 */
	public class GetCodeTask extends AsyncTask<String, Void, Boolean> {
		private Context taskContext;

		public GetCodeTask(Context context) {
			taskContext = context;
		}

		@Override
		protected void onPreExecute() {
			// With a null context the dialog is neither created nor shown.
			if (taskContext != null) {
				if (dialog == null) {
					dialog = DialogUtil
							.showProgressDialog(BindMobileActivity.this,"请稍后...");
				}
				dialog.setCancelable(false);
				if (!dialog.isShowing()) {
					try {
						dialog.show();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				super.onPreExecute();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String methodName = "getAuthCode";
			String paramGetCode = "<bidApp><tel>"+ escapeXml(mMobile) + "</tel></bidApp>";
			boolean flag = false;
			resultCodeGet = "";
			try {
				String resultString = CallService.queryRemoteInfor(methodName, paramGetCode);

				LogUtil.e(methodName, resultString);
				XmlAndStringUtil xasu = new XmlAndStringUtil();
				Document doc = xasu.tranToDom(resultString);
				// A reply without an rtnMsg element causes a NullPointerException, which the catch
				// turns into a failure with resultCodeGet left as "".
				String rtnMsg = doc.getRootElement().element("rtnMsg").getTextTrim();
				
				if("00".equals(rtnMsg)){
					flag = true;
				}else{
					resultCodeGet = rtnMsg;
				}
				
			} catch (Exception e) {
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
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// The message is handled later on the handler's looper, after resultCodeGet has
			// already been written.
			Message msg = new Message();
			if(!success){
				msg.what = GETCODE_FAIL;
			}else{
				msg.what = GETCODE_SUCCESS;
			}
			mHandler.sendMessage(msg);
		}
	}

	public class BindMobileTask extends AsyncTask<String, Void, Boolean> {
		private Context taskContext;

		public BindMobileTask(Context context) {
			taskContext = context;
		}

		@Override
		protected void onPreExecute() {
			if (taskContext != null) {
				if (dialog == null) {
					dialog = DialogUtil
							.showProgressDialog(BindMobileActivity.this,"请稍后...");
				}
				dialog.setCancelable(false);
				if (!dialog.isShowing()) {
					try {
						dialog.show();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				super.onPreExecute();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String methodName = "updateBindTel";
			// Each value is escaped, so input containing "<" or "&" cannot add elements to the
			// request.
			String paramBind = "<bidApp><userName>"+ escapeXml(mSPUtil.getUserName()) + "</userName>"
					+ "<tel>"+escapeXml(mobileCommit)+"</tel>"
							+ "<authCode>"+escapeXml(codeCommit)+"</authCode></bidApp>";
			boolean flag = false;
			resultCommit = "";
			try {
				String resultString = CallService.queryRemoteInfor(methodName, paramBind);

				LogUtil.e(methodName, resultString);
				XmlAndStringUtil xasu = new XmlAndStringUtil();
				Document doc = xasu.tranToDom(resultString);
				String rtnMsg = doc.getRootElement().element("rtnMsg").getTextTrim();
				
				if("00".equals(rtnMsg)){
					flag = true;
				}else{
					resultCommit = rtnMsg;
				}
				
			} catch (Exception e) {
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
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			Message msg = new Message();
			if(!success){
				msg.what = COMMIT_FAIL;
			}else{
				msg.what = COMMIT_SUCCESS;
			}
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks don't update the button after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Pattern.matches requires the whole string to match: an optional "+" with digits, then 1, one
	 * of 3/4/5/7/8, and 9 more digits. For example, "13812345678" matches, while "12812345678"
	 * fails on its second digit.
	 */
	private static boolean isPhoneNum(String mobile) {
		String regex = "(\\+\\d+)?1[34578]\\d{9}$";
		return Pattern.matches(regex, mobile);
	}

	// 转义XML特殊字符，避免用户输入改变请求结构
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// "&" must be replaced first, or "<" would become "&lt;" and then "&amp;lt;". Null stays
		// null.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Values for msg.what, posted by the tasks and dispatched in mHandler.
	 */
	static final int GETCODE_SUCCESS = 1;// 成功
	static final int GETCODE_FAIL = 2;// 失败
	static final int COMMIT_SUCCESS = 3;// 成功
	static final int COMMIT_FAIL = 4;// 失败

	/**
	 * The handler binds to the looper of the thread that constructs the activity, so handleMessage
	 * can update views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCODE_SUCCESS:
				ToastUtil.showLong(BindMobileActivity.this, "发送成功，请注意查收。");
				// A new timer of 60 s with 1 s ticks is created on every successful send.
				time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
				time.start();// 开始计时
				break;
			case GETCODE_FAIL:
				// The server code "02" gets its own message; all other failures, including
				// exceptions, show the generic retry text.
				if("02".equals(resultCodeGet)){
					ToastUtil.showLong(BindMobileActivity.this, "手机号已存在！");
				}else{
					ToastUtil.showLong(BindMobileActivity.this, "发送失败，请稍后重试！");
				}
				
				break;
			case COMMIT_FAIL:
				if("02".equals(resultCommit)){
					ToastUtil.showLong(BindMobileActivity.this, "验证码错误！");
				}else if("03".equals(resultCommit)){
					ToastUtil.showLong(BindMobileActivity.this, "验证码已过期！");
				}else{
					ToastUtil.showLong(BindMobileActivity.this, "绑定失败，请稍后重试");
				}
				
				break;
			case COMMIT_SUCCESS:
				// The number is saved only after the server confirms the bind.
				mSPUtil.setMobile(mobileCommit);
				ToastUtil.showShort(BindMobileActivity.this, "绑定成功！");
				finish();
				break;
			default:
				break;

			}

		}
	};

	/**
	 * Counts down the wait before another code can be requested, driving the get-code button's
	 * label and clickability.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			LogUtil.e("onFinish", "onFinish");
			mGetCodeBT.setTextColor(Color.LTGRAY);
			mGetCodeBT.setText("重新获取");
			mGetCodeBT.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mGetCodeBT.setClickable(false);
			// The label shows whole seconds left, truncated; for example, 59500 ms displays as
			// "(59)".
			mGetCodeBT.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			mGetCodeBT.setTextColor(Color.LTGRAY);
		}
	}

}

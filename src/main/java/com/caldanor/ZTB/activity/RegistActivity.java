/*
 * Collects registration details, requests an SMS verification code and submits the registration.
 * Tapping the code button checks the phone number and runs GetCodeTask, which calls getAuthCode
 * off the UI thread and stores any non-success rtnMsg in resultGetCode. It then posts
 * GETCODE_SUCCESS or GETCODE_FAIL to mHandler, and a success starts a 60-second TimeCount that
 * keeps the code button disabled. Tapping register runs checkEdit, builds the XML with
 * generateString and passes it to LoadAsyncTask as userRegister, which reports back through
 * onLoadComplete or onLoadFailed. The UI thread and the background task share the mMobile and
 * resultGetCode fields.
 */
package com.caldanor.ZTB.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.util.CommonUtil;
import com.caldanor.ZTB.util.DialogUtil;
import com.caldanor.ZTB.util.LogUtil;
import com.caldanor.ZTB.util.MD5Util;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.XmlAndStringUtil;
import com.caldanor.ZTB.util.network.CallService;
import com.caldanor.ZTB.util.network.LoadAsyncTask;
import com.caldanor.ZTB.util.network.LoadAsyncTaskListener;
import com.caldanor.ZTB.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.dom4j.Document;

public class RegistActivity extends Activity implements View.OnClickListener,LoadAsyncTaskListener {
	/**
	 * Alias of this, assigned first thing in onCreate.
	 */
	private RegistActivity instance;
	private UserInfoSharedPreferences mSPUtil;


	private String TAG = "RegistActivity";

	private EditText mUser;
	private EditText mPhoneNum;
	private EditText mPwd;
	private EditText mPwd_confirm;
	private EditText mComp;
	private EditText mCity;
	private EditText mCode;
	private Button mGetCodeBT;

	/**
	 * Phone number captured by getCode when the button is tapped; GetCodeTask reads this field
	 * from the background thread rather than the EditText.
	 */
	private String mMobile = "";

	/**
	 * Private register_info store; onLoadComplete writes company and city here, while the user
	 * name and mobile go to mSPUtil instead.
	 */
	private SharedPreferences sp;

	private Dialog dialog;

	/**
	 * Holds the last non-success rtnMsg from getAuthCode. It is reset at the start of each request
	 * and stays empty when the call throws, so the handler then shows the generic failure toast.
	 */
	private String resultGetCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		instance = this;
		super.onCreate(savedInstanceState);
		instance.setContentView(R.layout.activity_regist);
		sp = getSharedPreferences("register_info", MODE_PRIVATE);

		mSPUtil = UserInfoSharedPreferences.getInstance(instance);
		initEditView();	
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
		case R.id.reg_bt_getCode:
			// The number is trimmed before validation, so a field holding only spaces counts as
			// empty.
			getCode(mPhoneNum.getText().toString().trim());
			break;
		case R.id.regist_bt_regist:
			if(checkEdit()){
				if (NetworkUtil.isConnect(this)) {
					String param = generateString();
					// This activity is the listener, so the server outcome comes back through
					// onLoadComplete or onLoadFailed.
					LoadAsyncTask task = new LoadAsyncTask(this,param,"userRegister",true,this);
					task.execute();
				} else {
					ToastUtil.showShort(this, "网络不给力");
				}	
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Records the number in mMobile before any check. It then shows a toast for an empty number or
	 * one rejected by CommonUtil.isPhoneNum, and otherwise starts a fresh GetCodeTask.
	 */
	private void getCode(String phoneNum) {
		mMobile = phoneNum;
		if ("".equals(phoneNum)) {
			ToastUtil.showShort(this, "手机号不能为空！");
		} else {
			if (CommonUtil.isPhoneNum(phoneNum)) {
				GetCodeTask getCodeTask = new GetCodeTask(this);
				getCodeTask.execute();
			} else {
				ToastUtil.showShort(this, "请检查您输入的手机号！");
			}
		}
	}
	/**
	 * Looks up the form fields; it must run after setContentView, since every other method reads
	 * these views.
	 */
	private void initEditView() {
		mUser = (EditText) findViewById(R.id.user_et);
		mPhoneNum = (EditText) findViewById(R.id.num_et);

		mCode = (EditText) findViewById(R.id.code_et);
		mGetCodeBT = (Button) findViewById(R.id.reg_bt_getCode);
		
		mPwd = (EditText) findViewById(R.id.pwd_et);
		//pwd_confirm 确认密码，功能未添加
		mPwd_confirm = (EditText) findViewById(R.id.pwd_confirm);
		
		mComp = (EditText) findViewById(R.id.comp_et);
		
		mCity = (EditText) findViewById(R.id.city_et);

	}

	

	/**
	 * Checks the fields in a fixed order, shows a toast for the first problem only and returns
	 * false. It returns true only when the user name, a trimmed password of six or more
	 * characters, the phone number and the code are all present; company and city are not checked.
	 * Example: an empty user name with the five-character password abc12 reports only the user
	 * name message.
	 */
	private boolean checkEdit() {
		if (mUser.getText().toString().trim().equals("")) {
			ToastUtil.showShort(this, "用户名不能为空");
		}
		else if (mPwd.getText().toString().trim().length() < 6) {
			ToastUtil.showShort(this, "请输入6位以上数字或英文字母");
		}
		else if (mPhoneNum.getText().toString().trim().equals("")) {
			ToastUtil.showShort(this, "手机号不能为空");
		} 
		else if (mCode.getText().toString().trim().equals("")) {
			ToastUtil.showShort(this, "请输入验证码");
		} 
		else {
			return true;
		}
		return false;
		
	}

	// Escapes user input before it is placed inside the request XML
	private static String escapeXml(String text) {
		// Replaces & first so that the & inside the entities added for < and > is not escaped a
		// second time. Example: a<b&c becomes a&lt;b&amp;c.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Builds the userRegister body from trimmed field values, escaping each text value and sending
	 * the password only as the MD5Util digest. If MD5Util throws NoSuchAlgorithmException, a toast
	 * is shown and null is returned.
	 */
	private String generateString() {
		String param = null;
		try {
			String phoneNum = mPhoneNum.getText().toString().trim();
			String code = mCode.getText().toString().trim();
			String mdPwd=MD5Util.MD5(mPwd.getText().toString().trim());
			String xmlBid = "<bidApp><userName>"
					+ escapeXml(mUser.getText().toString().trim())
					+ "</userName><tel>"
					+ escapeXml(phoneNum)
					+ "</tel><authCode>"
					+ escapeXml(code)
					+ "</authCode><pswd>"
					+ mdPwd
					+ "</pswd><companyName>"
					+ escapeXml(mComp.getText().toString().trim())
					+ "</companyName><city>"
					+ escapeXml(mCity.getText().toString().trim()) + "</city></bidApp>";
			param = xmlBid;
		} catch (NoSuchAlgorithmException e) {
			ToastUtil.showShort(this, "请输入规范密码！");
			e.printStackTrace();
		}

		return param;
	}
	
	@Override
	public void onLoadComplete(Object object, List<TenderItem> mDatas, String tendersNum) {
		String company = mComp.getText().toString().trim();
		String city = mCity.getText().toString().trim();

		SharedPreferences.Editor editor = sp.edit();
		editor.putString("company", company);
		editor.putString("city", city);
		// commit writes synchronously, so the values are saved before finish runs.
		editor.commit();

		mSPUtil.setUserName(mUser.getText().toString().trim());
		mSPUtil.setMobile(mPhoneNum.getText().toString().trim());

		ToastUtil.showShort(this, "注册成功");
		// 密码不存本地，只交给登录页自动登录
		setResult(1001, new Intent().putExtra("password", mPwd.getText().toString().trim()));
		finish();
	}
	
	@Override
	public void onLoadFailed(Object object) {
		// object 只在服务器答复用户名已存在时才有
		ToastUtil.showLong(this, object != null ? "用户名已存在！" : "注册失败，请稍后重试！");
	}

	@Override
	protected void onDestroy() {
		// time exists only after a successful code request, so it may be null here; cancelling it
		// stops onTick from touching the button after the activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * A non-static inner task, so it can read mMobile and write resultGetCode and dialog on the
	 * enclosing activity; its execute parameters are not used.
	 */
	public class GetCodeTask extends AsyncTask<String, Void, Boolean> {

		private Context taskContext;

		public GetCodeTask(Context context) {
			taskContext = context;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is created once and reused for later requests, and it is made
			// non-cancelable. With a null context nothing is shown, but doInBackground still runs.
			if (taskContext != null) {
				if (dialog == null) {
					dialog = DialogUtil.showProgressDialog(RegistActivity.this,
							"请稍后...");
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
			} else {
				return;
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {

			String methodName = "getAuthCode";
			// mMobile is inserted as is, after getCode has passed it through
			// CommonUtil.isPhoneNum.
			String paramGetCode = "<bidApp><tel>" + mMobile + "</tel></bidApp>";

			boolean isSendSuccess = false;
			resultGetCode = "";

			try {
				String resultString = CallService.queryRemoteInfor(methodName,
						paramGetCode);
				LogUtil.e("getAuthCode", resultString);

				XmlAndStringUtil xmlUtil = new XmlAndStringUtil();
				Document doc = xmlUtil.tranToDom(resultString);
				// Expects the root element to have an rtnMsg child; a missing element or an
				// unparsable reply throws and is caught below as a failure.
				String rtnMsg = doc.getRootElement().element("rtnMsg")
						.getTextTrim();
				// Only 00 counts as success; any other code is kept in resultGetCode so the
				// handler can choose the message.
				if ("00".equals(rtnMsg)) {
					isSendSuccess = true;
				} else{
					isSendSuccess = false;
					resultGetCode = rtnMsg;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				isSendSuccess = false;
			}

			return isSendSuccess;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
					LogUtil.e("dialog", "dialog.dismiss();");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// After the dialog is dismissed, the outcome is posted to mHandler, which shows the
			// toast and starts the countdown on the main thread.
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
	 * Message codes that GetCodeTask.onPostExecute posts to mHandler.
	 */
	static final int GETCODE_SUCCESS = 1;
	static final int GETCODE_FAIL = 2;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETCODE_FAIL:
				// A reply whose rtnMsg is 02 gets the phone-already-registered toast; any other
				// code, or an exception that left resultGetCode empty, gets the generic
				// send-failed toast.
				if("02".equals(resultGetCode)){
					ToastUtil.showLong(RegistActivity.this, "手机号以存在！");
				}else{
					ToastUtil.showLong(RegistActivity.this, "发送失败，请稍后重试！");	
				}
				
				break;
			case GETCODE_SUCCESS:
				ToastUtil.showLong(RegistActivity.this, "发送成功，请注意查收。");
				// Counts down 60000 ms in steps of 1000 ms, so onTick runs about once a second for
				// a minute.
				time = new TimeCount(60000, 1000);
				time.start();

				break;
			}

		}
	};

	/**
	 * Current countdown; assigned only in the success branch and cancelled in onDestroy.
	 */
	private TimeCount time;

	/**
	 * Locks the code button while a sent code is pending: onTick disables it and shows the seconds
	 * left, and onFinish makes it clickable again with the retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 总计millisInFuture毫秒，每隔countDownInterval毫秒调用一次onTick()
		}

		@Override
		public void onFinish() {
			mGetCodeBT
					.setTextColor(Color.LTGRAY);
			mGetCodeBT.setText("重新获取");
			mGetCodeBT.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {

			mGetCodeBT.setClickable(false);
			// Integer division truncates, so 59500 ms left shows as (59).
			mGetCodeBT.setText("重新获取" + "(" + millisUntilFinished / 1000 + ")");
			mGetCodeBT
					.setTextColor(Color.LTGRAY);

		}
	}
	
}

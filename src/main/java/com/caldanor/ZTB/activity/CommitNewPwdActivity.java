/*
 * Final step of a password reset. It takes the phone number and auth code from the intent, checks
 * the two password entries, MD5-hashes the first and sends an "updatePswd" XML request through
 * ComLoadAsyncTask. On success it shows the server text and closes; on failure it shows the text
 * and stays open. Both the back image and the hardware back key go through a confirmation dialog
 * before leaving.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.util.LogUtil;
import com.caldanor.ZTB.util.MD5Util;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.network.ComLoadAsyncTask;
import com.caldanor.ZTB.util.network.ComLoadAsyncTaskListener;
import com.caldanor.ZTB.view.StyleAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;

public class CommitNewPwdActivity extends Activity implements ComLoadAsyncTaskListener{

	private EditText mPwdET;
	private EditText mPwdET2;
	private CommitNewPwdActivity mContext;
	private String mMobile;
	private String mAuthCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commitpwd);
		mContext=this;
		findViewById();
        initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * A no-argument overload beside Activity.findViewById(int); it must run before onClick reads
	 * the two fields.
	 */
	public void findViewById() {
		mPwdET=(EditText) this.findViewById(R.id.commit_pwd_et);
		mPwdET2=(EditText) this.findViewById(R.id.commit_pwd_et2);

	}

	public void initData() {	
		Intent intent=getIntent();
		mMobile=intent.getStringExtra("mobile");
		// The auth code arrives under the key "auto".
		mAuthCode=intent.getStringExtra("auto");
		LogUtil.e("mMobile", mMobile);
	}
	/**
	 * Length is checked before equality, so "abc12" typed twice fails with the six-character
	 * message; a toast explains each failure.
	 */
	protected boolean checkEdit(String pwd1,String pwd2){
		boolean flag=false;
		if(pwd1.length()<6){
			ToastUtil.showShort(mContext, "请输入6位以上数字或英文字母！");
		}else if(!pwd1.equals(pwd2)){
			ToastUtil.showShort(mContext, "Sorry，您两次输入的密码不一致！");
		}else{
			flag=true;
		}
		return flag;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			backKeyDown();
			break;
		case R.id.commit_pwd_bt:
			if(checkEdit(mPwdET.getText().toString().trim(), mPwdET2.getText().toString().trim())){
				String mPwd;
				try {
					// Only the MD5 hash of the trimmed first entry is sent, never the plain
					// password.
					mPwd = MD5Util.MD5(mPwdET.getText().toString().trim());
					// escape the phone number and the checked code before putting them into the XML request
					String param = "<bidApp><tel>"+TextUtils.htmlEncode(String.valueOf(mMobile)) +"</tel>"
							+"<authCode>"+TextUtils.htmlEncode(String.valueOf(mAuthCode))+"</authCode>"+"<pswd>"+mPwd+"</pswd></bidApp>";
					ComLoadAsyncTask asyncTask = new ComLoadAsyncTask(mContext, param, "updatePswd",true,this,"请稍后...");
					asyncTask.execute();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					 ToastUtil.showLong(mContext, "请输入符合规范的密码！");
				}
			}	
			break;
		default:
			break;
		}
	}
     
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
     	// Only the first back press opens the dialog and is consumed; repeat events fall through
     	// to the default handling.
     	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
     		backKeyDown();
     		return true;
     	}else{
     		return super.onKeyDown(keyCode, event);
     	}
     }
     
     private void backKeyDown(){
    	 final StyleAlertDialog dialog=new StyleAlertDialog(mContext,R.style.MyDialog);
   		String title="您确定放弃修改密码吗？";
   		String positiveText="确定";
   		String negative="取消";
   		
   		dialog.setTitleMsg(title);
   		dialog.setPositiveButton(positiveText, new OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				dialog.dismiss();
   				// onBackPressed takes the default back path without going through onKeyDown, so
   				// the dialog is not shown again.
   				CommitNewPwdActivity.this.onBackPressed();
   			}
   		});
   		dialog.setNegativeButton(negative, new OnClickListener() {
   			public void onClick(View v) {
   				dialog.dismiss();
   			}
   		});
   		dialog.show();
     }
     
     @Override
     public void onLoadComplete(String otherResult) {
			// Shows the server's message text, then closes the reset screen.
			ToastUtil.showShort(mContext, otherResult);
			mContext.finish();
     }
     @Override
     public void onLoadFailed(String otherResult) {
			// The screen stays open, so the user can correct the entries and submit again.
			ToastUtil.showShort(mContext, otherResult);	
	 }
     
     
}

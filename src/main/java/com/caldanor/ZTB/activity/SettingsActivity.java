/*
 * Handles the settings screen by routing row taps to dialing, feedback, about, cache clearing and
 * logout. onCreate wires each row to the single onClick switch and hides the exit button when no
 * user name is stored. Logout and cache clearing both go through a confirming StyleAlertDialog.
 * Logout clears every item in UserInfoSharedPreferences and returns result code 300 before
 * finishing, and cache clearing first measures the cache so the prompt can show its size.
 */
package com.caldanor.ZTB.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.util.CleanDataManager;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.view.StyleAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class SettingsActivity extends Activity implements View.OnClickListener{
	private LinearLayout mTel, mFeedBack, mAbout, mClear;
	private Button mExit;

	private ImageView mBack;
	
	UserInfoSharedPreferences mSPUtil;
	
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		mPushAgent = PushAgent.getInstance(this);
		mTel = (LinearLayout) findViewById(R.id.tel);
		mTel.setOnClickListener(this);
		
		mFeedBack = (LinearLayout) findViewById(R.id.mes);
		mFeedBack.setOnClickListener(this);
		
		mAbout = (LinearLayout) findViewById(R.id.about);
		mAbout.setOnClickListener(this);
		
		mClear = (LinearLayout) findViewById(R.id.clear);
		mClear.setOnClickListener(this);
		
		mExit = (Button) findViewById(R.id.exit);
		mExit.setOnClickListener(this);
		
		// An empty stored user name means no one is logged in, here and in onClick.
		if("".equals(mSPUtil.getUserName()))
			mExit.setVisibility(View.GONE);
		
		mBack = (ImageView) findViewById(R.id.back_img);
		mBack.setOnClickListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back_img:
			finish();
			
			break;
			//客服电话：10010
		case R.id.tel:
			Log.e("set", "=============");
			// ACTION_DIAL only opens the dialer with the number filled in; it places no call, so
			// no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10010"));
	        startActivity(intent);
			break;
		case R.id.mes:
			Intent feedIntent = new Intent(this,FeedBackActivity.class);
			startActivity(feedIntent);
			break;
		case R.id.set_push:
			Intent bindIntent = null;
			// Users with no stored user name are sent to LoginActivity; logged-in users go to
			// BindMobileActivity.
			if("".equals(mSPUtil.getUserName()))
				bindIntent = new Intent(this, LoginActivity.class);
			else
				bindIntent = new Intent(this,BindMobileActivity.class);
			startActivity(bindIntent);
			break;
		case R.id.clear:
			showAlertDialog();
			break;
		case R.id.about:
			Intent sIntent = new Intent(this,AboutActivity.class);
			startActivity(sIntent);
			break;
		case R.id.exit:
			// Checked again when tapped, so if no user name is stored a toast appears instead of
			// the dialog.
			if(mSPUtil.getUserName().equals("")){
				ToastUtil.showShort(this, "当前没有登录");
				return ;
			}
			StyleAlertDialog dialog = new StyleAlertDialog(SettingsActivity.this,R.style.MyDialog);//自定义样式
			String title = "确定要退出当前账号？";
			String positiveText = "确定";
			String negative = "取消";
			dialog.setTitleMsg(title);
			dialog.setPositiveButton(positiveText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the stored user data and sets result 300 before finish, so the caller
					// receives the result after the logout has already happened.
					mSPUtil.clearAllItem();
					setResult(300);
					finish();
					dialog.dismiss();
					
				}
			});
			dialog.setNegativeButton(negative, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only BUTTON_POSITIVE acts, clearing user data and returning 300 as the exit dialog does; any
	 * other button leaves the screen open.
	 */
	DialogInterface.OnClickListener listenerExit = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				mSPUtil.clearAllItem();
				setResult(300);
				finish();
				break;
			}
		}
	};
	
	//清除缓存弹出框
	private void showAlertDialog()
	{
		// If getCacheSize throws, catchSize stays empty and the prompt shows no size.
		StyleAlertDialog dialog = new StyleAlertDialog(SettingsActivity.this,R.style.MyDialog);//自定义样式
		String catchSize="";					  
			try {
				catchSize = CleanDataManager.getCacheSize(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();			
			}					
		String title = "共有"+catchSize+"缓存，确定要清空吗？";
		String positiveText = "确定";
		String negative = "取消";
		dialog.setTitleMsg(title);
		dialog.setPositiveButton(positiveText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the internal cache through CleanDataManager and then confirms with a
				// toast.
				CleanDataManager.cleanInternalCache(getApplicationContext());
				
				dialog.dismiss();
				
				ToastUtil.showShort(SettingsActivity.this, "清空完成！");
			
			}
		});
		dialog.setNegativeButton(negative, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}

/*
 * Hosts the app's four main screens as fragments in a FragmentTabHost whose own tab bar is hidden,
 * so a RadioGroup at the bottom chooses the tab. onCreate sets up the window, push service and
 * tabs, then starts a version check and, for a stored user, a start-up notice to the server.
 * GetVersionTask fetches the server's version data on a background thread, writes it into fields,
 * and posts a message to mHandler, which shows the update dialog on the main thread. Back presses
 * pass through a two-press exit timer.
 */
package com.caldanor.ZTB.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost.TabSpec;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.db.UserInfoSharedPreferences;
import com.caldanor.ZTB.downloadservice.DownloadService;
import com.caldanor.ZTB.util.CommonUtil;
import com.caldanor.ZTB.util.LogUtil;
import com.caldanor.ZTB.util.ToastUtil;
import com.caldanor.ZTB.util.XmlAndStringUtil;
import com.caldanor.ZTB.util.network.CallService;
import com.caldanor.ZTB.util.network.NetworkUtil;
import com.caldanor.ZTB.view.StyleAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.dom4j.Document;
import org.dom4j.Element;

public class MainActivity extends FragmentActivity {
	// 定义FragmentTabHost对象
	private FragmentTabHost mTabHost;
	/**
	 * Set by isNew() as a side effect and later passed to DownloadService.downNewFile when the
	 * user confirms the update.
	 */
	private String mNewVersionName;
	// 定义一个布局
	private RadioGroup m_radioGroup;
	/**
	 * Tags must stay in the same order as cls and as RadioButton0..3, because index i links tag,
	 * fragment class and button.
	 */
	String[] tabs = new String[] { "Tab1", "Tab2", "Tab3", "Tab4" };
	Class[] cls = new Class[] { ZhaoBiaoFragment.class, JingBiaoFragment.class,
			ClassificationFragment.class, MineFragment.class };
	protected Context context = this;

	/**
	 * Written by GetVersionTask on its background thread and read by mHandler on the main thread
	 * only after the message is posted.
	 */
	private String versionNameNew;
	private String url;
	private String updateContent;
	private UserInfoSharedPreferences mSPUtil;
	/**
	 * Message code that makes mHandler build and show the update dialog.
	 */
	static final int SHOWUPDATADIALOG = 101;

	static final int TOAPP = 102;

	/**
	 * Time of the last Back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_tabs);
		// Translucent status and navigation bar flags exist only from KitKat onward, so older
		// devices keep the default window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();
		PushAgent.getInstance(context).onAppStart();
		String device_token = UmengRegistrar.getRegistrationId(context);
		LogUtil.e("device_token", device_token);
		init();
		check2update();
		// 如果已经登录过，则发送通知到服务器
		if (!"".equals(mSPUtil.getUserName())) {
			AppstartupTask startUpTask = new AppstartupTask(this);
			startUpTask.execute();
		}

	}
	
	
	/**
	 * Tells the server the app has started, sending the stored user name inside a small XML body
	 * to the remote method appStartUp.
	 */
	public class AppstartupTask extends AsyncTask<String, Void, Boolean> {
		private Context context;

		public AppstartupTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			if (context != null)
				super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			final String methodName = "appStartUp";
			String param = "";
			String resultString = "";
			String userName = mSPUtil.getUserName();
			param = "<bidApp>" + "<userName>" + userName + "</userName></bidApp>";
			LogUtil.e("appStartUpparam", param);
			try {
				resultString = CallService.queryRemoteInfor(methodName, param);
				LogUtil.e("appStartUp", resultString);
				// Success only means the call returned without throwing; the content of the reply
				// is logged but not checked.
				flag = true;


			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A false result comes only from an exception in the remote call.
			if (!result)
				ToastUtil.showShort(context, "同步异常");
		}
	}

	
	
	// 判断网络和检查版本是否更新
	private void check2update() {
		// When connected, the download service is started ahead of the version check whose dialog
		// later calls DownloadService.downNewFile; when offline, the only choice offered ends the
		// process.
		if (NetworkUtil.isConnect(this)) {
			Intent intent = new Intent(MainActivity.this, DownloadService.class);
			startService(intent);
			GetVersionTask getVersionTask = new GetVersionTask(this);
			getVersionTask.execute();
		} else {
			final StyleAlertDialog dialog = new StyleAlertDialog(this,
					R.style.MyDialog);
			String title = "网络连接失败，请检查网络!";
			String confirm = "确定";
			dialog.setTitleMsg(title);
			dialog.setPositiveButton(confirm, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			});
			dialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super, so the default Back handling does not run and exit() decides
		// instead.
		boolean back;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			back = false;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	public void exit() {
		// Two Back presses within 2000 ms quit: a press at t shows the hint and stores t, and a
		// second at t + 1500 finishes and exits, while one at t + 2500 only shows the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtil.showShort(context, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	private void init() {
		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Fragments are placed into R.id.realtabcontent; the tab widget is hidden just below, so
		// tabs change only through the radio buttons.
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);

		// 除去tab自带标签
		mTabHost.getTabWidget().setVisibility(View.GONE);
		// 得到fragment的个数
		int count = tabs.length;
		for (int i = 0; i < count; i++) {
			// 给每个Tab按钮设置标签和内容
			TabSpec tabSpec = mTabHost.newTabSpec(tabs[i])
					.setIndicator(tabs[i]);

			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, cls[i], null);
		}
		m_radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);

		// Each button's top compound drawable (index 1) is resized to a 34 dp square;
		// setCompoundDrawables is needed because it uses the bounds as set, and the button must
		// have a top drawable.
		for (int j = 0; j < m_radioGroup.getChildCount(); j++) {
			RadioButton currentRadio = getCurrentBtn(j);
			Drawable[] drawables = currentRadio.getCompoundDrawables();
			Rect r = new Rect(0, 0, CommonUtil.dip2px(context, 34),
					CommonUtil.dip2px(context, 34));
			drawables[1].setBounds(r);
			currentRadio.setCompoundDrawables(drawables[0], drawables[1],
					drawables[2], drawables[3]);
		}

		// Maps each checked button id to the tab tag at the same index; unknown ids change
		// nothing.
		m_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						switch (checkedId) {
						case R.id.RadioButton0:
							mTabHost.setCurrentTabByTag(tabs[0]);

							break;
						case R.id.RadioButton1:
							mTabHost.setCurrentTabByTag(tabs[1]);

							break;
						case R.id.RadioButton2:
							mTabHost.setCurrentTabByTag(tabs[2]);
							break;
						case R.id.RadioButton3:
							mTabHost.setCurrentTabByTag(tabs[3]);
							break;
						default:
							break;
						}
					}
				});
		((RadioButton) m_radioGroup.getChildAt(0)).toggle();

	}

	/**
	 * Maps indexes 0 to 3 to the four button ids; any other index returns null.
	 */
	public RadioButton getCurrentBtn(int i) {
		RadioButton rb = null;
		switch (i) {
		case 0:
			rb = (RadioButton) m_radioGroup.findViewById(R.id.RadioButton0);
			break;
		case 1:
			rb = (RadioButton) m_radioGroup.findViewById(R.id.RadioButton1);
			break;
		case 2:
			rb = (RadioButton) m_radioGroup.findViewById(R.id.RadioButton2);
			break;
		case 3:
			rb = (RadioButton) m_radioGroup.findViewById(R.id.RadioButton3);
			break;
		default:
			break;
		}
		return rb;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// An empty updateContent falls back to a default notice, and each '|' in the server
			// text becomes a line break.
			case SHOWUPDATADIALOG: // 更新
				final StyleAlertDialog dialog = new StyleAlertDialog(context,
						R.style.MyDialog);
				String title = "".equals(updateContent) ? "发现新版本，请及时更新！"
						: updateContent;
				title = title.replace("|", "\n");
				String confirm = "确定";
				String cancel = "忽略";
				dialog.setTitleMsg(title);
				dialog.setPositiveButton(confirm, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Uses url and mNewVersionName stored during the version check, which
						// always runs before this message is sent.
						DownloadService.downNewFile(url, 111, "标立得",
								mNewVersionName);
					}
				});
				dialog.setNegativeButton(cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						mHandler.sendEmptyMessage(TOAPP);
					}
				});
				dialog.show();
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * 是否有新的版本
	 *
	 * @param newVName
	 *            新版本名称
	 * @param oldVName
	 *            旧版本名称
	 * @return 是否有新版本
	 */
	private boolean isNew(String newVName, String oldVName) {
		// Splits both names on dots and compares parts as integers from the left; the first larger
		// part wins. With equal lengths, "1.3" against "1.2" is newer and "1.2" against "1.2" is
		// not. A longer new name that matches every part of the old one is newer: "1.2.1" against
		// "1.2" reaches i == n - 1 with equal parts and returns true. A shorter one that matches,
		// "1.2" against "1.2.1", returns false. A part that is not a number throws
		// NumberFormatException.
		boolean isNew = true;
		// An empty server version is treated as "1.0".
		if ("".equals(newVName)) {
			newVName = "1.0";
		}

		String[] newStr = newVName.split("\\.");
		String[] oldStr = oldVName.split("\\.");
		int n = 0;
		mNewVersionName = newVName;
		if (newStr.length == oldStr.length) {
			n = newStr.length;
			for (int i = 0; i < n; i++) {
				int newCode = Integer.parseInt(newStr[i]);
				int oldCode = Integer.parseInt(oldStr[i]);
				if (newCode > oldCode) {
					return isNew;
				} else if (newCode < oldCode) {
					return false;
				}
			}
		} else if (newStr.length > oldStr.length) {
			n = oldStr.length;
			for (int i = 0; i < n; i++) {
				int newCode = Integer.parseInt(newStr[i]);
				int oldCode = Integer.parseInt(oldStr[i]);
				if (newCode > oldCode || (i == n - 1 && newCode == oldCode)) {
					return isNew;
				} else if (newCode < oldCode) {
					return false;
				}
			}
		} else if (newStr.length < oldStr.length) {
			n = newStr.length;
			for (int i = 0; i < n; i++) {
				int newCode = Integer.parseInt(newStr[i]);
				int oldCode = Integer.parseInt(oldStr[i]);
				if (newCode > oldCode) {
					return isNew;
				} else if (newCode < oldCode) {
					return false;
				}
			}
		}

		return false;
	}

	public class GetVersionTask extends AsyncTask<String, Void, Boolean> {
		private Context context;

		public GetVersionTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			if (context != null)
				super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			final String methodName = "getVersion";
			String param = "";
			String resultString = "";
			try {
				resultString = CallService.queryRemoteInfor(methodName, param);
				LogUtil.e("versionName", resultString);
				XmlAndStringUtil xasu = new XmlAndStringUtil();
				Document doc = xasu.tranToDom(resultString);
				Element root = doc.getRootElement();
				// The reply must contain versionNo, location and updateContent elements; a missing
				// one throws here, flag stays false and the failure toast is shown.
				versionNameNew = root.element("versionNo").getTextTrim();
				url = root.element("location").getTextTrim();
				updateContent = root.element("updateContent").getTextTrim();
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = null;
				try {
					pi = pm.getPackageInfo(context.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				// If the package lookup failed, pi is still null and this line throws, which the
				// outer catch turns into a false result.
				String versionName = pi.versionName;
				if (isNew(versionNameNew, versionName)) {
					mHandler.sendEmptyMessage(SHOWUPDATADIALOG);
				} else {
					mHandler.sendEmptyMessage(TOAPP);
				}
				flag = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				ToastUtil.showShort(context, "检查版本失败！");
				mHandler.sendEmptyMessage(TOAPP);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause calls paired on every visible activity to
		// time sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}

/*
 * Runs one SOAP call off the UI thread and turns the reply into data for a LoadAsyncTaskListener.
 * A reply containing "rtnMsg" is read as an account or status answer and may fill accountInfo. Any
 * other reply is read as a tender list: mDatas comes from PullBidParser, and tendersNum from a
 * count element. onPostExecute closes the optional progress dialog, then passes accountInfo,
 * mDatas and tendersNum to onLoadComplete, or only accountInfo to onLoadFailed. Because
 * accountInfo starts null, a failure can hand the listener null.
 */
package com.caldanor.ZTB.util.network;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.caldanor.ZTB.bean.AccountInfo;
import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.parser.PullBidParser;
import com.caldanor.ZTB.util.DialogUtil;
import com.caldanor.ZTB.util.LogUtil;
import com.caldanor.ZTB.util.XmlAndStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class LoadAsyncTask extends AsyncTask<String, Void, Boolean> {
	AccountInfo accountInfo;
	List<TenderItem> mDatas = new ArrayList<TenderItem>();
	private String tendersNum = "";

	private Dialog dialog;
	private LoadAsyncTaskListener listener;
	private String param;
	private String method;
	private Context taskContext;
	private boolean isShowDialog;

	public LoadAsyncTask(Context context, String param, String method,
			boolean isShowDialog, LoadAsyncTaskListener listener) {
		this.taskContext = context;
		this.listener = listener;
		this.param = param;
		this.method = method;
		this.isShowDialog = isShowDialog;
		// TAG is declared below, but field initializers run before this body, so it is already
		// set.
		LogUtil.i(TAG, param);
	}

	private String TAG = "LoadAsyncTask";

	@Override
	protected void onPreExecute() {
		if (taskContext != null && isShowDialog) {
			if (dialog == null) {
				dialog = DialogUtil.showProgressDialog(taskContext, "请稍候...");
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
		String userName = "";
		String tel = "";
		String email = "";
		String gender = "";
		String companyName = "";
		String city = "";
		String industry = "";
		String province = "";
		String time = "";
		boolean flag = false;
		try {
			String resultString = CallService.queryRemoteInfor(method, param);
			LogUtil.i(TAG, resultString);
			// A plain substring test picks the parser, so a list reply that happens to contain the
			// text "rtnMsg" would go down the account branch.
			boolean isUseDom = resultString.contains("rtnMsg");
			if (isCancelled()) {
				LogUtil.e("async task", "cancel cancel cancel");
				return null;
			}
			if (isUseDom) {
				XmlAndStringUtil xasu = new XmlAndStringUtil();
				Document doc = xasu.tranToDom(resultString);
				Element root = doc.getRootElement();
				String rtnMsg = root.element("rtnMsg").getTextTrim();

				if (method.equals("userLogin")) {
					// Only userLogin reads profile fields. Each element must exist, because dom4j
					// returns null for a missing element and the call throws into the catch with
					// flag still false.
					userName = root.element("userName").getTextTrim();
					tel = root.element("tel").getTextTrim();
					email = root.element("email").getTextTrim();
					gender = root.element("gender").getTextTrim();
					companyName = root.element("companyName").getTextTrim();
					city = root.element("city").getTextTrim();
					industry = root.element("industryName").getTextTrim();
					province = root.element("province").getTextTrim();
					time = root.element("timeQuantum").getTextTrim();
				} else if (method.equals("bidCollect") && "02".equals(rtnMsg)) {
					accountInfo = new AccountInfo();
					accountInfo.setIsCollected("02");
				} else if (method.equals("feedBack") && "00".equals(rtnMsg)) {
					accountInfo = new AccountInfo();
					
					flag = true;
				} else if (method.equals("userRegister") && "01".equals(rtnMsg)) {
					accountInfo = new AccountInfo();// 用户名已存在
				}

				// Any method answering "00" succeeds. Outside userLogin, the account carries the
				// empty-string defaults.
				if ("00".equals(rtnMsg)) {
					accountInfo = new AccountInfo();
					accountInfo.setUserName(userName);
					accountInfo.setTel(tel);
					accountInfo.setEmail(email);
					accountInfo.setGender(gender);
					accountInfo.setCompanyName(companyName);
					accountInfo.setCity(city);
					accountInfo.setIndustryName(industry);
					accountInfo.setProvince(province);
					accountInfo.setTimeQuantum(time);
					flag = true;
				}

			} else {
				XmlAndStringUtil xasu = new XmlAndStringUtil();
				Document doc = xasu.tranToDom(resultString);
				Element root = doc.getRootElement();
				// The four count elements are checked in a fixed order, and each one present
				// overwrites the last, so the final match wins. For example, bidNum=5 and
				// recommendBidNum=3 give tendersNum "3".
				Element todayBidNumE = root.element("todayBidNum");
				if (todayBidNumE != null) {
					tendersNum = todayBidNumE.getTextTrim();
				}
				Element bidNumE = root.element("bidNum");
				if (bidNumE != null) {
					tendersNum = bidNumE.getTextTrim();
				}
				Element favoriteBidNumE = root.element("favoriteBidNum");
				if (favoriteBidNumE != null) {
					tendersNum = favoriteBidNumE.getTextTrim();
				}
				Element recommendBidNumE = root.element("recommendBidNum");
				if (recommendBidNumE != null) {
					tendersNum = recommendBidNumE.getTextTrim();
				}

				PullBidParser parser = new PullBidParser();
				mDatas = parser.parse(resultString);
				LogUtil.i("num ", "tendersNum:" + tendersNum);
				// Success depends only on finding a count: a parsed list with no count element
				// still ends in onLoadFailed.
				if (!tendersNum.equals("")) {
					flag = true;
				}

			}

		} catch (Exception e) {
			// flag is still false here, and accountInfo is whatever was set before the failure,
			// often null.
			e.printStackTrace();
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
		// mDatas is an empty list unless the list branch ran the parser.
		if (success) {
			listener.onLoadComplete(accountInfo, mDatas, tendersNum);
		} else {
			listener.onLoadFailed(accountInfo);
		}
	}

	@Override
	protected void onCancelled() {
		// onPostExecute does not run after a cancel, so the dialog is closed here
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onCancelled();
	}
}

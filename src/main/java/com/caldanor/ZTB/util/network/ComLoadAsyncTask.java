/*
 * Runs one SOAP call off the UI thread and reports only a pass or fail plus a message to a
 * ComLoadAsyncTaskListener. onPreExecute may show a non-cancelable progress dialog. doInBackground
 * calls CallService, parses the XML reply and keeps the otherMsg text in otherResult.
 * onPostExecute closes the dialog, then calls onLoadComplete or onLoadFailed with that text. After
 * a cancel, only onCancelled runs, and it just closes the dialog without calling the listener.
 */
package com.caldanor.ZTB.util.network;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.caldanor.ZTB.util.DialogUtil;
import com.caldanor.ZTB.util.LogUtil;
import com.caldanor.ZTB.util.XmlAndStringUtil;

import org.dom4j.Document;
import org.dom4j.Element;

public class ComLoadAsyncTask extends AsyncTask<String, Void, Boolean> {

	private Dialog dialog;
	private ComLoadAsyncTaskListener listener;
	private String param;
	private String method;
	private Context taskContext;
	private boolean isShowDialog;
	private String otherResult;

	private String dialogStr;

	public ComLoadAsyncTask(Context context, String param, String method,
			boolean isShowDialog, ComLoadAsyncTaskListener listener,
			String dialogStr) {
		this.taskContext = context;
		this.listener = listener;
		this.param = param;
		this.method = method;
		this.isShowDialog = isShowDialog;
		this.dialogStr = dialogStr;
		// TAG is declared below the constructor, but field initializers run before the constructor
		// body, so it is already set here.
		LogUtil.i(TAG, param);
	}

	private String TAG = "LoadAsyncTask";

	@Override
	protected void onPreExecute() {
		if (taskContext != null && isShowDialog) {
			if (dialog == null) {
				dialog = DialogUtil.showProgressDialog(taskContext, dialogStr);
			}
			// Set on every run, including a reused dialog, so the user cannot close it while the
			// call is running.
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
		boolean flag = false;
		try {
			String resultString = CallService.queryRemoteInfor(method, param);
			LogUtil.i(TAG, resultString);
			if (isCancelled()) {
				LogUtil.e("async task", "cancel cancel cancel");
				// Returning here skips parsing; after a cancel, AsyncTask calls onCancelled
				// instead of onPostExecute, so the null result is never read.
				return null;
			}
			XmlAndStringUtil xasu = new XmlAndStringUtil();
			Document doc = xasu.tranToDom(resultString);
			Element root = doc.getRootElement();
			// Both rtnMsg and otherMsg must exist in the reply: dom4j returns null for a missing
			// element, which throws here and falls into the catch below.
			String rtnMsg = root.element("rtnMsg").getTextTrim();
			String otherMsg = root.element("otherMsg").getTextTrim();
			// Only the code "00" counts as success; any other code still passes otherMsg on, but
			// to onLoadFailed.
			if ("00".equals(rtnMsg)) {
				flag = true;
			} else {
				flag = false;
			}
			otherResult = otherMsg;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether network, parse or a missing element, gives the listener this
			// fixed fallback message with a false result.
			otherResult = "Sorry,可能遇到点问题。";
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
		if (success) {
			listener.onLoadComplete(otherResult);
		} else {
			listener.onLoadFailed(otherResult);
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

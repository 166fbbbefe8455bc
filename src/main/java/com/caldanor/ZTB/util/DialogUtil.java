/*
 * Builds styled dialogs that show a message; the progress dialog is returned unshown for the
 * caller to manage, while the share result dialog is shown at once.
 */
package com.caldanor.ZTB.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.caldanor.ZTB.R;

public class DialogUtil {
	/**
	 * 加载中对话框，由调用者显示与关闭
	 */
	public static Dialog showProgressDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		// Content must be set before findViewById so the message view exists.
		dialog.setContentView(R.layout.loading_dialog);
		((TextView) dialog.findViewById(R.id.tipTextView)).setText(msg);
		return dialog;
	}

	/**
	 * 显示分享结果
	 */
	public static void showShareDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.share_result_dialog);
		dialog.setContentView(R.layout.share_result_dialog);
		((TextView) dialog.findViewById(R.id.txt_msg)).setText(msg);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}

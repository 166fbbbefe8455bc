/*
 * A dialog with one message line, an OK button and a cancel button. The constructor inflates the
 * layout and finds all three views, so every setter can be called right after construction.
 */
package com.caldanor.ZTB.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldanor.ZTB.R;

/**
 * 自定义样式的提示框：一段提示文字，确定按钮，可选的取消按钮
 */
public class StyleAlertDialog extends Dialog {
	private TextView mTitleMsg;
	private Button mPositive, mNegative;

	public StyleAlertDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog);
		mTitleMsg = (TextView) findViewById(R.id.dialog_title_msg);
		mPositive = (Button) findViewById(R.id.dialog_button_ok);
		mNegative = (Button) findViewById(R.id.dialog_button_cancel);
		// The cancel button is hidden by default, so a one-button alert needs no extra call;
		// setNegativeButton is the only place that shows it again.
		mNegative.setVisibility(View.GONE);
	}

	public void setTitleMsg(String msg) {
		mTitleMsg.setText(msg);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		mPositive.setText(text);
		mPositive.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		mNegative.setText(text);
		mNegative.setOnClickListener(listener);
		mNegative.setVisibility(View.VISIBLE);
	}
}

/*
 * Time filter whose rows send the indices "0" to "3" as values instead of their texts.
 */
package com.caldanor.ZTB.view;

import android.content.Context;

/**
 * 时间筛选：取值 "0".."3" 依次为三天、一周、一月、一年
 */
public class ViewTenderTime extends ViewTenderChoice {
	public ViewTenderTime(Context context) {
		super(context, new String[] { "三天内", "一周内", "一月内", "一年内" }, new String[] { "0", "1", "2", "3" });
	}
}

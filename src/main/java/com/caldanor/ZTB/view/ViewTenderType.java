/*
 * Tender-method filter; each method name serves as both shown text and value.
 */
package com.caldanor.ZTB.view;

import android.content.Context;

/**
 * 招标方式筛选
 */
public class ViewTenderType extends ViewTenderChoice {
	private static final String[] TYPES = { "不限", "公开招标", "邀请", "竞价", "询价招标", "竞争性谈判", "单一来源", "其他" };

	public ViewTenderType(Context context) {
		super(context, TYPES, TYPES);
	}
}

/*
 * Area filter list: nation-wide first, then the provinces and regions. Each entry serves as both
 * the text shown and the value handed to the select listener.
 */
package com.caldanor.ZTB.view;

import android.content.Context;

/**
 * 地区筛选
 */
public class ViewTenderArea extends ViewTenderChoice {
	private static final String[] AREAS = { "全国", "北京市", "天津市", "上海市", "重庆市", "河北省", "山西省",
			"内蒙古自治区", "辽宁省", "吉林省", "黑龙江省", "江苏省", "浙江省", "安徽省", "福建省", "江西省", "山东省",
			"河南省", "湖北省", "湖南省", "广东省", "广西壮族自治区", "海南省", "四川省", "贵州省", "云南省", "西藏自治区",
			"陕西省", "甘肃省", "青海省", "宁夏回族自治区", "新疆维吾尔族自治区" };

	public ViewTenderArea(Context context) {
		super(context, AREAS, AREAS);
	}
}

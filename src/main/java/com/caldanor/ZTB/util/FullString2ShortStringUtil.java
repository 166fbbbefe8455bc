/*
 * Maps a Chinese province-level region name, or a tender procurement type name, to a short label.
 * It compares the input against exact string literals down one if-else chain. Region names become
 * one-character abbreviations; for example, 江苏省 gives 苏.
 */
package com.caldanor.ZTB.util;

public class FullString2ShortStringUtil {
	/**
	 * 将省份名称转化为最简字符串
	 */
	public static String fullName2ShortName(String fullName) {
		// The first matching branch wins. Each comparison calls equals on the literal, so a null
		// input falls through to the default instead of throwing.
		String shortName = null;
		if ("江苏省".equals(fullName)) {
			shortName = "苏";
		} else if ("山东省".equals(fullName)) {
			shortName = "鲁";
		} else if ("北京市".equals(fullName)) {
			shortName = "京";
		} else if ("上海市".equals(fullName)) {
			shortName = "沪";
		} else if ("天津市".equals(fullName)) {
			shortName = "津";
		} else if ("重庆市".equals(fullName)) {
			shortName = "渝";
		} else if ("江苏省".equals(fullName)) {
			shortName = "苏";
		} else if ("浙江省".equals(fullName)) {
			shortName = "浙";
		} else if ("安徽省".equals(fullName)) {
			shortName = "皖";
		} else if ("福建省".equals(fullName)) {
			shortName = "闽";
		} else if ("江西省".equals(fullName)) {
			shortName = "赣";
		} else if ("广东省".equals(fullName)) {
			shortName = "粤";
		} else if ("广西壮族自治区".equals(fullName)) {
			shortName = "桂";
		} else if ("海南省".equals(fullName)) {
			shortName = "琼";
		} else if ("河北省".equals(fullName)) {
			shortName = "冀";
		} else if ("山西省".equals(fullName)) {
			shortName = "晋";
		} else if ("内蒙古自治区".equals(fullName)) {
			shortName = "蒙";
		} else if ("河南省".equals(fullName)) {
			shortName = "豫";
		} else if ("湖南省".equals(fullName)) {
			shortName = "湘";
		} else if ("湖北省".equals(fullName)) {
			shortName = "鄂";
		} else if ("辽宁省".equals(fullName)) {
			shortName = "辽";
		} else if ("吉林省".equals(fullName)) {
			shortName = "吉";
		} else if ("黑龙江省".equals(fullName)) {
			shortName = "黑";
		} else if ("四川省".equals(fullName)) {
			shortName = "川";
		} else if ("贵州省".equals(fullName)) {
			shortName = "贵";
		} else if ("云南省".equals(fullName)) {
			shortName = "云";
		} else if ("西藏自治区".equals(fullName)) {
			shortName = "藏";
		} else if ("陕西省".equals(fullName)) {
			shortName = "陕";
		} else if ("甘肃省".equals(fullName)) {
			shortName = "甘";
		} else if ("青海省".equals(fullName)) {
			shortName = "青";
		} else if ("宁夏回族自治区".equals(fullName)) {
			shortName = "宁";
		} else if ("新疆维吾尔族自治区".equals(fullName)) {
			shortName = "新";
		} else if ("竞价".equals(fullName)) {
			shortName = "竞价";
		} else if ("邀请".equals(fullName)) {
			shortName = "邀请";
		} else if ("公开招标".equals(fullName)) {
			shortName = "公开";
		} else if ("询价招标".equals(fullName)) {
			shortName = "询价";
		} else if ("竞争性谈判".equals(fullName)) {
			shortName = "竞争";
		} else if ("单一来源".equals(fullName)) {
			shortName = "单一";
		} else if ("其他".equals(fullName)) {
			shortName = "其他";
		} else {
			// Any unmatched input gets 未. This includes null, the empty string, and a name with
			// extra spaces.
			shortName = "未";
		}
		return shortName;
	}
}

/*
 * Keeps one shared holder for today's bid count as text, reached through getInstanceNum.
 */
package com.caldanor.ZTB.bean;

public class TendersNum {
 private static TendersNum tendersNum=new TendersNum();
 private String todayBidNum;
public String getTodayBidNum() {
	return todayBidNum;
}

public void setTodayBidNum(String todayBidNum) {
	this.todayBidNum = todayBidNum;
}

public static TendersNum getInstanceNum() {
	return tendersNum;
}

}

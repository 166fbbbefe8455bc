/*
 * Carries one tender notice as plain string fields, filled through setters and read by the list
 * adapter to draw a row. It is Serializable so an item can be passed whole, and toString lists
 * every field for logging.
 */
package com.caldanor.ZTB.bean;

import java.io.Serializable;

public class TenderItem implements Serializable {

	/**
	 * Fixed so that a serialized item stays readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -4934072433291021768L;
	private String bidSeq;
	private String bidName;
	private String bidTypeName;
	private String noticeTypeName;

	private String srcWebsite; // 来源网站

	private String srcUrl;

	private String province;

	private String industryName;

	/**
	 * Shown as text in the row's date view, without parsing.
	 */
	private String gatherTime;

	/**
	 * A string, not a number; ZTBListItemAdapter hides the count when it is null and otherwise
	 * appends a label to it.
	 */
	private String browseNum;

	public String getBidSeq() {
		return bidSeq;
	}

	public void setBidSeq(String bidSeq) {
		this.bidSeq = bidSeq;
	}

	public String getBidName() {
		return bidName;
	}

	public void setBidName(String bidName) {
		this.bidName = bidName;
	}

	public String getBidTypeName() {
		return bidTypeName;
	}

	public void setBidTypeName(String bidTypeName) {
		this.bidTypeName = bidTypeName;
	}

	public String getNoticeTypeName() {
		return noticeTypeName;
	}

	public void setNoticeTypeName(String noticeTypeName) {
		this.noticeTypeName = noticeTypeName;
	}

	public String getSrcWebsite() {
		return srcWebsite;
	}

	public void setSrcWebsite(String srcWebsite) {
		this.srcWebsite = srcWebsite;
	}

	public String getSrcUrl() {
		return srcUrl;
	}

	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getGatherTime() {
		return gatherTime;
	}

	public void setGatherTime(String gatherTime) {
		this.gatherTime = gatherTime;
	}

	public String getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(String browseNum) {
		this.browseNum = browseNum;
	}

	/**
	 * Prints null fields as "null"; ZTBListItemAdapter logs this text for each row it draws.
	 */
	@Override
	public String toString() {
		return "TenderItem [bidSeq=" + bidSeq + ", bidName=" + bidName
				+ ", bidTypeName=" + bidTypeName + ", noticeTypeName="
				+ noticeTypeName + ", srcWebsite=" + srcWebsite + ", srcUrl="
				+ srcUrl + ", province=" + province + ", industryName="
				+ industryName + ", gatherTime=" + gatherTime + ", browseNum="
				+ browseNum + "]";
	}

}

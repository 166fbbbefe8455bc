/*
 * Holder for one tender's details. Only content and isCollect can be read back; the id, name,
 * purchaser and agency are stored without getters.
 */
package com.caldanor.ZTB.bean;

/**
 * 招标详情：正文与是否已收藏（1 是，0 否）
 */
public class TenderDetile {
	private String bidId;
	private String bidName;
	private String purchaser;
	private String agency;
	private String content;
	/**
	 * Kept as text, so compare it with equals against "1".
	 */
	private String isCollect;

	public void setBidId(String bidId) {
		this.bidId = bidId;
	}

	public void setBidName(String bidName) {
		this.bidName = bidName;
	}

	public void setPurchaser(String purchaser) {
		this.purchaser = purchaser;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
}

/*
 * Data holder for account fields with plain getters and setters and no validation. Every field,
 * gender included, is a String that stays null until its setter is called, so readers must handle
 * null for any field that was never set.
 */
package com.caldanor.ZTB.bean;

/**
 * 账户信息：登录返回的资料，收藏请求的结果（"02" 已收藏）
 */
public class AccountInfo {
	private String userName;
	private String tel;
	private String email;
	private String gender;
	private String companyName;
	private String city;
	private String industryName;
	private String province;
	private String timeQuantum;
	/**
	 * Holds the result of a collect request as text; compare it with equals, not by reference.
	 */
	private String isCollected;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getTimeQuantum() {
		return timeQuantum;
	}

	public void setTimeQuantum(String timeQuantum) {
		this.timeQuantum = timeQuantum;
	}

	public String getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}
}

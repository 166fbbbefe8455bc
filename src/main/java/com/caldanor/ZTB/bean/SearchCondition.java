/*
 * Holds the current search filters plus the device token and user name, and turns them into the
 * bidApp XML request text. Every field is static, so getInstance and any other instance read and
 * write one shared set of values. Callers set the filters, call generateSearchParam to build the
 * request, and can call clearInstance to return the filters to their defaults.
 */
package com.caldanor.ZTB.bean;

import com.caldanor.ZTB.util.LogUtil;

/**
 * 保存搜索条件
 */
public class SearchCondition {
	/**
	 * Returned by getInstance; because the setters write static fields, state is shared whichever
	 * instance is used.
	 */
	private static SearchCondition searchCondition = new SearchCondition();
	private static String keyWord = "";
	private static String regionName = "";
	private static String industryName = "";
	private static String bidTypeName = "";
	/**
	 * Defaults to "2", the same value clearInstance restores; the other search fields default to
	 * empty.
	 */
	private static String resultType = "2";
	private static String timeQuantum = "";
	private static String searchScope = "";
	private static String pageNum = "";
	private static String deviceToken = "";
	private static String userName = "";

	
	public static SearchCondition getInstance() {
		return searchCondition;
	}
	/**
	 * Resets only the search filters; deviceToken and userName are kept, so a cleared search still
	 * carries the device and the user.
	 */
	public void clearInstance(){
		keyWord = "";
		regionName = "";
		industryName = "";
		bidTypeName = "";
		resultType = "2";
		timeQuantum = "";
		searchScope = "";
		pageNum = "";		
	}
	
	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		SearchCondition.keyWord = keyWord;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		SearchCondition.regionName = regionName;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		SearchCondition.industryName = industryName;
	}

	public String getBidTypeName() {
		return bidTypeName;
	}

	public void setBidTypeName(String bidTypeName) {
		SearchCondition.bidTypeName = bidTypeName;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		SearchCondition.resultType = resultType;
	}

	public String getTimeQuantum() {
		return timeQuantum;
	}

	public void setTimeQuantum(String timeQuantum) {
		SearchCondition.timeQuantum = timeQuantum;
	}

	public String getSearchScope() {
		return searchScope;
	}

	public void setSearchScope(String searchScope) {
		SearchCondition.searchScope = searchScope;
	}

	public String getPageNum() {
		return pageNum;
	}

	/**
	 * Kept as text and written as given into the pageNum element; the page size is fixed at 20 in
	 * generateSearchParam.
	 */
	public void setPageNum(String pageNum) {
		SearchCondition.pageNum = pageNum;
	}

	public String getDevicetoken() {
		return deviceToken;
	}

	public void setDevicetoken(String deviceToken) {
		SearchCondition.deviceToken = deviceToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		SearchCondition.userName = userName;
	}

	// 转义XML特殊字符，避免输入内容破坏XML结构
	private static String escapeXml(String value) {
		// & is replaced first so the entities added for < and > are not escaped again. For
		// example, "a<b&c" becomes "a&lt;b&amp;c". String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	//生成bidApp Xml	
    public String generateSearchParam(){
    	// Each value is escaped before it goes between tags, so typed text such as "a<b" cannot
    	// open or close an element. Fields are written in a fixed order with pageSize set to 20,
    	// and an empty field gives an empty element such as <keyWord></keyWord>.
    	String searchParam = "<bidApp>" + 
    			"<keyWord>" + escapeXml(keyWord) + "</keyWord>" +
    			"<regionName>" + escapeXml(regionName) + "</regionName>" +
    			"<industryName>" + escapeXml(industryName) + "</industryName>" +
    			"<bidTypeName>" + escapeXml(bidTypeName) + "</bidTypeName>" +
    			"<resultType>" + escapeXml(resultType) + "</resultType>" +
    			"<timeQuantum>" + escapeXml(timeQuantum) + "</timeQuantum>" +
    			"<searchScope>" + escapeXml(searchScope) + "</searchScope>" +
    			"<pageSize>20</pageSize>"+
    			"<pageNum>" + escapeXml(pageNum) + "</pageNum>" +
    			"<deviceToken>" + escapeXml(deviceToken) + "</deviceToken>" +
    			"<userName>" + escapeXml(userName) + "</userName>" +
				"</bidApp>";
    			LogUtil.i("Search", searchParam);
    	return searchParam;
    }
	
	
}

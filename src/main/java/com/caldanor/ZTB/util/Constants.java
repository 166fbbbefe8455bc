package com.caldanor.ZTB.util;

public class Constants {
	
	/**
	 * Service endpoint and XML namespace shared by the network layer. The endpoint is the system
	 * property ztb.endpoint when set.
	 */
	public static final String ENDPOINT = System.getProperty("ztb.endpoint", "http://203.0.113.10:8013/CXF_BID/bidService");
	public static final String NAME_SPACE = "http://service.ws.test.example/";

}

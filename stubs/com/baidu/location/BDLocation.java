/*
 * Stand-in for the Baidu location SDK (a device service, not served): a located place.
 */
package com.baidu.location;

/**
 * Only a province here; Baidu's BDLocation also carries coordinates, an address and a result code.
 */
public class BDLocation {
	private final String province;

	public BDLocation(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}
}

/*
 * Stand-in for the Baidu location SDK (not served): receives a located place.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

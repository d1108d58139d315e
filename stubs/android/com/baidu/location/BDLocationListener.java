/* Stand-in for the Baidu location SDK (a device's position fix): the listener of LocationClient. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

/* Stand-in for the Baidu location SDK (a device's position fix): the options, kept and not used. */
package com.baidu.location;

public class LocationClientOption {

	/**
	 * These setters discard their values; Baidu's option keeps them.
	 */
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setProdName(String name) {
	}

	public void setScanSpan(int millis) {
	}

	public void setAddrType(String type) {
	}

	public void setIsNeedAddress(boolean need) {
	}
}

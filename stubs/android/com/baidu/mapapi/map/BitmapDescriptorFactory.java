/* Stand-in for the Baidu map SDK (a map renderer): records what it is given and draws nothing. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}

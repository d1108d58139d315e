/* Stand-in for the Baidu map SDK (a map renderer): records what it is given and draws nothing. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}

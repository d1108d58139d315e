/* Stand-in for the Baidu map SDK (a map renderer): records what it is given and draws nothing. */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}

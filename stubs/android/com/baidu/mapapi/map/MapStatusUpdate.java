/* Stand-in for the Baidu map SDK (a map renderer): records what it is given and draws nothing. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}

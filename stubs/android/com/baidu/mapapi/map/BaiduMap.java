/* Stand-in for the Baidu map SDK (a map renderer): records what it is given and draws nothing. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public int mapType;
	public MapStatus mapStatus;
	public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	/**
	 * Only recorded, never drawn; Baidu's addOverlay draws the overlay and returns an Overlay.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}
}

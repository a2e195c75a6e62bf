/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps), a closed renderer that no
 * registry serves: only the members this project calls. It draws no map.
 */
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		// Any level is stored as given in this stub, while the Maps add-on clamps it to its zoom
		// range.
		mapView.zoomLevel = zoomLevel;
		mapView.invalidate();
		return zoomLevel;
	}
}

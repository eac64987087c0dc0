/*
 * Stand-in for the Google Maps v1 add-on API (com.google.android.maps), which no registry serves.
 * There is no renderer, so an animation moves the map at once. See README.
 */
package com.google.android.maps;

public class MapController {

    private final MapView map;

    MapController(MapView map) {
        this.map = map;
    }

    public void setCenter(GeoPoint point) {
        map.setCenter(point);
    }

    public void animateTo(GeoPoint point) {
        map.setCenter(point);
    }

    public int setZoom(int zoomLevel) {
        map.setZoom(zoomLevel);
        return map.getZoomLevel();
    }
}

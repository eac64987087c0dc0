/*
 * Stand-in for the Google Maps v1 add-on API (com.google.android.maps), which no registry serves.
 * A View without a renderer: it keeps a centre and a zoom level. See README.
 */
package com.google.android.maps;

import android.content.Context;
import android.view.View;

public class MapView extends View {

    /** Spans at zoom level 1, the whole world; each step in halves them. */
    static final int WORLD_LAT_SPAN_E6 = 180000000;
    static final int WORLD_LON_SPAN_E6 = 360000000;
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = MIN_ZOOM;
    private final MapController controller = new MapController(this);

    public MapView(Context context, String apiKey) {
        super(context);
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    int getZoomLevel() {
        return zoom;
    }

    public int getLatitudeSpan() {
        return WORLD_LAT_SPAN_E6 >> (zoom - MIN_ZOOM);
    }

    public int getLongitudeSpan() {
        return WORLD_LON_SPAN_E6 >> (zoom - MIN_ZOOM);
    }

    void setCenter(GeoPoint point) {
        center = point;
    }

    void setZoom(int level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
    }
}

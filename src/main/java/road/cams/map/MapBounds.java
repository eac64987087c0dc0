package road.cams.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * This class should maintain bounds-by-MapView. ie: Given a MapView it
 * determines the bbox coordinates for the map view. Main goal is to provide the
 * ability to test other positions to see if they fall within the MapBounds.
 * 
 */
public class MapBounds
{
    private static final String TAG        = "MapBounds";

    private GeoPoint            southWest;
    private GeoPoint            northEast;
    private MapView             map;

    public MapBounds(MapView view)
    {
        this.map = view;
        // Bounds are computed once here, so later pans or zooms of the map are not reflected.
        getBounds();
    }

    private void getBounds()
    {
        // Half spans around the center, in microdegrees: center lat 40,000,000 with span 2,000,000
        // gives 39,000,000 to 41,000,000. Integer division drops an odd last unit.
        int latSpan = map.getLatitudeSpan() / 2;
        int lonSpan = map.getLongitudeSpan() / 2;
        GeoPoint center = map.getMapCenter();
        southWest = new GeoPoint(center.getLatitudeE6() - latSpan, center.getLongitudeE6() - lonSpan);
        northEast = new GeoPoint(center.getLatitudeE6() + latSpan, center.getLongitudeE6() + lonSpan);
    }

    public GeoPoint getSouthWest()
    {
        return southWest;
    }

    public GeoPoint getNorthEast()
    {
        return northEast;
    }

    public boolean contains(GeoPoint point)
    {
        boolean result = true;
        int lat = point.getLatitudeE6();
        int lon = point.getLongitudeE6();

        // Comparisons are strict, so a point exactly on an edge counts as outside.
        result = northEast.getLatitudeE6() > lat && southWest.getLatitudeE6() < lat;
        result = result && northEast.getLongitudeE6() > lon && southWest.getLongitudeE6() < lon;
        
        return result;
    }
    
    public String toString()
    {
        return "BBOX(sw, ne) = (" + southWest + "),(" + northEast + ")";
    }

}

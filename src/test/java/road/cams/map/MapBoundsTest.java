/*
 * Checks MapBounds built from a MapView's centre and spans: a point just inside a corner is
 * contained, and points on or past an edge are not. Coordinates are in microdegrees, so 40000000
 * is 40°.
 */
package road.cams.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapBoundsTest {

    @Test
    public void containsOnlyPointsStrictlyInsideTheView() {
        MapView map = new MapView(RuntimeEnvironment.getApplication(), "key");
        map.getController().setCenter(new GeoPoint(40000000, -74000000));
        map.getController().setZoom(8);
        // Each edge lies half a span from the centre, so centre ± half is exactly on an edge.
        int halfLat = map.getLatitudeSpan() / 2;
        int halfLon = map.getLongitudeSpan() / 2;

        MapBounds bounds = new MapBounds(map);

        // One microdegree below the north edge and one east of the west edge, just inside the
        // north-west corner.
        assertTrue(bounds.contains(new GeoPoint(40000000 + halfLat - 1, -74000000 - halfLon + 1)));
        // One microdegree past the east edge.
        assertFalse(bounds.contains(new GeoPoint(40000000, -74000000 + halfLon + 1)));
        // Exactly on the south edge is excluded, so the comparison is strict.
        assertFalse(bounds.contains(new GeoPoint(40000000 - halfLat, -74000000)));
    }
}

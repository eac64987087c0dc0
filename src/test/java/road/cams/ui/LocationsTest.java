/*
 * Loads Locations from the app's assets and checks the name list, camera lookups by name and by
 * index, a location's zoom, and find, which returns the location matching a map view or null.
 */
package road.cams.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import road.cams.map.MapBounds;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    @Test
    public void loadsLocationsAndTheirCamerasFromAssets() throws Exception {
        Locations locations = new Locations(RuntimeEnvironment.getApplication());

        // Names keep the order from the assets, so index 1 is Seattle for both getCams(1) and
        // getLocation(1).
        assertArrayEquals(new String[] {"Chicago", "Seattle"}, locations.getNames());
        assertEquals("I-90 at Ohio St", locations.getCams("Chicago").get(0).getDescription());
        assertEquals("http://cams.example/seattle/202.jpg", locations.getCams(1).get(1).getStreamUrl());
        // An unknown name and index 2, past the two locations, both return null instead of
        // throwing.
        assertNull(locations.getCams("Boston"));
        assertNull(locations.getCams(2));
        assertEquals(11, locations.getLocation(1).zoom);

        MapView map = new MapView(RuntimeEnvironment.getApplication(), "key");
        map.getController().setZoom(10);
        // Centred on 47.6° N, 122.3° W in microdegrees at zoom 10, find must return Seattle;
        // centred on 0,0, it finds nothing.
        map.getController().setCenter(new GeoPoint(47600000, -122300000));
        assertEquals("Seattle", locations.find(new MapBounds(map)).name);
        map.getController().setCenter(new GeoPoint(0, 0));
        assertNull(locations.find(new MapBounds(map)));
    }
}

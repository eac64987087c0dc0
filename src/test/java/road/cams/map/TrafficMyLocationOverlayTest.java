/*
 * Checks how the overlay handles GPS fixes on a MapView. The first fix recentres the map, and
 * later fixes don't unless seek is called. A registered listener sees every fix, and turning the
 * provider off shows a toast. setUp grants fine location permission and turns on the GPS provider
 * before enableMyLocation, so the overlay starts listening with both in place.
 */
package road.cams.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrafficMyLocationOverlayTest {

    private MapView map;
    private TrafficMyLocationOverlay overlay;
    private ShadowLocationManager gps;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        map = new MapView(app, "key");
        overlay = new TrafficMyLocationOverlay(app, map);
        overlay.enableMyLocation();
    }

    /**
     * The fix gets the current time, and the looper is then idled so the overlay's callback runs
     * before the caller asserts. Degrees show up as microdegrees in the map centre: 41.5 becomes
     * 41500000.
     */
    private void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        gps.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstFixMovesTheMapThenUpdatesStop() {
        fix(41.5, -87.25);
        assertEquals("41500000,-87250000", map.getMapCenter().toString());
        // A second, distant fix leaves the centre where the first fix put it.
        fix(47.5, -122.25);
        assertEquals("41500000,-87250000", map.getMapCenter().toString());
    }

    @Test
    public void aListenerGetsEveryFixAndSeekCentresOnIt() {
        final List<Location> seen = new ArrayList<Location>();
        overlay.setOnLocationChangedListener(new TrafficMyLocationOverlay.LocationListener() {
            public void onLocationChanged(Location location) { seen.add(location); }
        });
        // Before any fix, seek leaves the map at its 0,0 start because there is no location to
        // move to.
        overlay.seek();
        assertEquals("0,0", map.getMapCenter().toString());

        fix(41.5, -87.25);
        assertEquals("41500000,-87250000", map.getMapCenter().toString());
        // Moving the map back to 0,0 shows that the second fix does not recentre it; seek then
        // centres on that latest fix.
        map.getController().setCenter(new com.google.android.maps.GeoPoint(0, 0));
        fix(47.5, -122.25);
        // Two fixes, two listener calls.
        assertEquals(2, seen.size());
        assertEquals("0,0", map.getMapCenter().toString());
        overlay.seek();
        assertEquals("47500000,-122250000", map.getMapCenter().toString());
    }

    @Test
    public void disabledProviderIsToasted() {
        // Turning the provider off after enableMyLocation must show a toast naming the provider;
        // the idle runs that callback.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location provider gps is disabled.", ShadowToast.getTextOfLatestToast());
    }
}

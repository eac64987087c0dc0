/*
 * Location overlay that moves the map to the device position. seek queues a task that centres the
 * map once the first fix arrives. Each later fix goes to the registered listener if there is one;
 * otherwise the map animates to the fix and location updates are switched off, so without a
 * listener only one fix is acted on. A disabled provider is reported with a toast posted to the
 * main thread of the map's context.
 */
package road.cams.map;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import road.cams.tools.Tools;

/**
 * Overlay used for declaration of location listener. Keeps its own reference
 * to the MapView.
 * 
 */
public class TrafficMyLocationOverlay extends MyLocationOverlay
{
    private static final String TAG      = "CamsMyLocationOverlay";
    private LocationListener    listener;
    private MapView             mMapView;

    public interface LocationListener
    {
        public void onLocationChanged(Location location);
    }

    public TrafficMyLocationOverlay(Context context, MapView mapView)
    {
        super(context, mapView);
        mMapView = mapView;
    }

    public void setOnLocationChangedListener(LocationListener l)
    {
        listener = l;
    }

    public void seek()
    {
        Log.d(TAG, "Seeking MyLocation.");
        // getMyLocation is read inside the task, once a fix exists, not at the time seek is
        // called.
        this.runOnFirstFix(new Runnable() {

            @Override
            public void run()
            {
                Log.d(TAG, "MyLocation: runOnFirstFix point=" + TrafficMyLocationOverlay.this.getMyLocation());
                mMapView.getController().setCenter(TrafficMyLocationOverlay.this.getMyLocation());
            }

        });
    }

    public synchronized void onLocationChanged(Location location)
    {
        // The parent records the fix and runs the first-fix task that seek() queued.
        super.onLocationChanged(location);

        if (listener != null)
        {
            listener.onLocationChanged(location);

        } else
        {
            // Degrees become integer microdegrees, truncated toward zero: 37.4219 gives 37421900.
            int lat = (int) (location.getLatitude() * 1E6);
            int lon = (int) (location.getLongitude() * 1E6);
            GeoPoint point = new GeoPoint(lat, lon);

            Log.d(TAG, "New Location:" + point);

            mMapView.getController().animateTo(point);
            Log.w(TAG, "Disabling my location after 1st fix.");
            disableMyLocation();
        }

    }

    @Override
    public void onProviderDisabled(String provider)
    {
        Log.e(TAG, "Location provider " + provider + " disabled.");
        // postToast goes through a Handler on the main looper, so this works from whichever thread
        // reports the change.
        Tools.postToast(mMapView.getContext(), "Location provider " + provider + " is disabled.");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        Log.d(TAG, "MyLocation provider:" + provider + " Status:" + status);
    }

}

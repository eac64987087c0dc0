/*
 * Stand-in for the Google Maps v1 add-on API (com.google.android.maps), which no registry serves.
 * Follows the GPS provider through the LocationManager; draws nothing. See README.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay implements LocationListener {

    private final LocationManager locationManager;
    private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
    private Location lastFix;

    public MyLocationOverlay(Context context, MapView mapView) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean enableMyLocation() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
        return true;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    /** Runs r on the first fix, or at once when a fix is already there. */
    public boolean runOnFirstFix(Runnable r) {
        synchronized (firstFixRunnables) {
            if (lastFix == null) {
                firstFixRunnables.add(r);
                return false;
            }
        }
        r.run();
        return true;
    }

    public GeoPoint getMyLocation() {
        Location fix = lastFix;
        if (fix == null) {
            return null;
        }
        return new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
    }

    /** Keeps the fix and runs the first-fix queue; a subclass that overrides this calls super. */
    public void onLocationChanged(Location location) {
        List<Runnable> queued;
        synchronized (firstFixRunnables) {
            lastFix = location;
            queued = new ArrayList<Runnable>(firstFixRunnables);
            firstFixRunnables.clear();
        }
        for (Runnable r : queued) {
            r.run();
        }
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}

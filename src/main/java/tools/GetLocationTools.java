/*
 * Asks every enabled provider for its last fix and returns the newest one, longitude first, as a
 * comma-joined string.
 */
package tools;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Last known position as "longitude,latitude", or "0,0" when none is known or not allowed.
 */
public class GetLocationTools {

    public String getLngAndLat(Context context) {
        double longitude = 0, latitude = 0;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A missing service or no provider with a fix leaves both values at 0.
            if (locationManager != null) {
                Location best = null;
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    // The newest fix wins, judged by its time.
                    if (location != null && (best == null || location.getTime() > best.getTime()))
                        best = location;
                }
                if (best != null) {
                    longitude = best.getLongitude();
                    latitude = best.getLatitude();
                }
            }
        } catch (SecurityException e) {
            // no location permission: the position stays 0,0
        }
        // Doubles are concatenated, so the fallback reads "0.0,0.0" and real values keep their
        // full precision.
        return longitude + "," + latitude;
    }
}

package com.facebook.flash.app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Holds process-wide static state. init must run before getLastLocation; otherwise context and
 * locationManager are null and the first use throws NullPointerException.
 */
public final class LocationHelper {

    private static Context context;

    private static LocationManager locationManager;
    private static DateTime lastFixTime = null;
    private static Location lastLocation = null;

    public static void init(final Context newContext) {
        context = newContext;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static Location getLastLocation() {
        // Starting at API level 23, permissions are granted not at install, but when the app is
        // used. Therefore even checking and then "using" anything tied to the location will throw
        // an exception if the permission is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns null without touching the cache, so a fix stored earlier is not handed out
            // while permission is missing.
            if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }

        // Limit the frequency of location updates.
        Duration sinceLastUpdate = new Duration(lastFixTime, DateTime.now());
        // Queries the provider on the first call, or when the elapsed-time test fails. Otherwise
        // the cached value is returned, which may be null.
        if (lastFixTime == null ||
                !sinceLastUpdate.isShorterThan(Duration.standardDays(2L))) {
            //noinspection ResourceType, already checked above
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastLocation != null) {
                // The timestamp moves only on a non-null fix, so a null lookup is retried on the
                // next call rather than held for the interval.
                lastFixTime = DateTime.now();
                Double.valueOf(lastLocation.getLatitude());
                Double.valueOf(lastLocation.getLongitude());
            }
        }

        return lastLocation;
    }
}

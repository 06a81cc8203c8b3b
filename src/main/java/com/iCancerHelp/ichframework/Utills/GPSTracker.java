/*
 * Reads the device's last known position once, in the constructor, and keeps it for the getters.
 * It tries the GPS provider before the network one. canGetLocation reports whether either provider
 * is on, even when neither had a stored position; in that case latitude and longitude read 0.
 */
package com.iCancerHelp.ichframework.Utills;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Last known position of the device from its GPS or network provider.
 */
public class GPSTracker {

    private final Context context;
    private Location location;
    private boolean canGetLocation;

    /**
     * Only suppresses the permission lint; the caller must already hold a location permission, or
     * getLastKnownLocation throws a SecurityException.
     */
    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager != null && manager.isProviderEnabled(provider)) {
                canGetLocation = true;
                // Filled only once, so a GPS fix wins over the network one; a null GPS fix lets
                // the network provider try.
                if (location == null) {
                    location = manager.getLastKnownLocation(provider);
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Asks the user to turn location on in the settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to the settings?")
                .setPositiveButton("Settings", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }
}

/*
 * Gives a caller one location fix. It first hands over the better of the last known GPS and
 * network fixes, then asks the LocationManager for a single fresh update. registerLocation stores
 * the listener in a field that every pending GADCLocationListener reads, so a later call sends
 * earlier pending updates to the newer listener. Update requests are posted to the executor from
 * GADCThreadHandler.getMain(), and each GADCLocationListener unregisters itself after its first
 * fix, so another fix needs another registerLocation call.
 */
package com.quadania.mobileappsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.quadania.mobileappsdk.datasdk.internal.GADCThreadHandler;

public class ZTLocationService {
    /**
     * Two minutes in milliseconds, 120000; fixes further apart in time than this are judged by age
     * alone.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    private Context mContext;
    LocationManager mLocationManager;
    /**
     * Replaced by each registerLocation call that gets past the permission check, and read by
     * every live GADCLocationListener.
     */
    OnLocationChangeListener mListener;

    public ZTLocationService(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns false for a null listener, when both location permissions are missing, or when no
     * provider is enabled. A true result means the update request was posted, not that it
     * succeeded, because failures inside the posted task are swallowed.
     */
    public boolean registerLocation(final long minTimeIntervalMilliseconds, final long minDistanceMeters, OnLocationChangeListener listener) {
        if (listener == null) {
            return false;
        }

        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        mListener = listener;

        Location lastKnownGPSLocation;
        try {
            lastKnownGPSLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return false;
        }
        Location lastKnownNetworkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Stays null when neither provider has a last known fix; the listener still receives it,
        // so implementations must accept null.
        Location lastKnownLocation = null;

        if (lastKnownGPSLocation != null) {
            if (lastKnownNetworkLocation == null) {
                lastKnownLocation = lastKnownGPSLocation;
            } else if (isBetterLocation(lastKnownGPSLocation, lastKnownNetworkLocation)) {
                lastKnownLocation = lastKnownGPSLocation;
            } else {
                lastKnownLocation = lastKnownNetworkLocation;
            }
        } else {
            lastKnownLocation = lastKnownNetworkLocation;
        }
        listener.getLastKnownLocation(lastKnownLocation);

        // GPS is preferred whenever it is enabled.
        if (isGpsEnabled()) {
            GADCThreadHandler.getMain().execute(new Runnable() {
                @Override
                @SuppressLint("MissingPermission")
                public void run() {
                    try {
                        // minDistanceMeters is a long and is widened to the float the API takes.
                        mLocationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                minTimeIntervalMilliseconds,
                                minDistanceMeters,
                                new GADCLocationListener());
                    } catch (Throwable ignored) {

                    }
                }
            });
            return true;

        } else if (isLocationEnabled()) {
            GADCThreadHandler.getMain().execute(new Runnable() {
                @Override
                @SuppressLint("MissingPermission")
                public void run() {
                    try {
                        mLocationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                minTimeIntervalMilliseconds,
                                minDistanceMeters,
                                new GADCLocationListener());
                    } catch (Throwable ignored) {

                    }
                }
            });
            return true;
        }

        return false;
    }

    private boolean isLocationEnabled() {
        return mLocationManager != null &&
                (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    private boolean isGpsEnabled() {
        return mLocationManager != null &&
                mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns true when currentBest should win over comparison, and age decides first. With
     * currentBest at 200000 ms and comparison at 50000 ms, the delta of 150000 exceeds
     * TWO_MINUTES, so currentBest wins whatever its accuracy.
     */
    private boolean isBetterLocation(Location currentBest, Location comparison) {
        if (comparison == null) {
            return true;
        }

        // Check whether the new location fix is newer or older
        final long timeDelta = currentBest.getTime() - comparison.getTime();
        final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        final boolean isNewer = timeDelta > 0;

        // More than two minutes newer: prefer it
        if (isSignificantlyNewer) {
            return true;
        }

        // If the new location is more than two minutes older, it must be worse
        if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        final int accuracyDelta = (int) (currentBest.getAccuracy() - comparison.getAccuracy());
        final boolean isLessAccurate = accuracyDelta > 0;
        final boolean isMoreAccurate = accuracyDelta < 0;
        // The final rule: a more accurate fix wins; a newer fix wins unless it is less accurate; a
        // newer but less accurate fix still wins if it is at most 200 m worse and comes from the
        // same provider.
        final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        final boolean isFromSameProvider = isSameProvider(comparison.getProvider(),
                currentBest.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        return isMoreAccurate ||
                isNewer && !isLessAccurate ||
                isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * An inner class, so it can reach mListener and mLocationManager; each update request creates
     * a new instance.
     */
    class GADCLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
            // Removing itself after the first fix makes each registration one-shot; until then,
            // status changes are forwarded as well.
            mLocationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (mListener != null) {
                mListener.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * registerLocation calls getLastKnownLocation synchronously, possibly with null, before any
     * update arrives. onLocationChanged then fires at most once for each GADCLocationListener.
     */
    public interface OnLocationChangeListener {

        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }
}

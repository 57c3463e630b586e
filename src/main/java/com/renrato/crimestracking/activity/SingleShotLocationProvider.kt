/*
 * Gets one location reading and reports it as a pair of Floats. The provider is GPS when enabled,
 * otherwise network, and the update is delivered once on the main looper to the caller's callback.
 */
package com.renrato.crimestracking.activity

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * Asks the LocationManager for one fix, from GPS when it is on, else from the network.
 */
object SingleShotLocationProvider {

    interface LocationCallback {
        fun onNewLocationAvailable(location: GPSCoordinates?)
    }

    class GPSCoordinates(var latitude: Float, var longitude: Float)

    /**
     * Lint is silenced, so the caller must already hold a location permission; without one
     * LocationManager throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    fun requestSingleUpdate(context: Context, callback: LocationCallback) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        locationManager.requestSingleUpdate(provider, object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Narrowing to Float keeps about 7 significant digits; near longitude 100 one step
                // is about 0.0000076 degrees.
                callback.onNewLocationAvailable(GPSCoordinates(location.latitude.toFloat(), location.longitude.toFloat()))
            }
        }, Looper.getMainLooper())
    }
}

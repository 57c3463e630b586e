// Stand-in for Google Maps (Play services, which no machine here has): only the members the app calls.
// It keeps the markers and the camera; once my-location is on and a listener is set, it hands that
// listener the device's location from LocationManager.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    final List<Marker> markers = new ArrayList<>();
    LatLng cameraTarget;
    float cameraZoom = 2f;
    OnMarkerClickListener markerClickListener;
    Runnable onChange;
    private final LocationManager locationManager;
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener myLocationListener;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
        }
    };

    GoogleMap(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        follow();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
        follow();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        changed();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) cameraZoom = update.zoom;
        changed();
    }

    private void changed() {
        // Changes only run this hook; nothing draws tiles or markers, unlike the real map.
        if (onChange != null) onChange.run();
    }

    /** Follows the device's location while my-location is on and someone listens. */
    @SuppressLint("MissingPermission")
    private void follow() {
        locationManager.removeUpdates(locationListener);
        if (!myLocationEnabled || myLocationListener == null) return;
        // The location comes from LocationManager's GPS provider, or else its network provider,
        // where the real map takes it from its own location source.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        locationManager.requestLocationUpdates(provider, 0, 0f, locationListener, Looper.getMainLooper());
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) locationListener.onLocationChanged(last);
    }
}

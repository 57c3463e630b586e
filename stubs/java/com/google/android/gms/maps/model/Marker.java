// Stand-in for Google Maps (Play services, which no machine here has): only the members the app calls.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The app sets no tag, so there is none. */
    public Object getTag() {
        return null;
    }
}

/*
 * Shows a map screen. onCreate inflates the layout and requests the map from its fragment. Once
 * the map is ready, onMapReady keeps it, drops a titled marker at a fixed coordinate and centers
 * the camera there.
 */
package com.renrato.crimestracking

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class MapsActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // The map arrives later through onMapReady on this activity, not as a return value.
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // mMap is lateinit and assigned only here, so reading it before the map is ready throws.
        mMap = googleMap


        // Add a marker in Sydney and move the camera
        val lat = -34.0
        val lng = 151.0
        val sydney = LatLng(lat, lng)

        //ให้มีการแสดง popup
        mMap.addMarker(MarkerOptions().position(sydney).title("Marker in Sydney"))
        // newLatLng changes only the center and keeps the current zoom.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney))
    }
}

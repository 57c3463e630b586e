/*
 * Shows a Google map that centres on the device and marks police locations fetched from a server.
 * onCreateView asks for the two location permissions and requests the map. A single location fix
 * calls getMap, which asks for the map again only if my-location is still off. Once permission
 * holds, onMapReady enables my-location, and a one-time location listener zooms in and posts the
 * device identity to the police endpoint. The reply is parsed into listPolice, each entry becomes
 * a marker, and a marker tap offers turn-by-turn navigation to it.
 */
package com.renrato.crimestracking.fragment

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.renrato.crimestracking.FragmentMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.activity.SingleShotLocationProvider
import com.renrato.crimestracking.model.Police
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonParser
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.Utils
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import org.json.JSONObject

class FragmentApartment : FragmentMy(),OnMapReadyCallback {

    /**
     * Assigned only in onMapReady, so code that runs earlier must check isInitialized before
     * reading it.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Holds 0.0 until the first my-location fix, when the listener in onMapReady overwrites lat
     * and lon.
     */
    var lat: Double = 0.0
    var lon: Double = 0.0
    /**
     * Refilled from each police response, which clears it first.
     */
    var listPolice = arrayListOf<Police>()
    /**
     * Force-unwrapped in onMapReady's callbacks, so onCreateView must build it before any police
     * request starts.
     */
    var dia: ProgressDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =  inflater.inflate(R.layout.fragment_apartment, container, false)
        activity?.let { setContext(it) }
        // Not cancelable, so the user cannot dismiss it while the request is pending.
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // onMapReady runs once per getMapAsync call. getMap repeats the setup only for a map that
        // is still without my location, so the police request is not sent again.
        var smf =  childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
        smf?.getMapAsync(this)
        println("ddsdfsfgdsfgdfgs22222")

        // The single location fix is requested only when both permissions are granted.
        Dexter.withContext(contexts)
            .withPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        SingleShotLocationProvider.requestSingleUpdate(contexts,
                                object : SingleShotLocationProvider.LocationCallback {
                                    override fun onNewLocationAvailable(location: SingleShotLocationProvider.GPSCoordinates?) {
                                        try {
                                            // A null location or any thrown exception is caught
                                            // and dropped, so no second map request is made for
                                            // that fix.
                                            getMap(location!!.latitude.toDouble(), location.longitude.toDouble())
                                        } catch (e:Exception) {

                                        }
                                    }
                                })
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest>,
                        token: PermissionToken
                ) {
                    // Continuing without showing an explanation lets the system permission prompt
                    // appear again.
                    token.continuePermissionRequest()
                }


            }).check()
        return view
    }

    fun getMap(lat:Double,lon:Double) {
        // The isInitialized check keeps a location fix that arrives before the first onMapReady
        // from reading the uninitialised map.
        if (::mMap.isInitialized && mMap.isMyLocationEnabled) return
        var smf =  childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
        smf?.getMapAsync(this)
        println("ddsdfsfgdsfgdfgswwww")
    }
    /**
     * Can run more than once, from onCreateView and again through getMap, so the map settings are
     * applied on every call.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        mMap = googleMap

        mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        mMap.uiSettings.isZoomControlsEnabled = true
        mMap.uiSettings.isZoomGesturesEnabled = true

        // Stops only when neither permission is held. For example, an early call before the user
        // grants access returns here, and the call made later through getMap passes.
        if (ActivityCompat.checkSelfPermission(contexts, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(contexts, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Once this is on, later getMap calls return early.
        mMap.isMyLocationEnabled = true
        // The listener unregisters itself on its first fix, so the zoom and the police request
        // happen once for each onMapReady that gets this far.
        mMap.setOnMyLocationChangeListener { location ->
            val loc = LatLng(location.latitude, location.longitude)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 14f))
            // Remove listener to prevent position reset on camera move.
            mMap.setOnMyLocationChangeListener(null)
            lat = location.latitude
            lon = location.longitude
            println("ddsdfsfgdsfgdfgswwww2")
            println(lat)
            println(lon)
            // The request body carries only the ANDROID_ID under "uuid" and the device name.
            val android_id = Settings.Secure.getString(contexts.contentResolver,
                    Settings.Secure.ANDROID_ID)
            val jdata = JSONObject()
            jdata.put("uuid",android_id)
            jdata.put("device_model",Utils.getDeviceName())

            dia!!.show()
            serviceConnection.post(true, Constants.URL_POLICE, jdata,
                    object : ServiceApi.CallBackListener {
                        override fun callback(result: String) {
                            // Clearing before addAll makes the list hold just the latest response
                            // rather than growing across requests.
                            val list = JsonParser.parsePoliceList(result)
                            listPolice.clear()
                            listPolice.addAll(list)
                            for (item in listPolice) {
                                val title = item.name
                                val positionCurrent = LatLng(
                                        item.lat.toDouble(),
                                        item.lng.toDouble()
                                )
                                // สร้าง options เพื่อใช้สร้าง marker
                                val options = MarkerOptions()
                                        .position(positionCurrent)
                                        .title(title)

                                mMap.addMarker(options)
                                // The map keeps a single click listener, so each pass of the loop
                                // replaces the previous one. The handler reads the tapped marker's
                                // own title and position, so one listener serves every marker.
                                mMap.setOnMarkerClickListener{marker ->
                                    Log.d(ContentValues.TAG, "Clicked on  ${marker.tag}")

                                    val builder = AlertDialog.Builder(context)
                                    builder.setTitle("แจ้งเตือน")
                                    builder.setMessage("ต้องการนำทางไปยัง ${marker.title} หรือไม่")
                                    builder.setCancelable(true)
                                    builder.setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, whichButton ->
                                        val gmmIntentUri = Uri.parse("google.navigation:q=" + marker.position.latitude + "," + marker.position.longitude)
                                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                                        startActivity(mapIntent)
                                    })
                                    builder.setNegativeButton("No", DialogInterface.OnClickListener { dialog, which ->
                                        dialog.cancel()
                                    })

                                    val alert = builder.create()
                                    alert.show()
                                    // Returning true consumes the tap, so the map skips its
                                    // default info window and camera move.
                                    return@setOnMarkerClickListener true
                                }
                            }
                            // Dismissed only after all markers are added. The fail path dismisses
                            // too, so the progress dialog does not stay up after an error.
                            dia!!.dismiss()
                        }

                        override fun fail(result: String?) {
                            dia!!.dismiss()
                        }
                    })
        }
    }


}

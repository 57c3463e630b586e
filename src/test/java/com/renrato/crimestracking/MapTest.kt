/*
 * Robolectric tests of the police-station map tab. A position pushed through the shadow
 * LocationManager must turn into station markers, and tapping one must ask first and then start
 * navigation. A denied permission must leave the map empty, and MapsActivity shows its own marker.
 * The map fragment's root is read as a column of TextViews: the first gives the camera and the
 * rest the markers.
 */
package com.renrato.crimestracking

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.SupportMapFragment
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Police stations on the (stand-in) map, from the device's location. */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun backend() = TestBackend.restart()

    /**
     * Returns every child of the map fragment's root as a TextView; a child of another type fails
     * the cast.
     */
    private fun rows(map: SupportMapFragment) = (map.requireView() as ViewGroup).let { v -> (0 until v.childCount).map { v.getChildAt(it) as TextView } }

    /**
     * The location carries GPS as provider plus accuracy, wall-clock time and elapsed-realtime
     * time, the fields a complete Location needs.
     */
    private fun moveTo(latitude: Double, longitude: Double) = shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude; this.longitude = longitude; accuracy = 5f
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })

    @Test
    fun stationsAppearAsMarkersAndOneLeadsToNavigation() {
        // Granting both permissions first means no permission screen is started, unlike in
        // deniedLocationSendsNothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val menu = signIn("1100000000001", "Passw0rd!", "123456")
        val tab = menu.tab(R.id.btnApartment)
        val map = menu.supportFragmentManager.findFragmentById(R.id.frame)!!.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        moveTo(13.7400, 100.5300)
        waitFor("the stations") { rows(map).map { it.text.toString() }.containsAll(listOf("สน.ปทุมวัน", "สน.ลุมพินี", "สน.บางรัก")) }
        // The camera line prints the position 13.7400, 100.5300 as 13.74, 100.53, with zoom 14.0.
        assertEquals("13.74, 100.53 (zoom 14.0)", rows(map).first().text.toString())

        rows(map).first { it.text.toString() == "สน.ลุมพินี" }.performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("ต้องการนำทางไปยัง สน.ลุมพินี หรือไม่", shadowOf(ask).message.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the navigation") { shadowOf(menu).peekNextStartedActivity() != null }
        // The navigation target 13.738,100.548 is the chosen station, not the device's position.
        assertEquals("google.navigation:q=13.738,100.548", shadowOf(menu).nextStartedActivity.data.toString())
        // The same tab view still fills the frame, so starting navigation did not replace the
        // fragment.
        assertEquals(tab, menu.supportFragmentManager.findFragmentById(R.id.frame)!!.view)
    }

    @Test
    fun deniedLocationSendsNothing() {
        val menu = signIn("1100000000001", "Passw0rd!", "123456")
        val tab = menu.supportFragmentManager
        menu.tab(R.id.btnApartment)
        // The permission request is read from the application's started activities, not the
        // menu's.
        val asked = shadowOf(app).nextStartedActivity
        assertEquals(DexterActivity::class.java.name, asked.component!!.className)
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, asked).setup().get()
        val request = shadowOf(dexter).lastRequestedPermission
        // Every requested permission is answered as denied.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        moveTo(13.7400, 100.5300)
        runCatching { waitFor("nothing", 2000) { false } } // time for a request, were one sent
        val map = tab.findFragmentById(R.id.frame)!!.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // No child at all, not even the camera line, is on the map.
        assertEquals(0, rows(map).size)
    }

    @Test
    fun mapsActivityShowsItsMarker() {
        val maps = Robolectric.buildActivity(com.renrato.crimestracking.MapsActivity::class.java).setup().get()
        val map = maps.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        waitFor("the marker") { rows(map).size == 2 }
        // The camera line comes first, then the marker's title.
        assertEquals(listOf("-34.0, 151.0 (zoom 2.0)", "Marker in Sydney"), rows(map).map { it.text.toString() })
    }
}

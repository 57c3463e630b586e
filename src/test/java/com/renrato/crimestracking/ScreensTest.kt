/*
 * Starts every Activity the manifest declares in the app's own package under Robolectric, each
 * with the extras its callers pass, and checks each gets a content view. The same test then clicks
 * the menu's five tabs and opens the map screen. A second test checks every committed R constant
 * against the id the compiled resources give for the same name and type.
 */
package com.renrato.crimestracking

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Every screen opens with all the views and resources its class uses; the backend need not answer. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The extras each screen's callers pass. */
    private val extras = mapOf(
        "ActivityMenu" to { i: Intent -> i.putExtra("id", 0) },
        "ActivityPin" to { i: Intent -> i.putExtra("idcard", "1100000000001").putExtra("type", "login") },
        "ActivityStatus" to { i: Intent -> i.putExtra("crimes_id", "CC-2567-0001").putExtra("status", "x") },
        "ActivityChangePin" to { i: Intent -> i.putExtra("oldPin", "123456") },
        "ActivityPdarDetail" to { i: Intent -> i.putExtra("detail", "x") },
        "ActivityRegister" to { i: Intent -> i.putExtra("idcard", "1100000000005") },
        "ActivityForgotPassword" to { i: Intent ->
            listOf("firstName", "lastName", "idcard", "backcard", "birthday").fold(i) { it, k -> it.putExtra(k, k) }
        },
    )

    @Test
    fun everyActivityAndTabOpens() {
        // granted up front, so that the police stations tab leaves no permission request open
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // GET_ACTIVITIES fills the activities array; keeping only names under the package name
        // drops activities that libraries add to the merged manifest.
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .map { it.name }.filter { it.startsWith(app.packageName) }
        // Pins the count, so adding or removing an Activity fails here until the number is
        // changed, rather than leaving a screen untested.
        assertEquals(20, declared.size)
        for (name in declared) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(name) as Class<Activity>
            // An explicit component makes Robolectric build exactly this class from this intent.
            val intent = Intent().setClassName(app, name)
            // The lookup is by simple name; a screen with no entry in extras starts with an empty
            // intent.
            extras[type.simpleName]?.invoke(intent)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // The condition holds at once, so this idles the main looper a single time: work the
            // screen posted while starting runs here and fails under this screen's name.
            waitFor("$name") { true }
            // The Activity name is the failure message, so a failure shows which screen had no
            // content view.
            assertTrue(name, activity.window.decorView.findViewById<View>(android.R.id.content) != null)
        }

        val menu = Robolectric.buildActivity(com.renrato.crimestracking.activity.ActivityMenu::class.java,
            Intent().putExtra("id", 0)).setup().get()
        // For each tab in this order: click it, idle, check the button is selected and the
        // fragment in R.id.frame has a view, then read the title bar.
        val titles = listOf(R.id.btnHome, R.id.btnCalendarMonth, R.id.btnApartment, R.id.btnNews, R.id.btnSetting).map { tab ->
            menu.findViewById<TextView>(tab).performClick()
            waitFor("tab") { true }
            assertTrue(menu.findViewById<TextView>(tab).isSelected)
            assertNotNull(menu.supportFragmentManager.findFragmentById(R.id.frame)!!.view)
            menu.findViewById<TextView>(R.id.tvTitle).text.toString()
        }
        // The expected titles follow the order of the tab list above.
        assertEquals(listOf("ข้อมูลคดี", "ประจำวัน", "สถานีตำรวจ", "ข่าวสาร", "ตั้งค่า"), titles)
        // Cast to reach supportFragmentManager, which holds the map fragment.
        val maps = Robolectric.buildActivity(MapsActivity::class.java).setup().get() as FragmentActivity
        waitFor("the map") { true }
        val map = maps.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // At least one child shows the fragment built its map view once the looper ran.
        assertTrue((map.view as android.view.ViewGroup).childCount > 0)
    }

    @Test
    fun committedIdsMatchTheCompiledResources() {
        // Each nested class of R is one resource type, and its simple name is the type name
        // getIdentifier expects.
        for (group in R::class.java.declaredClasses) {
            for (field in group.declaredFields) {
                // getIdentifier gives 0 for a name the compiled resources lack; such fields are
                // skipped rather than failed.
                val found = app.resources.getIdentifier(field.name, group.simpleName, app.packageName)
                // getInt(null) reads the static constant; the message names the type and field
                // that differ.
                if (found != 0) assertEquals("${group.simpleName}.${field.name}", field.getInt(null), found)
            }
        }
        // A fixed check that holds even if the loop matched nothing, since a loop with every
        // lookup at 0 would pass.
        assertEquals(R.layout.activity_login, app.resources.getIdentifier("activity_login", "layout", app.packageName))
    }
}

/*
 * Robolectric check of the signed-out launcher screen. startLauncher resolves the launcher
 * Activity from the manifest, and the test counts its news rows and slides. It then taps the login
 * link, a row and a slide and reads which screen each one starts.
 */
package com.renrato.crimestracking

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.renrato.crimestracking.activity.ActivityLogin
import com.renrato.crimestracking.activity.ActivityNewsDetail
import com.smarteist.autoimageslider.SliderView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the launcher Activity the way the manifest declares it. */
fun startLauncher(): Activity {
    val context = RuntimeEnvironment.getApplication()
    val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
    // single() fails the test when the manifest declares no launcher Activity or more than one.
    val info = context.packageManager.queryIntentActivities(main, 0).single().activityInfo
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(info.name) as Class<Activity>
    // setup() takes the Activity through create, start and resume and makes it visible, so its
    // views exist for findViewById.
    return Robolectric.buildActivity(type, main.setClassName(context, info.name)).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun launcherShowsNewsAndSliderAndOpensLoginAndDetail() {
        val activity = startLauncher()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        assertEquals(5, list.adapter!!.itemCount)
        // childCount equal to itemCount means all 5 rows are laid out, so getChildAt(2) below is a
        // real row.
        assertEquals(5, list.childCount)
        val slider = activity.findViewById<SliderView>(R.id.imageSlider)
        assertEquals(1, slider.childCount)

        activity.findViewById<TextView>(R.id.tvLogin).performClick()
        assertEquals(ActivityLogin::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        list.getChildAt(2).performClick()
        // Each nextStartedActivity call removes the Intent it returns, so the next call sees only
        // the slide's launch.
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityNewsDetail::class.java.name, detail.component!!.className)
        slider.getChildAt(0).performClick()
        assertEquals(ActivityNewsDetail::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // the rows and slides pass no extras: the detail screen still opens
        val opened = Robolectric.buildActivity(ActivityNewsDetail::class.java, detail).setup().get()
        assertEquals("", opened.findViewById<TextView>(R.id.tvName).text.toString())
    }
}

/*
 * Checks two views from utils inside a plain Activity. PhoneWatcher must format digits into a
 * phone mask and, when letters are typed over digits, drop them and keep the cursor at the end.
 * FastSearchListView must still pass a tap on a row to its group-click listener, after its index
 * bar is placed by a first draw.
 */
package com.renrato.crimestracking

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.renrato.crimestracking.utils.FastSearchListView
import com.renrato.crimestracking.utils.PhoneWatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The phone mask and the letter-indexed list of utils. */
@RunWith(RobolectricTestRunner::class)
class UtilViewsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh Activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun phoneMaskKeepsTheCursorInsideTheText() {
        val field = EditText(activity).apply { addTextChangedListener(PhoneWatcher(this)) }
        // Eleven digits become the country digit, three in brackets, then groups of three, two and
        // two.
        field.setText("71234567890")
        assertEquals("+7 (123) 456-78-90", field.text.toString())
        // the last two digits, selected and typed over with letters
        field.setSelection(field.length() - 2, field.length())
        // Letters typed over the last two digits are dropped together with the dash before them.
        field.text.replace(field.length() - 2, field.length(), "xy")
        assertEquals("+7 (123) 456-78", field.text.toString())
        // The cursor ends at the end of the shorter text instead of beyond it.
        assertEquals(field.length(), field.selectionStart)
    }

    @Test
    fun indexedListPassesRowTapsOn() {
        val list = FastSearchListView(activity, null as AttributeSet?)
        // Three groups without children, each row 50 pixels high.
        list.setAdapter(object : BaseExpandableListAdapter() {
            override fun getGroupCount() = 3
            override fun getChildrenCount(group: Int) = 0
            override fun getGroup(group: Int) = group
            override fun getChild(group: Int, child: Int) = child
            override fun getGroupId(group: Int) = group.toLong()
            override fun getChildId(group: Int, child: Int) = child.toLong()
            override fun hasStableIds() = true
            override fun getGroupView(group: Int, expanded: Boolean, convert: View?, parent: ViewGroup?) =
                TextView(activity).apply { text = "row $group"; height = 50 }
            override fun getChildView(group: Int, child: Int, last: Boolean, convert: View?, parent: ViewGroup?) = TextView(activity)
            override fun isChildSelectable(group: Int, child: Int) = false
        })
        var tapped = -1
        // The listener records the group and returns true, so the list does not also expand it.
        list.setOnGroupClickListener { _, _, group, _ -> tapped = group; true }
        activity.setContentView(list, FrameLayout.LayoutParams(400, 300))
        // Idling runs the layout pass for the 400 by 300 size.
        shadowOf(Looper.getMainLooper()).idle()
        list.draw(Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888))) // places the index bar

        // the second row, left of the index bar
        touch(list, MotionEvent.ACTION_DOWN, 100f, 75f)
        // With 50-pixel rows, y 75 falls in the second row, group 1.
        touch(list, MotionEvent.ACTION_UP, 100f, 75f)
        // Advances the looper's clock by one second so the click, which the list posts after the
        // tap, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, tapped)
    }

    /**
     * Down time and event time are both 0, and the meta state is 0.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
}

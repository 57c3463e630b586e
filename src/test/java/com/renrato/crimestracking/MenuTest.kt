/*
 * Drives the signed-in root through its tabs in Robolectric. signIn walks through login, PIN and
 * the first tab; tab switches the fragment in R.id.frame and returns its view; row lays a
 * RecyclerView out so a position can be read. The tests then check the double back press, case
 * counts per spinner category, case rows and their log, daily reports, and news with its images.
 */
package com.renrato.crimestracking

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrato.crimestracking.activity.ActivityMenu
import com.renrato.crimestracking.activity.ActivityNewsDetail
import com.renrato.crimestracking.activity.ActivityPdarDetail
import com.renrato.crimestracking.activity.ActivityPin
import com.renrato.crimestracking.activity.ActivityStatus
import com.skydoves.powerspinner.PowerSpinnerView
import com.smarteist.autoimageslider.SliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Signs in through the ID-card login and the PIN, as a user does, and lands on the signed-in root. */
fun signIn(idcard: String, password: String, pin: String): ActivityMenu {
    // The class given to next names the screen each step must lead to: the login leads to
    // ActivityPin, the PIN to ActivityMenu.
    val pinScreen = next(loginEmail(idcard, password), ActivityPin::class.java)
    pinScreen.pin(pin)
    val menu = next(pinScreen, ActivityMenu::class.java)
    // the cases tab opens first: its answers arrive before another tab replaces it
    val spinner = menu.findViewById<PowerSpinnerView>(R.id.itemSelectHome)
    // A filled spinner label means the counts have arrived, and no dialog still showing means
    // nothing is left open over the tab.
    waitFor("the cases tab") { spinner.text.isNotEmpty() && ShadowDialog.getShownDialogs().none { it.isShowing } }
    return menu
}

fun ActivityMenu.tab(id: Int): View {
    click(id)
    // Clicking only starts the switch. The fragment in R.id.frame has a view once it is attached,
    // and requireView below needs one.
    waitFor("the tab") { supportFragmentManager.findFragmentById(R.id.frame)?.view != null }
    return supportFragmentManager.findFragmentById(R.id.frame)!!.requireView()
}

/** The row at this position, the list laid out on a tall screen first. */
fun RecyclerView.row(position: Int): View {
    // Zero specs measure with no size limit, then the fixed 1000 by 2000 layout places the rows. A
    // position that does not fit keeps no view holder, and the !! then fails.
    measure(0, 0)
    layout(0, 0, 1000, 2000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * row is called once per id, so the list is laid out again for each text; the result follows the
 * order of ids.
 */
fun RecyclerView.rowTexts(position: Int, vararg ids: Int) = ids.map { row(position).findViewById<TextView>(it).text.toString() }

/** The signed-in root and its data tabs, with what the stand-in computed for the account. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {

    @Before
    fun backend() = TestBackend.restart()

    @Test
    fun tabsAndBackTwiceToExit() {
        val menu = signIn("1100000000001", "Passw0rd!", "123456")
        assertTrue(menu.findViewById<View>(R.id.btnHome).isSelected)
        assertEquals("ข้อมูลคดี", menu.text(R.id.tvTitle))
        menu.tab(R.id.btnNews)
        assertTrue(menu.findViewById<View>(R.id.btnNews).isSelected)
        assertFalse(menu.findViewById<View>(R.id.btnHome).isSelected)
        assertEquals("ข่าวสาร", menu.text(R.id.tvTitle))

        // The first back only shows the press-again toast. After the 3 seconds idled below, the
        // next back still does not exit, and only a third back right after that finishes the
        // Activity.
        menu.onBackPressed()
        assertEquals("กรุณาคลิกย้อนกลับอีกครั้งเพื่อออก", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        menu.onBackPressed()
        assertFalse(menu.isFinishing)
        menu.onBackPressed()
        assertTrue(menu.isFinishing)
    }

    @Test
    fun casesCountedListedAndLogged() {
        val menu = signIn("1100000000001", "Passw0rd!", "123456")
        val home = menu.tab(R.id.btnHome)
        val spinner = home.findViewById<PowerSpinnerView>(R.id.itemSelectHome)
        val list = home.findViewById<RecyclerView>(R.id.list)
        waitFor("the counts") { spinner.text.toString() == "คดีทั้งหมด 3 คดี" && list.adapter!!.itemCount == 3 }
        // Spinner index 0 covers all 3 cases, index 2 the single traffic case and index 1 the 2
        // criminal ones; the label follows the selection.
        spinner.selectItemByIndex(2)
        waitFor("the traffic cases") { list.adapter!!.itemCount == 1 }
        assertEquals("คดีจราจร 1 คดี", spinner.text.toString())
        // The expected texts follow the order of the view ids passed to rowTexts.
        assertEquals(listOf("ปิดคดี", "2567-06-20", "TC-2567-0001", "55/2567", "2567-06-20", "10:30", "สน.ทองหล่อ", "02-391-1003", "ขับรถประมาท", "นายบี"),
            list.rowTexts(0, R.id.tvStatus, R.id.tvUpdate, R.id.tvCard, R.id.tvNo, R.id.tvDate, R.id.tvTime, R.id.tvStation, R.id.tvPhone, R.id.tvCharge, R.id.tvSuspect))
        spinner.selectItemByIndex(1)
        waitFor("the criminal cases") { list.adapter!!.itemCount == 2 }
        list.row(0).performClick()

        val status = next(menu, ActivityStatus::class.java)
        val logs = status.findViewById<RecyclerView>(R.id.list)
        waitFor("the case log") { logs.adapter!!.itemCount == 2 }
        // Log numbers count from 1: the row at position 0 shows 1 and position 1 shows 2.
        assertEquals(listOf("1", "รับแจ้งความ", "2567-03-01"), logs.rowTexts(0, R.id.tvNum, R.id.tvTitle, R.id.tvDate))
        assertEquals("2", logs.rowTexts(1, R.id.tvNum)[0])
    }

    @Test
    fun noCaseShowsTheEmptyText() {
        val home = signIn("1100000000002", "Secret#99x", "135790").tab(R.id.btnHome)
        val spinner = home.findViewById<PowerSpinnerView>(R.id.itemSelectHome)
        // The second account has 1 case in all and no traffic case, so index 2 hides the list and
        // shows the empty text.
        waitFor("the counts") { spinner.text.toString() == "คดีทั้งหมด 1 คดี" }
        spinner.selectItemByIndex(2)
        waitFor("the empty text") { home.findViewById<View>(R.id.tvNoData).visibility == View.VISIBLE && home.findViewById<View>(R.id.list).visibility == View.GONE }
    }

    @Test
    fun dailyReportsByCategoryAndDetail() {
        val menu = signIn("1100000000001", "Passw0rd!", "123456")
        val calendar = menu.tab(R.id.btnCalendarMonth)
        val spinner = calendar.findViewById<PowerSpinnerView>(R.id.itemSelectCalendar)
        val list = calendar.findViewById<RecyclerView>(R.id.list)
        waitFor("the counts") { spinner.text.toString() == "ประจำวันทั้งหมด 5 รายการ" && list.adapter!!.itemCount == 5 }
        // Index 4 keeps 2 of the 5 daily reports.
        spinner.selectItemByIndex(4)
        waitFor("the missing documents") { list.adapter!!.itemCount == 2 }
        assertEquals("ประจำวันเอกสารหาย 2 รายการ", spinner.text.toString())
        assertEquals(listOf("เอกสารหาย", "เล่ม 4", "304/2567"),
            list.rowTexts(0, R.id.tvType, R.id.tvNo1, R.id.tvCase))
        list.row(1).performClick()
        // The detail reaches the screen through the "detail" String extra that ActivityPdarDetail
        // reads.
        assertEquals("ใบขับขี่สูญหาย", next(menu, ActivityPdarDetail::class.java).text(R.id.tvDetail))
    }

    @Test
    fun newsListBannersAndDetail() {
        val menu = signIn("1100000000001", "Passw0rd!", "123456")
        val news = menu.tab(R.id.btnNews)
        val list = news.findViewById<RecyclerView>(R.id.list)
        val slider = news.findViewById<SliderView>(R.id.imageSlider)
        waitFor("the news and banners") { list.adapter!!.itemCount == 5 && slider.childCount == 1 }
        // The 3:2 check below tells the images apart: 96 by 64 gives 192 on both sides, while the
        // 64 by 40 placeholder gives 128 against 120.
        val banner = slider.getChildAt(0).findViewById<ImageView>(R.id.iv_auto_image_slider)
        // the 96x64 banner from the stand-in's storage/, fitted to the slide (the placeholder is 64x40)
        waitFor("the banner image") { (banner.drawable as? BitmapDrawable)?.bitmap?.let { it.width * 2 == it.height * 3 } == true }
        list.row(2).performClick()

        val detail = next(menu, ActivityNewsDetail::class.java)
        assertEquals(listOf("วิธีแจ้งความออนไลน์", "2567-10-03", "ขั้นตอนการแจ้งความผ่านระบบออนไลน์อย่างง่าย"),
            listOf(detail.text(R.id.tvName), detail.text(R.id.tvTime), detail.text(R.id.tvDetail)))
        val image = detail.findViewById<ImageView>(R.id.iv_auto_image_slider)
        // the news image, cropped to the view, in place of the placeholder
        waitFor("the news image") { (image.drawable as? BitmapDrawable)?.bitmap?.width == image.width }
    }
}

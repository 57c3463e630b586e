package com.renrato.crimestracking

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.widget.SwitchCompat
import com.renrato.crimestracking.activity.ActivityChangePassword
import com.renrato.crimestracking.activity.ActivityChangePin
import com.renrato.crimestracking.activity.ActivityCheckPin
import com.renrato.crimestracking.activity.ActivityLogin
import com.renrato.crimestracking.activity.ActivityMenu
import com.renrato.crimestracking.activity.ActivityPin
import com.renrato.crimestracking.activity.ActivityProfile
import com.renrato.crimestracking.activity.ActivityTerms
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.UtilApps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import kotlin.reflect.KMutableProperty0

/** The settings tab and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Restarting before each test gives it the seed data again, so a deleted account, a new PIN or
     * a new password from one test does not reach the next.
     */
    @Before
    fun backend() = TestBackend.restart()

    /**
     * Clicks the given button of the most recent AlertDialog and idles until that dialog no longer
     * shows, so the next step sees what the answer did.
     */
    private fun answer(button: Int) {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(button).performClick()
        waitFor("the dialog to close") { !ShadowAlertDialog.getLatestAlertDialog().isShowing }
    }

    /** Runs the steps with one of the app's addresses answering without a status (the policy's answer). */
    private fun withoutStatus(url: KMutableProperty0<String>, steps: () -> Unit) {
        // The property's own value is kept so it can be put back.
        val kept = url.get()
        url.set(Constants.URL_TERMS)
        // finally restores the address even when an assertion inside steps fails, so later steps
        // of the same test reach the real address again.
        try { steps() } finally { url.set(kept) }
    }

    @Test
    fun rowsOpenTheirScreensAndLogout() {
        val menu = signIn("1100000000001", "Passw0rd!", "123456")
        val settings = menu.tab(R.id.btnSetting)
        // Each pair is a settings row and the screen it must start; nextStartedActivity takes the
        // started intent off the queue, so each pass sees only the one its row started.
        for ((row, screen) in listOf(R.id.btnChangePin to ActivityCheckPin::class.java, R.id.btnTerm to ActivityTerms::class.java,
                R.id.btnChangePassword to ActivityChangePassword::class.java, R.id.btnProfile to ActivityProfile::class.java)) {
            settings.findViewById<android.view.View>(row).performClick()
            assertEquals(screen.name, shadowOf(menu).nextStartedActivity.component!!.className)
        }
        // Logout must both empty the stored token and start the login screen.
        settings.findViewById<android.view.View>(R.id.btnLogout).performClick()
        assertEquals("", UtilApps.getToken(app))
        assertEquals(ActivityLogin::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
    }

    @Test
    fun deleteAccountAsksAndOnlyYesDeletes() {
        val menu = signIn("1100000000001", "Passw0rd!", "123456")
        val settings = menu.tab(R.id.btnSetting)
        settings.findViewById<android.view.View>(R.id.btnDeleteAccount).performClick()
        // Answering No must start nothing.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(null, shadowOf(menu).nextStartedActivity)
        settings.findViewById<android.view.View>(R.id.btnDeleteAccount).performClick()
        // Yes must lead to the login screen with the token emptied.
        answer(DialogInterface.BUTTON_POSITIVE)
        next(menu, ActivityLogin::class.java)
        assertEquals("", UtilApps.getToken(app))
        // Signing in again with the same credentials must now meet the deleted-account alert,
        // which shows the deletion reached the backend.
        loginEmail("1100000000001", "Passw0rd!")
        expectAlert("บัญชีนี้ถูกลบแล้ว กรุณาติดต่อเจ้าหน้าที่")
    }

    @Test
    fun biometricSwitchFollowsTheProfile() {
        val settings = signIn("1100000000001", "Passw0rd!", "123456").tab(R.id.btnSetting)
        val switch = settings.findViewById<SwitchCompat>(R.id.switchcompat)
        // The profile counts as loaded once the latest dialog, if there is one, no longer shows.
        waitFor("the profile") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing != true }
        // The seeded account starts with the switch off.
        assertFalse(switch.isChecked)
        switch.performClick()
        waitFor("the change to be saved") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing != true }
        // a new settings tab reads the flag the stand-in now holds
        val again = open(ActivityMenu::class.java, Intent().putExtra("id", 4))
        val switchAgain = again.supportFragmentManager.findFragmentById(R.id.frame)!!.requireView().findViewById<SwitchCompat>(R.id.switchcompat)
        // A wait rather than an assert, since the flag arrives from the backend after the view is
        // built.
        waitFor("the switch") { switchAgain.isChecked }
    }

    @Test
    fun changePinChecksTheOldOneAndTakesTheNewTwice() {
        val menu = signIn("1100000000001", "Passw0rd!", "123456")
        menu.tab(R.id.btnSetting).findViewById<android.view.View>(R.id.btnChangePin).performClick()
        val check = next(menu, ActivityCheckPin::class.java)
        // A wrong old PIN gives an alert and empties the PIN field.
        check.pin("000000")
        expectAlert("รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล")
        assertEquals("", check.text(R.id.edtPin))
        // an answer without a status passes neither the old PIN nor the new one
        withoutStatus(Constants::URL_CHECK_PIN) {
            check.pin("123456")
            // An empty field is the only sign of refusal here; no alert is expected.
            waitFor("the PIN to be refused") { check.text(R.id.edtPin) == "" }
        }
        // Neither the wrong PIN nor the answer without a status started a screen.
        assertEquals(null, shadowOf(check).nextStartedActivity)
        check.pin("123456")
        val change = next(check, ActivityChangePin::class.java)
        // The first entry moves the screen to the confirmation step, shown by its title.
        change.pin("111111")
        assertEquals("ยืนยันรหัส PIN", change.text(R.id.tvTitle))
        // A confirmation that differs shows an alert and returns to the first step's title, so the
        // next entry starts over.
        change.pin("222222")
        expectAlert("รหัสผ่านไม่ตรงกัน กรุณากรอกรหัส PIN ใหม่")
        assertEquals("กําหนดรหัส PIN ใหม่", change.text(R.id.tvTitle))
        change.pin("333333")
        withoutStatus(Constants::URL_CHANGE_PIN) {
            // Matching entries whose save gets no status are refused with the wrong-PIN alert.
            change.pin("333333")
            expectAlert("รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล")
        }
        // After that refusal one more entry is enough, so the screen stays at the confirmation
        // step with the first entry kept.
        change.pin("333333")
        expectAlert("เปลี่ยน Pin Code เสร็จสิ้น")
        answer(DialogInterface.BUTTON_POSITIVE)
        next(change, ActivityMenu::class.java)

        // Checks that the new PIN is the one the backend now accepts.
        val pin = open(ActivityPin::class.java, Intent().putExtra("type", "check_passcode").putExtra("idcard", "1100000000001"))
        pin.pin("333333")
        next(pin, ActivityMenu::class.java)
    }

    @Test
    fun termsAndProfile() {
        signIn("1100000000001", "Passw0rd!", "123456")
        val terms = open(ActivityTerms::class.java)
        // Waits because the policy text arrives from the backend.
        waitFor("the policy") { terms.text(R.id.tvDetail).startsWith("นโยบายความเป็นส่วนตัว") }
        val profile = open(ActivityProfile::class.java)
        waitFor("the profile") { profile.text(R.id.tvIdCard) == "1100000000001" }
        // The seed data of account 1100000000001.
        assertEquals(listOf("ME0123456789", "สมชาย", "ใจดี", "2533-05-14"),
            listOf(R.id.tvBackCard, R.id.tvName, R.id.tvLastName, R.id.tvHbd).map { profile.text(it) })
    }

    @Test
    fun changePasswordMessagesThenTheNewOneSignsIn() {
        signIn("1100000000001", "Passw0rd!", "123456")
        val change = open(ActivityChangePassword::class.java)
        // Each row gives the three fields and the alert expected. The rows run in order, from all
        // empty through each check to success, and each row sets all three fields afresh.
        for ((fields, message) in listOf(
                listOf("", "", "") to "กรุณากรอกรหัสผ่านเดิม",
                listOf("Passw0rd!", "", "") to "กรุณากรอกรหัสผ่าน",
                listOf("Passw0rd!", "weak", "") to "รหัสผ่านไม่ถูกต้องกรุณาตรวจสอบรูปแบบ",
                listOf("Passw0rd!", "New#Pass9", "") to "กรุณากรอกยืนยันรหัสผ่าน",
                listOf("Passw0rd!", "New#Pass9", "New#Pass8") to "รหัสผ่านไม่ตรงกัน",
                listOf("Wrong#Old1", "New#Pass9", "New#Pass9") to "กรุณาตรวจสอบข้อมูลของท่าน",
                listOf("Passw0rd!", "New#Pass9", "New#Pass9") to "เปลี่ยนรหัสผ่านเสร็จสิ้น")) {
            listOf(R.id.edtOldPassword, R.id.edtPassword, R.id.edtConfirmPassword).zip(fields).forEach { (id, text) -> change.type(id, text) }
            change.click(R.id.btnSubmit)
            expectAlert(message)
        }
        // OK on the success alert must lead to login with the token emptied.
        answer(DialogInterface.BUTTON_POSITIVE)
        next(change, ActivityLogin::class.java)
        assertEquals("", UtilApps.getToken(app))
        // The new password reaching the PIN screen shows the backend stored it.
        next(loginEmail("1100000000001", "New#Pass9"), ActivityPin::class.java)
    }
}

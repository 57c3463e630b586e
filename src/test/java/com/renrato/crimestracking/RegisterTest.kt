/*
 * Robolectric tests of registration, password reset and the shared password rule. identity fills
 * the name, ID-card and birthday form, and passwords fills the two password fields. The
 * registration test also sets up a camera app and TestMediaStore, so a captured photo can reach
 * ActivityRegister and be resized and encoded before submitting.
 */
package com.renrato.crimestracking

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import com.renrato.crimestracking.activity.ActivityCheckForgotPassword
import com.renrato.crimestracking.activity.ActivityCheckRegister
import com.renrato.crimestracking.activity.ActivityChangePassword
import com.renrato.crimestracking.activity.ActivityForgotPassword
import com.renrato.crimestracking.activity.ActivityPin
import com.renrato.crimestracking.activity.ActivityRegister
import com.renrato.crimestracking.activity.ActivityTermsRegister
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The host's media store for the camera's photo: one row, whose file the test's camera wrote. */
class TestMediaStore : ContentProvider() {
    /**
     * This is static so the test can place the file before the app opens it; openFile throws a
     * NullPointerException if it was never set.
     */
    companion object { var photo: File? = null }
    override fun onCreate() = true
    /**
     * Every insert answers the same row id 1, so the photo Uri the app gets always opens the one
     * file.
     */
    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, 1)
    override fun openFile(uri: Uri, mode: String) = ParcelFileDescriptor.open(photo!!, ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * Only insert, openFile and getType return anything useful; query returns no cursor, and
     * delete and update change nothing.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri) = "image/png"
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** Registration and the forgotten password, then the password rules. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageDecoder reads the photo for real
class RegisterTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun backend() {
        TestBackend.restart()
    }

    /** Fills the identity form, the birthday through its picker, and submits. */
    private fun identity(form: Activity, idcard: String, backcard: String, first: String, last: String, year: Int, month: Int, day: Int) {
        form.type(R.id.edtName, first)
        form.type(R.id.edtLastName, last)
        form.type(R.id.edtIdcard, idcard)
        form.type(R.id.edtEndIdcard, backcard)
        form.click(R.id.btnHbd)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from 0, so month 1 becomes 0, January.
        picker.updateDate(year, month - 1, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the birthday") { picker.isShowing.not() }
        form.click(R.id.btnSubmit)
    }

    private fun passwords(screen: Activity, submit: Int, password: String, confirm: String) {
        screen.type(R.id.edtPassword, password)
        screen.type(R.id.edtConfirmPassword, confirm)
        screen.click(submit)
    }

    @Test
    fun registerWithPhoto() {
        val terms = open(ActivityTermsRegister::class.java)
        waitFor("the policy") { terms.text(R.id.tvDetail).contains("นโยบาย") }
        terms.click(R.id.btnSubmit)
        val check = next(terms, ActivityCheckRegister::class.java)
        check.click(R.id.btnSubmit)
        // An empty form stops at the first check, the missing first name.
        expectAlert("กรุณากรอกชื่อ")
        identity(check, "1100000000005", "ME0523456789", "ชูใจ", "สุขสันต์", 2000, 1, 15)
        // The picked 2000-01-15 is shown day first with the Buddhist year, 2000 + 543 = 2543.
        assertEquals("15/01/2543", check.text(R.id.tvHbd))
        val register = next(check, ActivityRegister::class.java)
        // The next screen gets the same date year first, still in the Buddhist year.
        assertEquals("2543-01-15", register.birthday)

        // Each submit passes the earlier checks and fails the next one: an empty password, a
        // password without a special character, a missing confirmation, a mismatch, and finally a
        // missing photo.
        passwords(register, R.id.btnRegister, "", "")
        expectAlert("กรุณากรอกรหัสผ่าน")
        passwords(register, R.id.btnRegister, "Weakpass1", "")
        expectAlert("รหัสผ่านไม่ถูกต้องกรุณาตรวจสอบรูปแบบ")
        passwords(register, R.id.btnRegister, "Strong#Pass1", "")
        expectAlert("กรุณากรอกยืนยันรหัสผ่าน")
        passwords(register, R.id.btnRegister, "Strong#Pass1", "Strong#Pass2")
        expectAlert("รหัสผ่านไม่ตรงกัน")
        passwords(register, R.id.btnRegister, "Strong#Pass1", "Strong#Pass1")
        expectAlert("กรุณาอัพโหลดรูปภาพ")

        // the camera app and its photo, as the host would give them
        TestMediaStore.photo = File.createTempFile("photo", ".png").also {
            // The captured photo is a 1600 by 1200 black PNG.
            ImageIO.write(BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", it)
        }
        // Registering under MediaStore.AUTHORITY routes the app's media-store insert and file open
        // to TestMediaStore.
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // The resolve info gives ACTION_IMAGE_CAPTURE an activity to resolve to, so the capture
        // Intent can be started.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" } })
        // a cancelled capture leaves no photo to send
        register.click(R.id.btnCamera)
        shadowOf(register).receiveResult(shadowOf(register).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        register.click(R.id.btnRegister)
        expectAlert("กรุณาอัพโหลดรูปภาพ")
        register.click(R.id.btnCamera)
        val capture = shadowOf(register).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The OK result carries no data, so the image the screen shows can only come from the
        // media-store row.
        shadowOf(register).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals(View.VISIBLE, register.findViewById<View>(R.id.img).visibility)
        assertTrue(register.imageBase64.isNotEmpty())
        // The 1600-pixel-wide photo is resized to 1000 wide.
        assertEquals(1000, register.imageBitmapResize!!.width)

        register.click(R.id.btnRegister)
        expectAlert("สมัครสมาชิกเสร็จสิ้น ลงทะเบียนเรียบร้อย")
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the screen to close") { register.isFinishing }

        // the same ID card again
        register.click(R.id.btnRegister)
        // Submitting again from the same screen repeats an ID card the backend now holds, which it
        // rejects.
        expectAlert("หมายเลขบัตรประชาชนนี้มีผู้ใช้งานแล้ว")
    }

    @Test
    fun forgotPasswordThenSignInWithTheNewOne() {
        val check = open(ActivityCheckForgotPassword::class.java)
        identity(check, "1100000000002", "ME0223456789", "สมหญิง", "รักไทย", 1995, 11, 2)
        val reset = next(check, ActivityForgotPassword::class.java)
        passwords(reset, R.id.btnSubmit, "Another#Pw2", "Another#Pw3")
        expectAlert("รหัสผ่านไม่ตรงกัน")
        passwords(reset, R.id.btnSubmit, "Another#Pw2", "Another#Pw2")
        expectAlert("เปลี่ยนรหัสผ่านเสร็จสิ้น")

        // Reaching the PIN screen with the new password shows that the reset took effect on the
        // backend.
        next(loginEmail("1100000000002", "Another#Pw2"), ActivityPin::class.java)
    }

    @Test
    fun passwordRuleOfTheThreeScreens() {
        // Each entry is isValidPassword bound to a fresh screen; ActivityForgotPassword is given
        // the five listed keys as empty String extras.
        val rules = listOf<(String) -> Boolean>(
            open(ActivityRegister::class.java)::isValidPassword,
            open(ActivityForgotPassword::class.java, listOf("firstName", "lastName", "idcard", "backcard", "birthday")
                .fold(Intent()) { intent, key -> intent.putExtra(key, "") })::isValidPassword,
            open(ActivityChangePassword::class.java)::isValidPassword)
        for (rule in rules) {
            assertTrue(rule("Abcdef1!"))
            // Abcdef1! passes with 8 characters, upper and lower case, a digit and a special
            // character. Each failure misses one of these: 7 characters, no digit, no upper case,
            // no lower case, no special character.
            for (bad in listOf("Abcde1!", "Abcdefg!", "abcdef1!", "ABCDEF1!", "Abcdefg1")) assertFalse(bad, rule(bad))
        }
    }
}

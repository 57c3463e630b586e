package com.renrato.crimestracking

import android.content.Intent
import android.net.Uri
import com.renrato.crimestracking.activity.ActivityCheckForgotPassword
import com.renrato.crimestracking.activity.ActivityLogin
import com.renrato.crimestracking.activity.ActivityLoginEmail
import com.renrato.crimestracking.activity.ActivityMenu
import com.renrato.crimestracking.activity.ActivityPin
import com.renrato.crimestracking.activity.ActivityTerm
import com.renrato.crimestracking.activity.ActivityTermsRegister
import com.renrato.crimestracking.utils.UtilApps
import androidx.biometric.BiometricPrompt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Signing in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun backend() = TestBackend.restart()

    @Test
    fun loginScreenButtonsAndStoredToken() {
        val login = open(ActivityLogin::class.java)
        // Each button is paired with the screen it must start; each started intent is taken off
        // the queue before the next click.
        for ((button, screen) in listOf(R.id.btnLoginThaiD to ActivityTerm::class.java, R.id.tvForgot to ActivityCheckForgotPassword::class.java,
                R.id.btnRegister to ActivityTermsRegister::class.java, R.id.btnLogin to ActivityLoginEmail::class.java)) {
            login.click(button)
            assertEquals(screen.name, shadowOf(login).nextStartedActivity.component!!.className)
        }
        // Back finishes the login screen itself.
        login.click(R.id.btnBack)
        assertTrue(login.isFinishing)

        UtilApps.setToken(app, "Bearer abc")
        UtilApps.setIDCard(app, "1100000000001")
        // With a token and an ID card stored, the login screen goes straight to the PIN screen, in
        // check_passcode mode for that ID card.
        val pin = next(open(ActivityLogin::class.java), ActivityPin::class.java)
        assertEquals("check_passcode", pin.type)
        assertEquals("1100000000001", pin.idcard)
    }

    @Test
    fun idCardLoginMessagesAndSuccess() {
        val form = open(ActivityLoginEmail::class.java)
        // The empty form asks for the ID card first; with the ID card filled in, it asks for the
        // password.
        form.click(R.id.btnLogin)
        expectAlert("กรุณากรอกหมายเลขบัตรประชาชน")
        form.type(R.id.edtIdcard, "1100000000001")
        form.click(R.id.btnLogin)
        expectAlert("กรุณากรอกรหัสผ่าน")
        form.click(R.id.tvNoUser)
        assertEquals(ActivityTermsRegister::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)

        // Each seeded account is paired with the alert its sign-in must give.
        for ((account, message) in listOf(
                "1999999999999" to "ไม่พบเลขบัตรประชาชนนี้อยู่ในระบบ กรุณาตรวจสอบข้อมูล",
                "1100000000004" to "บัญชีนี้ถูกลบแล้ว กรุณาติดต่อเจ้าหน้าที่",
                "1100000000003" to "ไม่สามารถเข้าสู่ระบบได้ รอเจ้าหน้าที่อนุมััติ",
                "1100000000001" to "กรุณาตรวจสอบหมายเลขบัตรประชาชนของท่านหรือรหัสผ่าน")) {
            loginEmail(account, if (account.endsWith("3")) "Wait1ng#ok" else "Wrong#pass1")
            expectAlert(message)
        }

        // The right password opens the PIN screen in login mode.
        assertEquals("login", next(loginEmail("1100000000001", "Passw0rd!"), ActivityPin::class.java).type)
        // Account 1100000000002 opens the PIN screen in create_pin mode instead.
        val create = next(loginEmail("1100000000002", "Secret#99x"), ActivityPin::class.java)
        assertEquals("create_pin", create.type)
        assertEquals("1100000000002", create.idcard)
    }

    @Test
    fun thaidTermAndRedirect() {
        val term = open(ActivityTerm::class.java)
        waitFor("the term") { term.text(R.id.tvDetail).contains("ThaiD") }
        term.click(R.id.btnSubmit)
        // Submitting the term opens an https address in a VIEW intent, outside the app.
        val browser = shadowOf(term).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.data.toString().startsWith("https://"))

        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse("crimestracking://thaid?val=THAID-NEW-2"))
        // single() fails unless exactly one Activity takes the link, so this checks the manifest's
        // intent filter points it at the login screen.
        val target = app.packageManager.queryIntentActivities(redirect, 0).single().activityInfo.name
        assertEquals(ActivityLogin::class.java.name, target)
        // The value THAID-NEW-2 signs in account 1100000000002 in create_pin mode.
        val pin = next(open(ActivityLogin::class.java, redirect), ActivityPin::class.java)
        assertEquals("create_pin", pin.type)
        assertEquals("1100000000002", pin.idcard)

        // An unknown value gives the not-found alert on the login screen.
        open(ActivityLogin::class.java, Intent(redirect).setData(Uri.parse("crimestracking://thaid?val=NOPE")))
        expectAlert("ไม่พบเลขบัตรประชาชนนี้อยู่ในระบบ กรุณาตรวจสอบข้อมูล")
    }

    @Test
    fun pinCreateThenCheckWrongRightAndUsePassword() {
        val create = next(loginEmail("1100000000002", "Secret#99x"), ActivityPin::class.java)
        // Five digits fill the fifth dot; Delete clears it again.
        create.pin("24680")
        assertTrue(create.findViewById<android.view.View>(R.id.pin5).isSelected)
        create.click(R.id.btnDelete)
        assertTrue(!create.findViewById<android.view.View>(R.id.pin5).isSelected)
        // The two more digits make the six digits 246802, which completes creation.
        create.pin("02")
        // The menu is opened on tab 0.
        assertEquals(0, next(create, ActivityMenu::class.java).intent.getIntExtra("id", -1))
        assertTrue(UtilApps.getToken(app).startsWith("Bearer "))
        assertEquals("1100000000002", UtilApps.getIDCard(app))

        // With the token now stored, the login screen leads to the PIN check.
        val check = next(open(ActivityLogin::class.java), ActivityPin::class.java)
        check.pin("111111")
        expectAlert("รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล")
        // A wrong PIN gives an alert and empties the field, so the right PIN is typed from the
        // start.
        assertEquals("", check.text(R.id.edtPin))
        check.pin("246802")
        next(check, ActivityMenu::class.java)

        // The password route on the PIN screen empties the token and starts the login screen.
        check.click(R.id.btnPin)
        assertEquals("", UtilApps.getToken(app))
        assertEquals(ActivityLogin::class.java.name, shadowOf(check).nextStartedActivity.component!!.className)
    }

    @Test
    fun fingerprintSuccessOpensTheMenu() {
        val pin = open(ActivityPin::class.java, Intent().putExtra("type", "check_passcode").putExtra("idcard", "1100000000001"))
        pin.click(R.id.btnFingerprint)
        // The prompt runs in androidx.biometric's fragment, found by its tag once it is added.
        waitFor("the prompt") { pin.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment") != null }
        val fragment = pin.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment")!!
        // The result's constructor is not public, so reflection builds one with no CryptoObject
        // and a biometric result type.
        val result = BiometricPrompt.AuthenticationResult::class.java.getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.java)
            .apply { isAccessible = true }.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
        // Calling the fragment's onAuthenticationSucceeded runs the app's callback as a real scan
        // would.
        fragment.javaClass.getDeclaredMethod("onAuthenticationSucceeded", BiometricPrompt.AuthenticationResult::class.java)
            .apply { isAccessible = true }.invoke(fragment, result)
        next(pin, ActivityMenu::class.java)
    }

    @Test
    fun expiredTokenClearsTheSessionAndOpensLogin() {
        // With a token the backend does not accept, opening the menu on tab 3 must end at login
        // with the token emptied.
        UtilApps.setToken(app, "Bearer expired")
        val menu = open(ActivityMenu::class.java, Intent().putExtra("id", 3))
        next(menu, ActivityLogin::class.java)
        assertEquals("", UtilApps.getToken(app))
    }
}

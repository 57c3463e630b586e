package com.renrato.crimestracking

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Helpers that drive the app's screens as a user would. */
fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T =
    Robolectric.buildActivity(type, intent.setClassName(RuntimeEnvironment.getApplication(), type.name)).setup().get()

/** The Activity the screen started last, checked for its class, then opened. */
fun <T : Activity> next(from: Activity, type: Class<T>): T {
    var started: Intent? = null
    waitFor("${type.simpleName} to start") { shadowOf(from).nextStartedActivity?.also { started = it } != null }
    assertEquals(type.name, started!!.component!!.className)
    return Robolectric.buildActivity(type, started).setup().get()
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The ID-card login, filled in and submitted. */
fun loginEmail(idcard: String, password: String): com.renrato.crimestracking.activity.ActivityLoginEmail =
    open(com.renrato.crimestracking.activity.ActivityLoginEmail::class.java).apply {
        type(R.id.edtIdcard, idcard)
        type(R.id.edtPassword, password)
        click(R.id.btnLogin)
    }

/** Taps PIN digits on the keypad. */
fun Activity.pin(digits: String) = digits.forEach { click(R.id::class.java.getField("btn_$it").getInt(null)) }

/** Waits until the latest alert shows this message. */
fun expectAlert(message: String) = waitFor("the alert \"$message\"") {
    ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == message
}

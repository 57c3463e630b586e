/*
 * Collects a six-digit PIN from an on-screen keypad and shows how many digits are entered on six
 * indicator views. Once the sixth digit arrives, it posts the ID card, PIN, Android ID and device
 * model to the check-PIN URL. Every path runs through the TextWatcher on edtPin: the keypad and
 * delete buttons only rewrite the field's text, and each rewrite triggers afterTextChanged. That
 * handler updates the indicators and, at length six, sends the request. The biometric path skips
 * the server check and is handled only by the two listener callbacks at the end.
 */
package com.renrato.crimestracking.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.biometric.BiometricPrompt

import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps
import com.renrato.crimestracking.utils.Utils

import org.json.JSONObject

/**
 * Asks for the current PIN, checks it with the server, and on acceptance opens ActivityChangePin
 * with that PIN. A successful biometric prompt goes to ActivityMenu instead.
 */
class ActivityCheckPin : ActivityMy(), BiometricAuthListener  {
    /**
     * Assigned in onCreate before any listener that dereferences it with !! is registered, so the
     * click and text callbacks can rely on it being non-null.
     */
    var edtPin: EditText? = null
    var num=0
    var idcard=""
    var type=""
    /**
     * Built once in onCreate and reused for every request; it is shown just before each post and
     * dismissed on each reply, parse-failure and failure path.
     */
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pin)
        // Must run before the dialog below, which is built from contexts.
        setContext(this)

        // Keep the PIN screen out of screenshots and screen recordings
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // The dialog cannot be cancelled, so the user cannot dismiss it while a request is
        // outstanding; only the callback branches below close it.
        dia = ProgressDialog(contexts)
        dia!!.setMessage("Loading")
        dia!!.setCancelable(false)



            // This screen keeps btnBox visible and hides btnPin and btnTouchId.
            findViewById<TextView>(R.id.btnPin).visibility = View.GONE
        findViewById<LinearLayout>(R.id.btnTouchId).visibility = View.GONE
        findViewById<LinearLayout>(R.id.btnBox).visibility = View.VISIBLE

        // The title text asks for the existing PIN, matching the oldPin extra passed on later.
        findViewById<TextView>(R.id.tvTitle).text = "ป้อนรหัส PIN เดิม"

        findViewById<ImageView>(R.id.btnBack).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {

            // Back only finishes this screen, with no result set and no request made.
            finish()
        }

        findViewById<ImageView>(R.id.btnFingerprint).setOnClickListener {

            // The outcome does not return here; it arrives through this activity's
            // BiometricAuthListener methods, onBiometricAuthenticationSuccess or
            // onBiometricAuthenticationError.
            BiometricUtil.showBiometricPrompt(
                activity = this,
                listener = this,
                cryptoObject = null,
                allowDeviceCredential = true
            )
        }

        edtPin = findViewById<EditText>(R.id.edtPin)
        // Each digit button rebuilds the whole text with the digit appended. Each setText fires
        // afterTextChanged exactly once, so pressing 0 on "12" gives "120", length 3, and lights
        // pin1 to pin3.
        findViewById<TextView>(R.id.btn_0).setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "0")

        }

        findViewById<TextView>(R.id.btn_1).setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "1")

        }

        findViewById<TextView>(R.id.btn_2).setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "2")

        }

        findViewById<TextView>(R.id.btn_3).setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "3")

        }

        findViewById<TextView>(R.id.btn_4).setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "4")

        }

        findViewById<TextView>(R.id.btn_5).setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "5")

        }

        findViewById<TextView>(R.id.btn_6).setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "6")

        }

        findViewById<TextView>(R.id.btn_7).setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "7")

        }

        findViewById<TextView>(R.id.btn_8).setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "8")

        }

        findViewById<TextView>(R.id.btn_9).setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "9")

        }

        // Removes the last character only when the field is non-empty. Without the check,
        // substring(0, -1) on an empty string would throw. For example, "1234" becomes "123", and
        // the watcher then selects pin1 to pin3.
        findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
            if ( edtPin!!.text.toString().length > 0) {
                var txt =  edtPin!!.text.toString()
                txt =  txt!!.substring(0,  edtPin!!.text.toString().length -1)
                edtPin!!.setText(txt)
            }
        }


        // All indicator updates and the server request live in this watcher, so any code that
        // changes edtPin's text also drives the UI and may trigger a request.
        edtPin!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(c: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(c: CharSequence?, i: Int, i1: Int, i2: Int) {


            }

            // Reads the length from edtPin rather than from the editable parameter. Both hold the
            // same content by the time this callback runs.
            override fun afterTextChanged(editable: Editable) {

                // A length n from 0 to 6 selects pin1 to pin n and clears the rest. For example,
                // length 4 selects pin1 to pin4 and clears pin5 and pin6. Lengths above six match
                // no branch and leave the indicators as they were.
                when (edtPin!!.text.toString().length) {
                    1-> {
                        findViewById<View>(R.id.pin1).isSelected = true
                        findViewById<View>(R.id.pin2).isSelected = false
                        findViewById<View>(R.id.pin3).isSelected = false
                        findViewById<View>(R.id.pin4).isSelected = false
                        findViewById<View>(R.id.pin5).isSelected = false
                        findViewById<View>(R.id.pin6).isSelected = false
                    }
                    2-> {
                        findViewById<View>(R.id.pin1).isSelected = true
                        findViewById<View>(R.id.pin2).isSelected = true
                        findViewById<View>(R.id.pin3).isSelected = false
                        findViewById<View>(R.id.pin4).isSelected = false
                        findViewById<View>(R.id.pin5).isSelected = false
                        findViewById<View>(R.id.pin6).isSelected = false
                    }

                    3-> {
                        findViewById<View>(R.id.pin1).isSelected = true
                        findViewById<View>(R.id.pin2).isSelected = true
                        findViewById<View>(R.id.pin3).isSelected = true
                        findViewById<View>(R.id.pin4).isSelected = false
                        findViewById<View>(R.id.pin5).isSelected = false
                        findViewById<View>(R.id.pin6).isSelected = false
                    }

                    4-> {
                        findViewById<View>(R.id.pin1).isSelected = true
                        findViewById<View>(R.id.pin2).isSelected = true
                        findViewById<View>(R.id.pin3).isSelected = true
                        findViewById<View>(R.id.pin4).isSelected = true
                        findViewById<View>(R.id.pin5).isSelected = false
                        findViewById<View>(R.id.pin6).isSelected = false
                    }

                    5-> {
                        findViewById<View>(R.id.pin1).isSelected = true
                        findViewById<View>(R.id.pin2).isSelected = true
                        findViewById<View>(R.id.pin3).isSelected = true
                        findViewById<View>(R.id.pin4).isSelected = true
                        findViewById<View>(R.id.pin5).isSelected = true
                        findViewById<View>(R.id.pin6).isSelected = false
                    }

                    6-> {
                        findViewById<View>(R.id.pin1).isSelected = true
                        findViewById<View>(R.id.pin2).isSelected = true
                        findViewById<View>(R.id.pin3).isSelected = true
                        findViewById<View>(R.id.pin4).isSelected = true
                        findViewById<View>(R.id.pin5).isSelected = true
                        findViewById<View>(R.id.pin6).isSelected = true
                    }



                    0 -> {
                        findViewById<View>(R.id.pin1).isSelected = false
                        findViewById<View>(R.id.pin2).isSelected = false
                        findViewById<View>(R.id.pin3).isSelected = false
                        findViewById<View>(R.id.pin4).isSelected = false
                        findViewById<View>(R.id.pin5).isSelected = false
                        findViewById<View>(R.id.pin6).isSelected = false
                    }
                }

                // Digits are added or removed one at a time, so the length passes through exactly
                // 6 once per entry. The request is therefore sent when the sixth digit is added,
                // not on later edits at other lengths.
                if ( edtPin!!.text.toString().length == 6) {
                    // The device's ANDROID_ID is sent under the key uuid, alongside the ID card
                    // read through UtilApps.
                    val android_id = Settings.Secure.getString(
                        contexts.contentResolver, Settings.Secure.ANDROID_ID
                    )


                    val json = JSONObject()
                    json.put("idcard", UtilApps.getIDCard(contexts))
                    json.put("passcode", edtPin!!.text.toString())
                    json.put("uuid", android_id)
                    json.put("device_model", Utils.getDeviceName())
                    // The dialog is shown before posting so it is already visible if the callback
                    // returns quickly.
                    dia!!.show()
                    serviceConnection.post(
                        true,
                        Constants.URL_CHECK_PIN,
                        json,
                        object : ServiceApi.CallBackListener{
                            override fun callback(result: String) {
                                try {
                                    val j = JSONObject(result)
                                    val status = JsonData.getStringData(j, "status")
                                    // Only the literal status "true" opens the change-PIN screen.
                                    // Any other value, including a missing status, is a rejection.
                                    if (status != "true") {
                                        findViewById<View>(R.id.pin1).isSelected = false
                                        findViewById<View>(R.id.pin2).isSelected = false
                                        findViewById<View>(R.id.pin3).isSelected = false
                                        findViewById<View>(R.id.pin4).isSelected = false
                                        findViewById<View>(R.id.pin5).isSelected = false
                                        findViewById<View>(R.id.pin6).isSelected = false
                                        // Clearing the text re-enters the watcher with length 0,
                                        // which also deselects all six indicators. Because the
                                        // length is not 6, no new request is sent.
                                        edtPin!!.setText("")

                                        UtilApps.alerDialog(
                                            contexts,
                                            "รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล"
                                        )
                                        dia!!.dismiss()
                                    } else {

                                        val i = Intent(
                                            contexts,
                                            ActivityChangePin::class.java
                                        )
                                        // The success branch does not clear the field, so this
                                        // extra carries the six digits that were posted. This
                                        // activity is not finished, so returning from
                                        // ActivityChangePin shows the screen with those digits
                                        // still entered.
                                        i.putExtra("oldPin", edtPin!!.text.toString())
                                        startActivity(i)
                                        dia!!.dismiss()
                                    }
                                } catch (e: Exception) {
                                    // A response that cannot be parsed shows the same wrong-PIN
                                    // alert and clears the field, so the next six digits try again.
                                    edtPin!!.setText("")
                                    UtilApps.alerDialog(
                                        contexts,
                                        "รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล"
                                    )
                                    dia!!.dismiss()

                                }
                            }

                            override fun fail(result: String?) {
                                // Network or server failure reuses the wrong-PIN message and also
                                // clears the entered digits.
                                edtPin!!.setText("")
                                UtilApps.alerDialog(
                                    contexts,
                                    "รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล"
                                )
                                dia!!.dismiss()
                            }


                        }

                    )




                }
            }
        })

    }

    /**
     * On each ACTION_DOWN, if an EditText has focus and the touch point lies outside that view's
     * global visible rectangle, focus is cleared and the soft keyboard is hidden.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.clearFocus()
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
        // The event is always passed on to super, so the touch still reaches its target view after
        // the keyboard is hidden.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Biometric success opens ActivityMenu with id 0 and never posts the PIN to the server.
     */
    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {

        Toast.makeText(this, "Biometric success", Toast.LENGTH_SHORT).show()
        val intent = Intent(contexts, ActivityMenu::class.java).putExtra("id", 0)
        // NEW_TASK together with CLEAR_TASK starts ActivityMenu in a fresh task and removes this
        // screen from the back stack, so pressing back does not return to PIN entry.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)



    }

    /**
     * An error only shows a toast with the prompt's message. The keypad stays usable, so the user
     * can still enter the PIN by hand.
     */
    override fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {
        Toast.makeText(this, "Biometric login. Error: $errorMessage", Toast.LENGTH_SHORT).show()
    }
}

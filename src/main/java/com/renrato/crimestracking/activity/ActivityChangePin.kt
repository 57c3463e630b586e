/*
 * Runs a screen where the user sets a new six-digit PIN. The digit keys and the delete key edit
 * one EditText. A TextWatcher on that field lights six indicator views and, each time the text
 * reaches six digits, moves through two stages. The first stage stores the entry in pinData, and
 * the second compares the new entry against it. When both entries match, the screen posts the old
 * PIN passed in the Intent, the new PIN, the ID card, the device ID and the device model through
 * serviceConnection, and shows a success or error dialog. The fingerprint button runs a biometric
 * prompt instead, and a success there opens ActivityMenu on a cleared task without sending any
 * request.
 */
package com.renrato.crimestracking.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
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
 * Implements BiometricAuthListener so that BiometricUtil.showBiometricPrompt can report its result
 * back to this activity through the two overrides at the end of the class.
 */
class ActivityChangePin : ActivityMy(), BiometricAuthListener {
    var edtPin: EditText? = null
    /**
     * Entry stage: 0 while the first six digits are being typed, 1 while the confirming six are
     * typed. A mismatch at stage 1 sets it back to 0.
     */
    var num = 0
    var idcard = ""
    var type = ""
    /**
     * Holds the first complete six-digit entry until the second entry is compared with it. It is
     * cleared to "" whenever the two entries differ.
     */
    var pinData = ""
    /**
     * Modal progress dialog shown while the change request is in flight. It is non-cancelable, so
     * the keypad underneath cannot be used until a callback dismisses it.
     */
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin)
        setContext(this@ActivityChangePin)
        // FLAG_SECURE keeps the window content out of screenshots and screen recordings, which
        // matters because the PIN dots and title are on screen.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Built once here and reused for every request; each callback path below dismisses it.
        dia = ProgressDialog(contexts)
        dia!!.setMessage("Loading")
        dia!!.setCancelable(false)
        findViewById<TextView>(R.id.btnPin).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.btnTouchId).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.btnBox).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tvTitle).setText("กําหนดรหัส PIN ใหม่")
        // The back button is hidden, but it still gets a finish() listener in case it is made
        // visible.
        findViewById<ImageView>(R.id.btnBack).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The fingerprint button is the only way to start the biometric prompt. With
        // allowDeviceCredential true, the device PIN, pattern or password can also be accepted.
        findViewById<ImageView>(R.id.btnFingerprint)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    BiometricUtil.showBiometricPrompt(
                        activity = this@ActivityChangePin,
                        listener = this@ActivityChangePin,
                        cryptoObject = null,
                        allowDeviceCredential = true
                    )
                }
            })

        // Each digit key appends its digit to the field text. These listeners read edtPin only
        // when they are clicked, and that happens after onCreate assigns edtPin below. Every key
        // press fires afterTextChanged, which drives the whole flow.
        findViewById<TextView>(R.id.btn_0).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edtPin!!.setText(edtPin!!.getText().toString() + "0")
            }
        })
        findViewById<TextView>(R.id.btn_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edtPin!!.setText(edtPin!!.getText().toString() + "1")
            }
        })
        findViewById<TextView>(R.id.btn_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edtPin!!.setText(edtPin!!.getText().toString() + "2")
            }
        })
        findViewById<TextView>(R.id.btn_3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edtPin!!.setText(edtPin!!.getText().toString() + "3")
            }
        })
        findViewById<TextView>(R.id.btn_4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edtPin!!.setText(edtPin!!.getText().toString() + "4")
            }
        })
        findViewById<TextView>(R.id.btn_5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edtPin!!.setText(edtPin!!.getText().toString() + "5")
            }
        })
        findViewById<TextView>(R.id.btn_6).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edtPin!!.setText(edtPin!!.getText().toString() + "6")
            }
        })
        findViewById<TextView>(R.id.btn_7).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edtPin!!.setText(edtPin!!.getText().toString() + "7")
            }
        })
        findViewById<TextView>(R.id.btn_8).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edtPin!!.setText(edtPin!!.getText().toString() + "8")
            }
        })
        findViewById<TextView>(R.id.btn_9).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edtPin!!.setText(edtPin!!.getText().toString() + "9")
            }
        })

        // This must run before the text watcher is attached below, because addTextChangedListener
        // is called on this reference.
        edtPin = findViewById<EditText>(R.id.edtPin)

        // Removes the last character, and does nothing on an empty field. For example, "1234"
        // becomes "123", and the watcher then lights only three dots.
        findViewById<ImageView>(R.id.btnDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (edtPin!!.getText().toString().length > 0) {
                    edtPin!!.setText(
                        edtPin!!.getText().toString()
                            .substring(0, edtPin!!.getText().toString().length - 1)
                    )
                }
            }
        })

        // All PIN logic lives in afterTextChanged. Every setText call made inside it, including
        // setText(""), fires this watcher again. With length 0, that nested pass only clears the
        // dots and skips the six-digit check, so it cannot loop.
        edtPin!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Lights the first n indicator views for a text of length n, from 0 to 6. A length
                // outside 0..6 matches no branch and leaves the dots as they were.
                when (edtPin!!.getText().toString().length) {
                    0 -> {
                        findViewById<View>(R.id.pin1).setSelected(false)
                        findViewById<View>(R.id.pin2).setSelected(false)
                        findViewById<View>(R.id.pin3).setSelected(false)
                        findViewById<View>(R.id.pin4).setSelected(false)
                        findViewById<View>(R.id.pin5).setSelected(false)
                        findViewById<View>(R.id.pin6).setSelected(false)
                    }
                    1 -> {
                        findViewById<View>(R.id.pin1).setSelected(true)
                        findViewById<View>(R.id.pin2).setSelected(false)
                        findViewById<View>(R.id.pin3).setSelected(false)
                        findViewById<View>(R.id.pin4).setSelected(false)
                        findViewById<View>(R.id.pin5).setSelected(false)
                        findViewById<View>(R.id.pin6).setSelected(false)
                    }
                    2 -> {
                        findViewById<View>(R.id.pin1).setSelected(true)
                        findViewById<View>(R.id.pin2).setSelected(true)
                        findViewById<View>(R.id.pin3).setSelected(false)
                        findViewById<View>(R.id.pin4).setSelected(false)
                        findViewById<View>(R.id.pin5).setSelected(false)
                        findViewById<View>(R.id.pin6).setSelected(false)
                    }
                    3 -> {
                        findViewById<View>(R.id.pin1).setSelected(true)
                        findViewById<View>(R.id.pin2).setSelected(true)
                        findViewById<View>(R.id.pin3).setSelected(true)
                        findViewById<View>(R.id.pin4).setSelected(false)
                        findViewById<View>(R.id.pin5).setSelected(false)
                        findViewById<View>(R.id.pin6).setSelected(false)
                    }
                    4 -> {
                        findViewById<View>(R.id.pin1).setSelected(true)
                        findViewById<View>(R.id.pin2).setSelected(true)
                        findViewById<View>(R.id.pin3).setSelected(true)
                        findViewById<View>(R.id.pin4).setSelected(true)
                        findViewById<View>(R.id.pin5).setSelected(false)
                        findViewById<View>(R.id.pin6).setSelected(false)
                    }
                    5 -> {
                        findViewById<View>(R.id.pin1).setSelected(true)
                        findViewById<View>(R.id.pin2).setSelected(true)
                        findViewById<View>(R.id.pin3).setSelected(true)
                        findViewById<View>(R.id.pin4).setSelected(true)
                        findViewById<View>(R.id.pin5).setSelected(true)
                        findViewById<View>(R.id.pin6).setSelected(false)
                    }
                    6 -> {
                        findViewById<View>(R.id.pin1).setSelected(true)
                        findViewById<View>(R.id.pin2).setSelected(true)
                        findViewById<View>(R.id.pin3).setSelected(true)
                        findViewById<View>(R.id.pin4).setSelected(true)
                        findViewById<View>(R.id.pin5).setSelected(true)
                        findViewById<View>(R.id.pin6).setSelected(true)
                    }
                }
                // First full entry stores the new PIN, the second one confirms it
                if (edtPin!!.getText().toString().length == 6) {
                    // Stage 0 to 1. For example, typing 1,2,3,4,5,6 stores pinData = "123456",
                    // clears the field and switches the title to the confirmation prompt, so the
                    // next six digits are checked against it.
                    if (num == 0) {
                        num = 1
                        pinData = edtPin!!.getText().toString()
                        // Clearing the field re-enters afterTextChanged with length 0, which
                        // already unselects the dots. The explicit resets that follow repeat that
                        // state.
                        edtPin!!.setText("")
                        findViewById<View>(R.id.pin1).setSelected(false)
                        findViewById<View>(R.id.pin2).setSelected(false)
                        findViewById<View>(R.id.pin3).setSelected(false)
                        findViewById<View>(R.id.pin4).setSelected(false)
                        findViewById<View>(R.id.pin5).setSelected(false)
                        findViewById<View>(R.id.pin6).setSelected(false)
                        findViewById<TextView>(R.id.tvTitle).setText("ยืนยันรหัส PIN")
                    } else {
                        // For example, pinData "123456" against a second entry of "654321" does
                        // not match. The code returns to stage 0, drops the stored PIN, restores
                        // the first title and shows a mismatch alert, so the user must enter both
                        // PINs again.
                        if (pinData != edtPin!!.getText().toString()) {
                            num = 0
                            edtPin!!.setText("")
                            pinData = ""
                            findViewById<View>(R.id.pin1).setSelected(false)
                            findViewById<View>(R.id.pin2).setSelected(false)
                            findViewById<View>(R.id.pin3).setSelected(false)
                            findViewById<View>(R.id.pin4).setSelected(false)
                            findViewById<View>(R.id.pin5).setSelected(false)
                            findViewById<View>(R.id.pin6).setSelected(false)
                            findViewById<TextView>(R.id.tvTitle).setText("กําหนดรหัส PIN ใหม่")
                            UtilApps.alerDialog(
                                contexts,
                                "รหัสผ่านไม่ตรงกัน กรุณากรอกรหัส PIN ใหม่"
                            )
                        } else {
                            // ANDROID_ID is sent as uuid.
                            val android_id = Settings.Secure.getString(
                                contexts.contentResolver,
                                Settings.Secure.ANDROID_ID
                            )
                            // The launching Intent must carry extras, or the !! throws here. The
                            // "oldPin" extra is sent as the current passcode that the server
                            // checks.
                            val extra = getIntent().getExtras()
                            var pin = extra!!.getString("oldPin").toString()

                            // Request body: the ID card comes from UtilApps, new_passcode is the
                            // confirmed entry still in the field, passcode is the old PIN, uuid is
                            // ANDROID_ID, and device_model comes from Utils.getDeviceName().
                            var jsonObject: JSONObject = JSONObject()
                            jsonObject.put("idcard", UtilApps.getIDCard(contexts))
                            jsonObject.put("new_passcode", edtPin!!.getText().toString())
                            jsonObject.put("passcode", pin)
                            jsonObject.put("uuid", android_id)
                            jsonObject.put("device_model", Utils.getDeviceName())
                            // The dialog is shown before the post and dismissed inside the
                            // callback, in every branch of both callback and fail.
                            dia!!.show()
                            serviceConnection.post(
                                true,
                                Constants.URL_CHANGE_PIN,
                                jsonObject,
                                object : ServiceApi.CallBackListener {
                                    // Any body that is not valid JSON throws in the JSONObject
                                    // constructor and falls to the catch below, which shows the
                                    // same alert as a rejected status.
                                    override fun callback(result: String) {
                                        try {
                                            val json: JSONObject = JSONObject(result)
                                            // Only the exact string "true" leads to the success
                                            // dialog. Any other status value is a rejection.
                                            if (JsonData.getStringData(json, "status") != "true") {
                                                // On rejection, the dots and field are cleared but
                                                // num stays 1 and pinData is kept. The next six
                                                // digits are therefore compared with the same stored
                                                // PIN.
                                                findViewById<View>(R.id.pin1).setSelected(false)
                                                findViewById<View>(R.id.pin2).setSelected(false)
                                                findViewById<View>(R.id.pin3).setSelected(false)
                                                findViewById<View>(R.id.pin4).setSelected(false)
                                                findViewById<View>(R.id.pin5).setSelected(false)
                                                findViewById<View>(R.id.pin6).setSelected(false)
                                                edtPin!!.setText("")
                                                UtilApps.alerDialog(
                                                    contexts,
                                                    "รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล"
                                                )
                                                dia!!.dismiss()
                                            } else {
                                                // The success dialog's OK button is the only route
                                                // onward. The dialog itself is not set
                                                // non-cancelable here.
                                                AlertDialog.Builder(contexts)
                                                    .setMessage("เปลี่ยน Pin Code เสร็จสิ้น")
                                                    .setPositiveButton(
                                                        "OK",
                                                        object :
                                                            DialogInterface.OnClickListener {
                                                            override fun onClick(
                                                                dialog: DialogInterface?,
                                                                which: Int
                                                            ) {
                                                                // Opens ActivityMenu with the extra id set to 0, the
                                                                // same Intent that a biometric success builds.
                                                                val intent = Intent(
                                                                    contexts,
                                                                    ActivityMenu::class.java
                                                                ).putExtra("id", 0)
                                                                // CLEAR_TASK with NEW_TASK empties the back stack,
                                                                // so Back from ActivityMenu cannot return to this
                                                                // PIN screen.
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                                                startActivity(intent)
                                                            }
                                                        }).show()
                                                dia!!.dismiss()
                                            }
                                        } catch (e: Exception) {
                                            // Parse errors are shown to the user with the same
                                            // message as a rejected status, and stage and pinData
                                            // are left unchanged.
                                            edtPin!!.setText("")
                                            UtilApps.alerDialog(
                                                contexts,
                                                "รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล"
                                            )
                                            dia!!.dismiss()
                                        }
                                    }

                                    // Called when the request itself fails. The result text is not
                                    // shown, and the field is cleared while num and pinData are
                                    // kept, as on a rejection.
                                    override fun fail(result: String?) {
                                        edtPin!!.setText("")
                                        UtilApps.alerDialog(
                                            contexts,
                                            "รหัสผ่านไม่ถูกต้อง กรุณาตรวจสอบข้อมูล"
                                        )
                                        dia!!.dismiss()
                                    }
                                })
                        }
                    }
                }
            }
        })
    }

    /**
     * Tapping anywhere outside the focused EditText on ACTION_DOWN removes its focus and hides the
     * soft keyboard. Input then comes only from the on-screen keypad.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val view: View? = getCurrentFocus()
            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)
                // getGlobalVisibleRect fills outRect with screen coordinates, so it is compared
                // with rawX and rawY rather than view-local x and y.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    view.clearFocus()
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
                }
            }
        }
        // The event is always passed on to the normal dispatch, so the tap still reaches whatever
        // view was hit.
        return super.dispatchTouchEvent(event)
    }

    /**
     * A successful prompt opens ActivityMenu with the task cleared, and no change request is sent.
     */
    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        // The toast gives feedback only; the navigation below does not depend on it.
        Toast.makeText(this, "Biometric success", Toast.LENGTH_SHORT).show()

        // Actions after successful auth
        val intent: Intent = Intent(contexts, ActivityMenu::class.java).putExtra("id", 0)
        // Same flags as the OK handler above: the back stack is emptied, so Back from ActivityMenu
        // cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * An error only shows a toast with the message. The errorCode is not checked, and the user
     * stays on the PIN screen with its state unchanged.
     */
    override fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {
        Toast.makeText(this, "Biometric login. Error: $errorMessage", Toast.LENGTH_SHORT).show()
    }
}

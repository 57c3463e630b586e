/*
 * Collects a new password, checks it on the device, and posts it to a reset endpoint together with
 * identity fields passed in by the launching intent. onCreate reads the intent extras once, builds
 * a progress dialog that cannot be cancelled, and wires up the submit and back buttons. The submit
 * handler runs its checks in order and stops at the first failure with an alert. Only after every
 * check passes does it build a JSON body and post it through serviceConnection. The success, error
 * and fail paths each dismiss the shared dialog, and isValidPassword supplies the strength rule.
 */
package com.renrato.crimestracking.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps
import com.renrato.crimestracking.utils.Utils
import org.json.JSONObject

class ActivityForgotPassword : ActivityMy() {
    /**
     * Shared by the click handler and the network callbacks. It is created in onCreate before any
     * click can happen, and the later !! uses depend on that order.
     */
    var dia: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        setContext(this)
        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps preview
        // while a password is on screen.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        );
        var bundle = intent.extras
        // bundle!! throws if the activity starts without extras, and toString() on a missing key
        // yields the text "null" rather than failing.
        var firstName: String = bundle!!.getString("firstName").toString()
        var lastName: String = bundle.getString("lastName").toString()
        var idcard: String = bundle.getString("idcard").toString()
        var backcard: String = bundle.getString("backcard").toString()
        var birthday: String = bundle.getString("birthday").toString()

        dia = ProgressDialog(contexts)
        dia!!.setMessage(getResources().getString(R.string.loading))
        dia!!.setCancelable(false)

        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // The checks run in this order: empty password, strength, empty confirmation, then
            // mismatch. Each failing check shows an alert and returns before anything is sent.
            if (findViewById<EditText>(R.id.edtPassword).text.length == 0) {
                UtilApps.alerDialog(contexts, "กรุณากรอกรหัสผ่าน")
                return@setOnClickListener
            }
            if (!isValidPassword(findViewById<EditText>(R.id.edtPassword).text.toString())) {
                UtilApps.alerDialog(contexts, "รหัสผ่านไม่ถูกต้อง" + "กรุณาตรวจสอบรูปแบบ")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.edtConfirmPassword).text.length == 0) {
                UtilApps.alerDialog(contexts, "กรุณากรอกยืนยันรหัสผ่าน")
                return@setOnClickListener
            }

            if (findViewById<EditText>(R.id.edtConfirmPassword).text.toString() != findViewById<EditText>(
                    R.id.edtPassword
                ).text.toString()
            ) {
                UtilApps.alerDialog(
                    contexts,
                    "รหัสผ่านไม่ตรงกัน"
                )
                return@setOnClickListener
            }
            // The device's ANDROID_ID goes into the body as uuid, next to the device model.
            val android_id = Settings.Secure.getString(
                contexts.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            val obj = JSONObject()
            obj.put("uuid", android_id)
            obj.put("device_model", Utils.getDeviceName())
            obj.put("first_name", firstName)
            obj.put("last_name", lastName)
            obj.put("idcard", idcard)
            obj.put("backcard", backcard)
            obj.put("birthday", birthday)
            obj.put("password", findViewById<EditText>(R.id.edtPassword).text.toString())
            // Shown just before the post; every callback path below dismisses it.
            dia!!.show()
            serviceConnection.post(true, Constants.URL_RESET, obj, object :
                ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val items = JSONObject(result)
                        val status = JsonData.getStringData(items, "status")
                        // Only the exact string "true" counts as success, and any other status
                        // value falls through to the generic alert.
                        if (status.equals("true")) {
                            // On success, the activity closes only after the user taps OK.
                            AlertDialog.Builder(contexts)
                                .setMessage("เปลี่ยนรหัสผ่านเสร็จสิ้น")
                                .setPositiveButton(
                                    "OK",
                                    DialogInterface.OnClickListener { _, _ ->
                                        finish()
                                    }).show()
                        } else {
                            UtilApps.alerDialog(
                                contexts,
                                "กรุณาตรวจสอบข้อมูลของท่าน"
                            )
                        }
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        // Reached when the response is not valid JSON, for example an HTML error
                        // page, so a malformed reply gets the same alert as a rejected one.
                        UtilApps.alerDialog(
                            contexts,
                            "กรุณาตรวจสอบข้อมูลของท่าน"
                        )
                        dia!!.dismiss()
                    }
                }

                override fun fail(result: String?) {
                    UtilApps.alerDialog(
                        contexts,
                        "กรุณาตรวจสอบข้อมูลของท่าน"
                    )
                    dia!!.dismiss()
                }

            })
        }
        // Leaves the screen without contacting the server.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Accepts a password only if it has at least 8 characters and contains a digit, an uppercase
     * letter, a lowercase letter, and one character that is neither a letter nor a digit. For
     * example, "Abcdefg1" fails only the last rule, while "Abcdef1!" passes.
     */
    fun isValidPassword(password: String): Boolean {
        if (password.length < 8) {
            return false
        }
        // A null result from firstOrNull() means the filtered string is empty, so no character
        // matched.
        if (password.filter { it.isDigit() }.firstOrNull() == null) {
            return false
        }
        if (password.filter { it.isLetter() }.filter { it.isUpperCase() }
                .firstOrNull() == null) {
            return false
        }

        if (password.filter { it.isLetter() }.filter { it.isLowerCase() }
                .firstOrNull() == null) {
            return false
        }

        // Spaces also count here, so "Abcdefg 1" passes this check and the whole method.
        if (password.filter { !it.isLetterOrDigit() }.firstOrNull() == null) {
            return false
        }

        return true
    }

}

/*
 * Handles login by national ID card number and password: it checks that both fields are filled,
 * then posts them with the device's Android ID and model name to the login endpoint. The server's
 * "message" field picks the outcome: an alert for an unknown or deleted account, a
 * wait-for-approval alert, or a move to ActivityPin. One shared progress dialog is shown before
 * the request and dismissed on every callback path.
 */
package com.renrato.crimestracking.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps
import com.renrato.crimestracking.utils.Utils

import org.json.JSONObject

class ActivityLoginEmail : ActivityMy() {
    /**
     * Created in onCreate, so the `!!` uses below rely on onCreate having run first.
     */
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_email)
        setContext(this)

        // FLAG_SECURE blocks screenshots and hides the window's contents in the recent-apps view
        // while credentials are on screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)


        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvNoUser).setOnClickListener {
            startActivity(Intent(contexts, ActivityTermsRegister::class.java))
        }

        findViewById<LinearLayout>(R.id.btnLogin).setOnClickListener {

            // The ID card field is checked before the password. Either empty field shows an alert
            // and returns before any network request is made.
            if (findViewById<EditText>(R.id.edtIdcard).text.length == 0) {
                UtilApps.alerDialog(
                    contexts,
                    "กรุณากรอกหมายเลขบัตรประชาชน"
                )
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.edtPassword).text.length == 0) {
                UtilApps.alerDialog(
                    contexts,
                    "กรุณากรอกรหัสผ่าน"
                )
                return@setOnClickListener
            }

            // ANDROID_ID is sent as "uuid" with the device model, so the server gets a per-device
            // identifier with each login.
            val uuid =
                Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)
            val jobj = JSONObject()
            jobj.put("idcard", findViewById<EditText>(R.id.edtIdcard).text.toString())
            jobj.put("password", findViewById<EditText>(R.id.edtPassword).text.toString())
            jobj.put("uuid", uuid)
            jobj.put("device_model",Utils.getDeviceName())
            // The dialog is not cancelable, so the screen stays blocked until one of the callback
            // branches dismisses it.
            dia!!.show()
            serviceConnection.post(true, Constants.URL_LOGIN, jobj, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        // "account_not_found" and "account_deleted" are tested before "success".
                        // Each has its own alert and dismiss, so they skip the shared dismiss
                        // further down.
                        val message = JsonData.getStringData(JSONObject(result), "message")

                        if(message == "account_not_found"){
                            UtilApps.alerDialog(contexts,"ไม่พบเลขบัตรประชาชนนี้อยู่ในระบบ กรุณาตรวจสอบข้อมูล")
                            dia!!.dismiss()
                        }else if(message == "account_deleted"){
                            UtilApps.alerDialog(contexts,"บัญชีนี้ถูกลบแล้ว กรุณาติดต่อเจ้าหน้าที่")
                            dia!!.dismiss()
                        }else {
                            if (message == "success") {
                                // getJSONObject throws if "data" is missing. The catch then shows
                                // the generic credentials alert and dismisses the dialog.
                                val jsonData = JSONObject(result).getJSONObject("data")
                                val isPasscode = JsonData.getIntData(jsonData, "is_passcode")
                                val isApprove = JsonData.getStringData(jsonData, "is_approve")
                                // is_approve is compared as a string. Only exactly "0" blocks
                                // login, so a value such as "1" goes on to the PIN screen.
                                if (isApprove == "0") {
                                    UtilApps.alerDialog(contexts,"ไม่สามารถเข้าสู่ระบบได้ รอเจ้าหน้าที่อนุมััติ")
                                }else {
                                    // An existing passcode means a regular login, otherwise a PIN must be created first
                                    if (isPasscode == 1) {
                                        // Both branches open ActivityPin with the typed ID card;
                                        // only the "type" extra differs ("login" or "create_pin").
                                        // This activity is not finished, so going back from the
                                        // PIN screen returns here.
                                        val intent = Intent(contexts, ActivityPin::class.java)
                                        intent.putExtra(
                                            "idcard",
                                            findViewById<EditText>(R.id.edtIdcard).text.toString()
                                        )
                                        intent.putExtra("type", "login")
                                        startActivity(intent)
                                    } else {
                                        val intent = Intent(contexts, ActivityPin::class.java)
                                        intent.putExtra(
                                            "idcard",
                                            findViewById<EditText>(R.id.edtIdcard).text.toString()
                                        )
                                        intent.putExtra("type", "create_pin")
                                        startActivity(intent)
                                    }
                                }
                            } else {
                                // Any other message, such as a wrong password, gets the same
                                // generic prompt to check the ID card number or password.
                                UtilApps.alerDialog(
                                    contexts,
                                    "กรุณาตรวจสอบหมายเลขบัตรประชาชนของท่านหรือรหัสผ่าน"
                                )
                            }
                            // Shared dismiss for the success and unrecognised-message paths, run
                            // after the alert or startActivity.
                            dia!!.dismiss()
                        }
                    } catch (e: Exception) {
                        UtilApps.alerDialog(
                            contexts,
                            "กรุณาตรวจสอบหมายเลขบัตรประชาชนของท่านหรือรหัสผ่าน"
                        )
                        dia!!.dismiss()
                    }
                }

                // A failed request shows the same credentials prompt as a bad login, so the user
                // can't tell a network problem from wrong input.
                override fun fail(result: String?) {
                    UtilApps.alerDialog(
                        contexts,
                        "กรุณาตรวจสอบหมายเลขบัตรประชาชนของท่านหรือรหัสผ่าน"
                    )
                    dia!!.dismiss()
                }

            })
        }
    }
}

/*
 * Login entry screen that offers buttons to other sign-in, registration and recovery screens, and
 * also completes a redirect login when it is launched with a data URI. In that case the URI's
 * "val" query parameter, the device's ANDROID_ID and the device name are posted to the login
 * endpoint. The reply's message and flags decide whether an alert is shown or ActivityPin opens,
 * and in which mode. One shared non-cancelable progress dialog covers the request. Every onResume
 * forwards to ActivityPin in check_passcode mode whenever a stored token exists, so a saved
 * session never stays on this screen.
 */
package com.renrato.crimestracking.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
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

class ActivityLogin : ActivityMy() {
    var check: Int = 0
    /**
     * Created once in onCreate and shown before the post. Every callback path dismisses it, so the
     * screen stays blocked only while the request is in flight.
     */
    var dia: ProgressDialog? = null
    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setContext(this)
        // FLAG_SECURE keeps this window out of screenshots and screen recordings.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // Handles the ThaiD login redirect that carries the "val" query parameter
        try {
            val  action = intent?.action
            val data = intent?.data
            println(action)
            // A normal launch has no data URI, so the whole redirect branch and its network call
            // are skipped.
            if (data != null) {
                val  androidId = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)
                val jsonObject = JSONObject()
                jsonObject.put("val",data.getQueryParameter("val"))
                jsonObject.put("uuid", androidId)
                jsonObject.put("device_model",Utils.getDeviceName())
                dia!!.show()
                serviceConnection.post(true,
                    Constants.URL_LOGIN_THAID,
                    jsonObject,
                    object : ServiceApi.CallBackListener {
                        override fun callback(result: String) {
                            try {
                                val jsonObject = JSONObject(result)
                                val status = JsonData.getStringData(jsonObject,"message")
                                // These two outcomes dismiss the dialog themselves because the
                                // early return bypasses the shared dismiss after the if-chain.
                                if (status == "account_not_found") {
                                    UtilApps.alerDialog(contexts,"ไม่พบเลขบัตรประชาชนนี้อยู่ในระบบ กรุณาตรวจสอบข้อมูล")
                                    dia!!.dismiss()
                                    return
                                }else if (status == "account_deleted") {
                                    UtilApps.alerDialog(contexts,"บัญชีนี้ถูกลบแล้ว กรุณาติดต่อเจ้าหน้าที่")
                                    dia!!.dismiss()
                                    return
                                } else if (status  == "success") {
                                    val  dataJson = JSONObject(result).getJSONObject("data")

                                    // For example, is_approve 0 only shows an alert. is_approve 1
                                    // with is_passcode 1 opens ActivityPin as "login", and any
                                    // other is_passcode value opens it as "create_pin". Both modes
                                    // receive the idcard.
                                    val isPasscode = JsonData.getIntData(dataJson, "is_passcode")
                                    val  isApprove = JsonData.getIntData(dataJson,"is_approve")
                                    val idCard = JsonData.getStringData(dataJson, "idcard")
                                    if (isApprove == 0) {
                                        UtilApps.alerDialog(contexts,"ไม่สามารถเข้าสู่ระบบได้ รอเจ้าหน้าที่อนุมััติ")
                                    } else {
                                        if (isPasscode == 1) {
                                            val intent = Intent(contexts, ActivityPin::class.java)
                                            intent.putExtra("idcard",idCard)
                                            intent.putExtra("type", "login")
                                            startActivity(intent)
                                        } else {
                                            val intent = Intent(contexts, ActivityPin::class.java)
                                            intent.putExtra("idcard",idCard)
                                            intent.putExtra("type", "create_pin")
                                            startActivity(intent)
                                        }
                                    }
                                } else {
                                    // Any message other than the three handled values falls
                                    // through to this generic alert.
                                    UtilApps.alerDialog(contexts,"กรุณาตรวจสอบหมายเลขบัตรประชาชนของท่านหรือรหัสผ่าน")
                                }
                                dia!!.dismiss()
                            } catch (e: Exception) {
                                UtilApps.alerDialog(contexts,"กรุณาตรวจสอบหมายเลขบัตรประชาชนของท่านหรือรหัสผ่าน")
                                dia!!.dismiss()
                            }
                        }

                        // A failed request shows the same alert as a rejected login.
                        override fun fail(result: String?) {
                            UtilApps.alerDialog(contexts,"กรุณาตรวจสอบหมายเลขบัตรประชาชนของท่านหรือรหัสผ่าน")
                            dia!!.dismiss()
                        }
                    })
            }
        } catch (e: Exception) {}

        findViewById<LinearLayout>(R.id.btnLoginThaiD).setOnClickListener {
            startActivity(Intent(contexts, ActivityTerm::class.java))
        }

        findViewById<TextView>(R.id.tvForgot).setOnClickListener {
            startActivity(Intent(contexts, ActivityCheckForgotPassword::class.java))
        }

        findViewById<LinearLayout>(R.id.btnRegister).setOnClickListener {
            startActivity(Intent(contexts, ActivityTermsRegister::class.java))
        }

        findViewById<LinearLayout>(R.id.btnLogin).setOnClickListener {
            startActivity(Intent(contexts, ActivityLoginEmail::class.java))
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
    }

    /**
     * On a finger-down outside the focused EditText's visible rectangle, this clears focus and
     * hides the keyboard. The raw touch coordinates are tested against the field's global visible
     * rect. The event is always passed on to super, so taps still reach their targets.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v is EditText) {
                val r = Rect()
                v.getGlobalVisibleRect(r)
                if (!r.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The empty body swallows the system back action, so only btnBack, which calls finish, closes
     * this screen.
     */
    override fun onBackPressed() {
    }

    /**
     * This runs after onCreate and on every return to the screen. Because an empty token is the
     * only case that stays here, a user who just logged in via ActivityPin and comes back with a
     * saved token is forwarded again.
     */
    override fun onResume() {
        super.onResume()
        var token = UtilApps.getToken(contexts)
        if (token.length != 0){
            val intent = Intent(contexts, ActivityPin::class.java)
            intent.putExtra("type", "check_passcode")
            // The stored ID card number goes along so ActivityPin can verify the passcode for that
            // account.
            intent.putExtra("idcard", UtilApps.getIDCard(contexts))
            startActivity(intent)
        }
    }
}

/*
 * Lets a signed-in user change their password. On submit, the old, new and confirm fields are
 * checked in that order, and the first problem stops the flow with an alert. Otherwise the device
 * ID, device name, both passwords and the stored ID card number are posted as JSON to the
 * change-password endpoint while a progress dialog shows. A status of "true" leads to a
 * confirmation dialog whose OK clears the token and returns to login. Any other reply or failure
 * shows one generic alert.
 */
package com.renrato.crimestracking.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager.LayoutParams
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

class ActivityChangePassword : ActivityMy() {
    var dia : ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        // Must run before the dialog and the request, since they use contexts and
        // serviceConnection, which are set there.
        setContext(this)


        // FLAG_SECURE keeps this screen out of screenshots and the recent-apps preview while
        // passwords are typed.
        window.setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        // The user cannot dismiss the dialog; only the callback or the fail path closes it.
        dia!!.setCancelable(false)

        val edtOldPassword = findViewById<EditText>(R.id.edtOldPassword)
        val edtPassword = findViewById<EditText>(R.id.edtPassword)
        val edtConfirmPassword = findViewById<EditText>(R.id.edtConfirmPassword)
        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            if (edtOldPassword.text.isEmpty()) {
                UtilApps.alerDialog(contexts,"กรุณากรอกรหัสผ่านเดิม")
                return@setOnClickListener
            }
            if (edtPassword.text.isEmpty()) {
                UtilApps.alerDialog(contexts,"กรุณากรอกรหัสผ่าน")
                return@setOnClickListener
            }

            // Only the new password is format-checked, and this happens before the confirmation
            // check, so a weak password is reported even when the confirmation is empty.
            if (!isValidPassword(edtPassword.text.toString())) {
                UtilApps.alerDialog(contexts,"รหัสผ่านไม่ถูกต้องกรุณาตรวจสอบรูปแบบ")
                return@setOnClickListener
            }

            if (edtConfirmPassword.text.isEmpty()) {
                UtilApps.alerDialog(contexts,"กรุณากรอกยืนยันรหัสผ่าน")
                return@setOnClickListener
            }

            if (edtConfirmPassword.text.toString() != edtPassword.text.toString()) {
                UtilApps.alerDialog(contexts,"รหัสผ่านไม่ตรงกัน")
                return@setOnClickListener
            }
            val android_id = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)
            val obj = JSONObject()
            obj.put("uuid",  android_id)
            obj.put("device_model", Utils.getDeviceName())
            obj.put("new_password", edtPassword.text.toString())
            obj.put("password", edtOldPassword.text.toString())
            obj.put("idcard", UtilApps.getIDCard(contexts))
            dia!!.show()

            val urls = Constants.URL_CHANGE_PASSWORD
            serviceConnection.post(true, urls, obj, object : ServiceApi.CallBackListener {
                override fun callback(result:String) {

                    try {

                        var jsonObj = JSONObject(result)

                        val status: String = JsonData.getStringData(jsonObj,"status")
                        // Success depends only on status being the text "true"; any other value
                        // goes to the generic alert.
                        if (status == "true") {
                            val alert = AlertDialog.Builder(contexts)
                                .setMessage("เปลี่ยนรหัสผ่านเสร็จสิ้น")
                            alert
                                .setPositiveButton("OK") { _, _ ->
                                    UtilApps.setToken(contexts, "")
                                    val intent = Intent(contexts, ActivityLogin::class.java)
                                    // CLEAR_TASK with NEW_TASK empties the task, so Back cannot
                                    // return here from the login screen.
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    contexts.finish()
                                }
                                .show()
                        }else{
                            UtilApps.alerDialog(contexts, "กรุณาตรวจสอบข้อมูลของท่าน")
                        }

                    } catch (e: Exception) {

                        UtilApps.alerDialog(contexts, "กรุณาตรวจสอบข้อมูลของท่าน")

                    }
                    // Runs after either branch or a caught exception, so every reply closes the
                    // progress dialog.
                    dia!!.dismiss()
                }

                override fun fail(result: String?) {
                    UtilApps.alerDialog(contexts, "กรุณาตรวจสอบข้อมูลของท่าน")
                    dia!!.dismiss()

                }
            })
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {  finish()  }

    }

    /**
     * Returns true only for at least 8 characters that include a digit, an uppercase letter, a
     * lowercase letter and a character that is neither a letter nor a digit. For example,
     * "Abcdef1!" passes, and "Abcdefg1" fails the last rule.
     */
    fun isValidPassword(password: String): Boolean {

        if (password.length < 8) {
            return false
        }

        if (password.filter { it.isDigit() }.firstOrNull() == null) {
            return false
        }

        // Letters without case, such as Thai letters, are kept here but count toward neither the
        // uppercase rule nor the lowercase rule.
        val letters = password.filter { it.isLetter() }
        if (letters.filter { it.isUpperCase() }.firstOrNull() == null) {
            return false
        }

        if (letters.filter { it.isLowerCase() }.firstOrNull() == null) {
            return false
        }

        // Spaces satisfy this rule as well as punctuation, since it excludes only letters and
        // digits.
        if (password.filter { !it.isLetterOrDigit() }.firstOrNull() == null) {
            return false
        }

        return password.filter { !it.isLetterOrDigit() }.firstOrNull() != null

    }


}

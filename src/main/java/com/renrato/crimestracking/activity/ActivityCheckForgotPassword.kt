/*
 * Collects a user's first name, last name, ID card number, back-of-card number and birthday,
 * checks that none is empty, and posts them to the register-check endpoint with check_type "reset"
 * plus the device's ANDROID_ID and model. If the response status is "true", it opens
 * ActivityForgotPassword with the same five values and closes itself. The birthday comes only from
 * the DatePickerDialog listener, which writes the shared date field that the submit handler checks
 * and sends, so the user must pick a date before submitting. One progress dialog, built in
 * onCreate, is shown before the request and dismissed on every callback path.
 */
package com.renrato.crimestracking.activity

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps
import com.renrato.crimestracking.utils.Utils
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.chrono.ThaiBuddhistChronology
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

class ActivityCheckForgotPassword: ActivityMy() {
    /**
     * Created once in onCreate and reused for every submit, so each show must be paired with a
     * dismiss in the callbacks.
     */
    var dia: ProgressDialog? = null
    private var dateFormatter: SimpleDateFormat? = null
    private var dateFormatter2: SimpleDateFormat? = null
    private var fromDatePickerDialog: DatePickerDialog? = null
    var day: String = ""
    var month: String = ""
    var year: String = ""
    /**
     * Stays empty until a date is picked, then holds yyyy-MM-dd with a Buddhist-era year, e.g.
     * picking 15 March 1990 stores "2533-03-15".
     */
    var date: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_password)
        setContext(this)

        // FLAG_SECURE stops screenshots and screen recording of this window while personal ID
        // details are on screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        // Not cancelable, so the user cannot back out of it while the request is running; only the
        // callbacks close it.
        dia!!.setCancelable(false)

        dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale("th", "TH"));
        dateFormatter2 = SimpleDateFormat("yyyy-MM-dd", Locale("th", "TH"));
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // The checks run in screen order and the first empty field shows its alert and stops the
        // handler; only emptiness is checked, not length or format.
        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
                val firstName = findViewById<EditText>(R.id.edtName).text
                if(firstName.isEmpty()){
                    UtilApps.alerDialog(contexts , "กรุณากรอกชื่อ")
                    return@setOnClickListener
                }
            val lastName = findViewById<EditText>(R.id.edtLastName).text
                if(lastName.isEmpty()){
                    UtilApps.alerDialog(contexts , "กรุณากรอกนามสกุล")
                    return@setOnClickListener
                }
            val edtIdcard = findViewById<EditText>(R.id.edtIdcard).text
                if(edtIdcard.isEmpty()){
                    UtilApps.alerDialog(contexts , "กรุณากรอกหมายเลขบัตรประชาชน")
                    return@setOnClickListener
                }
            val edtEndIdcard = findViewById<EditText>(R.id.edtEndIdcard).text
                if(edtEndIdcard.isEmpty()){
                    UtilApps.alerDialog(contexts , "กรุณากรอกหมายเลขหลังบัตรประชาชน")
                    return@setOnClickListener
                }
            // The date field is still empty if the picker was never confirmed.
            if(date == ""){
                UtilApps.alerDialog(contexts , "กรุณากรอกวันเกิด")
                return@setOnClickListener
            }
            // ANDROID_ID is sent as uuid so the server receives an identifier for this device
            // along with the identity data.
            val uuid = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)

            val data = JSONObject()
            data.put("first_name",findViewById<EditText>(R.id.edtName).text.toString())
            data.put("last_name",findViewById<EditText>(R.id.edtLastName).text.toString())
            data.put("birthday",date)
            data.put("idcard",findViewById<EditText>(R.id.edtIdcard).text.toString())
            data.put("backcard",findViewById<EditText>(R.id.edtEndIdcard).text.toString())
            data.put("check_type","reset")
            data.put("uuid",uuid)
            data.put("device_model",Utils.getDeviceName())
            // The dialog is shown before posting so the user cannot edit or resubmit while
            // waiting.
            dia!!.show()
            serviceConnection.post(true, Constants.URL_CHECK_REGISTER, data, object :
                ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        val status = JsonData.getStringData(jsonObject, "status")
                        // Status is compared as the string "true". Any other value closes the
                        // dialog and asks the user to check the details.
                        if(status == "true"){

                            // The extras are read from the views again when the response arrives,
                            // so they carry whatever text is on screen at that moment.
                            val intent = Intent( contexts, ActivityForgotPassword::class.java)
                            intent.putExtra("firstName", findViewById<EditText>(R.id.edtName).text.toString())
                            intent.putExtra("lastName",findViewById<EditText>(R.id.edtLastName).text.toString())
                            intent.putExtra("idcard",findViewById<EditText>(R.id.edtIdcard).text.toString())
                            intent.putExtra("backcard",findViewById<EditText>(R.id.edtEndIdcard).text.toString())
                            intent.putExtra("birthday",date)
                            startActivity(intent)
                            // Finishing removes this screen from the back stack, so going back
                            // from the next screen skips it.
                            finish()
                        }else{
                            UtilApps.alerDialog(contexts, "กรุณาตรวจสอบข้อมูลของท่าน")
                        }
                            // Runs after both branches, so the dialog closes whether the check
                            // passed or failed.
                            dia!!.dismiss()
                    }catch (e: Exception){
                        // A null or unparsable response ends up here and gets the same message.
                        UtilApps.alerDialog(contexts, "กรุณาตรวจสอบข้อมูลของท่าน")
                        dia!!.dismiss()
                    }
                }

                override fun fail(result: String?) {
                    // A failed request only closes the dialog; the user sees no message.
                    dia!!.dismiss()
                }
            })
        }
        var newCalendar = Calendar.getInstance()
        findViewById<LinearLayout>(R.id.btnHbd).setOnClickListener {
            // A fresh Calendar on each tap makes the picker open on today and sets today as its
            // upper limit.
            newCalendar = Calendar.getInstance()
            fromDatePickerDialog = DatePickerDialog(
                contexts,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    val newDate = Calendar.getInstance()
                    // monthOfYear is zero-based, matching Calendar.set, so no adjustment is
                    // needed.
                    newDate.set(year, monthOfYear, dayOfMonth)
                    // Birthday is shown and sent in the Thai Buddhist calendar
                    val thaiFormatter =
                        DateTimeFormatter.ofPattern("dd/MM/yyyy")
                            .withChronology(ThaiBuddhistChronology.INSTANCE)
                    val thaiFormatter2 =
                        DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            .withChronology(ThaiBuddhistChronology.INSTANCE)

                    // The day is taken in the device's zone, the zone newDate was set in.
                    val thaiFormat = newDate.time.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
                    // The label shows dd/MM/yyyy in the Buddhist era, e.g. "15/03/2533" for 15
                    // March 1990 Gregorian.
                    findViewById<TextView>(R.id.tvHbd).text = thaiFormatter.format(thaiFormat)
                    findViewById<TextView>(R.id.tvHbd).setTextColor(ContextCompat.getColor(contexts, R.color.colorAccent))

                    date = thaiFormatter2.format(thaiFormat).toString()
                },
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH)
            )
            // Caps the picker at the current moment, so a birthday in the future cannot be chosen.
            fromDatePickerDialog!!.getDatePicker().maxDate = newCalendar.timeInMillis
            fromDatePickerDialog!!.show()
        }

    }
    /**
     * Only calls the superclass; this screen does nothing extra on resume.
     */
    override fun onResume() {
        super.onResume()
    }
}

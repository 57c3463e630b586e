/*
 * Checks a person's name, ID card number, back-card number and birthday with the server before
 * opening ActivityRegister. The submit handler rejects empty fields, builds a JSON body with the
 * device's ANDROID_ID and model, and posts it while a non-cancelable progress dialog stays up. The
 * birthday comes only from the date picker, which stores it in the date field as a Thai Buddhist
 * year. The submit handler reads that field, so a birthday must be picked before a submit can
 * pass.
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
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.chrono.ThaiBuddhistChronology
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

class ActivityCheckRegister :  ActivityMy() {
    private var dateFormatter: SimpleDateFormat? = null
    private var dateFormatter2: SimpleDateFormat? = null
    /**
     * Built in onCreate and shown for the length of the server call. It is non-cancelable, so the
     * form cannot be edited until one of the callbacks dismisses it.
     */
    var dia: ProgressDialog? = null
    private var fromDatePickerDialog: DatePickerDialog? = null
    var day: String = ""
    var month: String = ""
    var year: String = ""
    /**
     * Birthday as yyyy-MM-dd in the Buddhist era, written only by the picker callback. While it is
     * still empty, submit stops with an alert.
     */
    var date: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_password)
        // setContext is called before contexts is first read below, such as by the ProgressDialog.
        setContext(this@ActivityCheckRegister)
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while ID data is
        // on screen.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale("th", "TH"))
        dateFormatter2 = SimpleDateFormat("yyyy-MM-dd", Locale("th", "TH"))

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // Checks run in a fixed order and stop at the first empty field, so only one alert
            // shows per tap. Only length zero fails, so a field holding just spaces passes.
            if (findViewById<EditText>(R.id.edtName).text.length == 0) {
                UtilApps.alerDialog(contexts, "กรุณากรอกชื่อ")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.edtLastName).text.length == 0) {
                UtilApps.alerDialog(contexts, "กรุณากรอกนามสกุล")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.edtIdcard).text.length == 0) {
                UtilApps.alerDialog(contexts, "กรุณากรอกหมายเลขบัตรประชาชน")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.edtEndIdcard).text.length == 0) {
                UtilApps.alerDialog(contexts, "กรุณากรอกหมายเลขหลังบัตรประชาชน")
                return@setOnClickListener
            }
            if (date == "") {
                UtilApps.alerDialog(contexts, "กรุณากรอกวันเกิด")
                return@setOnClickListener
            }
            // ANDROID_ID is read from the system settings and sent as the uuid field.
            var android_id: String?
            android_id = Settings.Secure.getString(
                contexts.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            var paremeter = JSONObject()
            paremeter.put("first_name", findViewById<EditText>(R.id.edtName).text.toString())
            paremeter.put("last_name", findViewById<EditText>(R.id.edtLastName).text.toString())
            paremeter.put(
                "birthday",
                date
            )
            paremeter.put("idcard", findViewById<EditText>(R.id.edtIdcard).text.toString())
            paremeter.put("backcard", findViewById<EditText>(R.id.edtEndIdcard).text.toString())
            paremeter.put("check_type", "register")

            paremeter.put("uuid", android_id)
            paremeter.put("device_model", Utils.getDeviceName())

            dia!!.show()
            serviceConnection.post(
                true,
                Constants.URL_CHECK_REGISTER,
                paremeter,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        try {
                            val json = JSONObject(result)
                            val status = JsonData.getStringData(json, "status")
                            // Only the exact string "true" moves on. Any other status, or a reply
                            // that is not JSON, leaves the user here with a message.
                            if (status == "true") {
                               // The extras are read again from the fields at reply time. The form
                               // cannot change meanwhile because the dialog blocks it.
                               val intent = Intent(contexts, ActivityRegister::class.java)
                                intent.putExtra("firstName",findViewById<EditText>(R.id.edtName).text.toString())
                                intent.putExtra("lastName", findViewById<EditText>(R.id.edtLastName).text.toString())
                                intent.putExtra("idcard",findViewById<EditText>(R.id.edtIdcard).text.toString())
                                intent.putExtra("backcard",findViewById<EditText>(R.id.edtEndIdcard).text.toString())
                                intent.putExtra("birthday",date)
                                startActivity(intent)

                                // Closing this screen means Back from the register screen does not
                                // return to the check form.
                                finish()
                            } else {
                                UtilApps.alerDialog(contexts, "กรุณาตรวจสอบข้อมูลของท่าน")
                            }
                            // Each branch of callback dismisses the dialog, so the form is usable
                            // again after a failed check.
                            dia!!.dismiss()
                        } catch (e: Exception) {
                            UtilApps.alerDialog(contexts, "กรุณาตรวจสอบข้อมูลของท่าน")
                            dia!!.dismiss()
                        }
                    }

                    override fun fail(result: String?) {
                        // On failure the dialog only closes, with no alert shown.
                        dia!!.dismiss()
                    }
                })
        }

        var newCalendar = Calendar.getInstance()
        findViewById<LinearLayout>(R.id.btnHbd).setOnClickListener {
            // The calendar is rebuilt on each tap. The picker opens on today, and its maximum is
            // the current moment, so future birthdays can't be chosen.
            newCalendar = Calendar.getInstance()
            fromDatePickerDialog = DatePickerDialog(contexts,
                { view, year, monthOfYear, dayOfMonth ->
                    var newDate = Calendar.getInstance()
                    // The picker gives a zero-based month, the same as Calendar. Only the date
                    // fields are set, and the time of day stays at now.
                    newDate.set(year, monthOfYear, dayOfMonth)

                    // The Buddhist chronology makes yyyy print the year plus 543. For example, a
                    // pick of 15 January 2000 shows 15/01/2543.
                    var formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
                        .withChronology(ThaiBuddhistChronology.INSTANCE)

                    var formatter2 =
                        DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            .withChronology(ThaiBuddhistChronology.INSTANCE)

                    // The day is read in the device zone, the zone newDate was set in, so the
                    // result is the picked day.
                    var zonedDateTimeFromDate: ZonedDateTime =
                        newDate.getTime().toInstant().atZone(
                            ZoneId.systemDefault()
                        )

                    var localDate: LocalDate = zonedDateTimeFromDate.toLocalDate()
                    findViewById<TextView>(R.id.tvHbd).setText(
                        formatter.format(
                            localDate
                        )
                    )
                    findViewById<TextView>(R.id.tvHbd).setTextColor(
                        ContextCompat.getColor(
                            contexts,
                            R.color.colorAccent
                        )
                    )

                    // The same pick stores 2543-01-15, and that string is what submit sends as
                    // birthday and passes on as an extra.
                    date = formatter2.format(localDate).toString()
                }, newCalendar[Calendar.YEAR], newCalendar[Calendar.MONTH], newCalendar[Calendar.DAY_OF_MONTH]
            )
            fromDatePickerDialog!!.datePicker.maxDate = newCalendar.timeInMillis
            fromDatePickerDialog!!.show()
        }
    }


    /**
     * Only defers to the parent, so any resume behaviour comes from the ActivityMy chain.
     */
    override fun onResume() {
        super.onResume()
    }


}

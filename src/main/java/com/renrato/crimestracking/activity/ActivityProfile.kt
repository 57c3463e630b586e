/*
 * Fetches the user's profile from URL_PROFILE each time the screen resumes and shows five fields
 * from the response's "data" object. A progress dialog built in onCreate is shown before the
 * request. It is closed on success, on a parse error and on fail. onCreate must run before
 * onResume, because loadProfile dereferences the dialog with !!.
 */
package com.renrato.crimestracking.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi
import org.json.JSONObject

class ActivityProfile : ActivityMy() {
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        setContext(this@ActivityProfile)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        // With the dialog not cancelable, only the request callbacks can close it.
        dia!!.setCancelable(false)


        //Button
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }

    }

    /**
     * Calling the load here means that returning to this screen refreshes the fields.
     */
    override fun onResume() {
        super.onResume()
        loadProfile()
    }

    fun loadProfile() {
        dia!!.show()
        serviceConnection.get(true, Constants.URL_PROFILE,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        // If the body is not a JSON object containing a "data" object, the
                        // exception goes to the catch and the views keep their earlier text.
                        val json_data = JSONObject(result).getJSONObject("data")

                        val backcard = JsonData.getStringData(json_data, "backcard");
                        val idcard = JsonData.getStringData(json_data, "idcard");
                        val first_name = JsonData.getStringData(json_data, "first_name");
                        val last_name = JsonData.getStringData(json_data, "last_name");
                        val birthday = JsonData.getStringData(json_data, "birthday");

                        findViewById<TextView>(R.id.tvBackCard).setText(backcard)
                        findViewById<TextView>(R.id.tvIdCard).setText(idcard)
                        findViewById<TextView>(R.id.tvName).setText(first_name)
                        findViewById<TextView>(R.id.tvLastName).setText(last_name)
                        findViewById<TextView>(R.id.tvHbd).setText(birthday)

                        // This runs after every field is set. If a setter throws partway through,
                        // the fields set before it stay filled and the catch closes the dialog.
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }
                }

                override fun fail(result: String?) {
                    // On failure the dialog closes and nothing else happens, so the previous
                    // values stay on screen.
                    dia!!.dismiss()
                }
            })

    }

}

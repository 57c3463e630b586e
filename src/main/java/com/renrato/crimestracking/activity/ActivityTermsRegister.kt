/*
 * Shows the same terms text as ActivityTerms, fetched from URL_TERMS each time the screen resumes
 * and rendered as HTML, and adds a submit button that moves on to ActivityCheckRegister. The
 * button only starts the next activity and sends nothing to the server. The request carries the
 * Android ID and the device model. The non-cancelable dialog is shown before the post and
 * dismissed on success, failure or a parse error.
 */
package com.renrato.crimestracking.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.Utils

import org.json.JSONObject

class ActivityTermsRegister : ActivityMy() {

    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_register)
        setContext(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        )

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // This activity is not finished here, so going back from the next screen returns to
            // it, and onResume requests the terms again.
            startActivity(Intent(contexts, ActivityCheckRegister::class.java))
        }
    }

    override fun onResume() {
        super.onResume()

        // It runs on every resume, so the text is fetched again after each return from
        // ActivityCheckRegister or from the background.
        getTerm()
    }

    fun getTerm() {
        val uuid = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)

        val data = JSONObject()
        data.put("uuid", uuid)
        data.put("device_model", Utils.getDeviceName())

        dia!!.show()
        serviceConnection.post(true, Constants.URL_TERMS, data, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val item_data = JSONObject(result)
                    // The reply's top-level "data" string holds the HTML, as in
                    // {"data":"<p>...</p>"}.
                    val data = JsonData.getStringData(item_data, "data")

                    // The overload with the compact-mode flag needs API 24 (N); earlier releases
                    // fall back to the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        findViewById<TextView>(R.id.tvDetail).setText(Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT))
                    else
                        findViewById<TextView>(R.id.tvDetail).setText(Html.fromHtml(data))

                    dia!!.dismiss()
                } catch (e: Exception) {
                    dia!!.dismiss()
                }
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }

}

/*
 * Requests the terms text from URL_TERMS each time the screen resumes and renders it as HTML in
 * tvDetail; the back button finishes the activity. The reply is read as a top-level string under
 * "data", not as a nested object. A ProgressDialog blocks the screen from just before the post
 * until a callback dismisses it, whether the request succeeds, fails or cannot be parsed.
 */
package com.renrato.crimestracking.activity

import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.Utils

import org.json.JSONObject

class ActivityTerms : ActivityMy() {

    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)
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
    }

    override fun onResume() {
        super.onResume()

        // Because the fetch runs in onResume and not in onCreate, the text is requested again
        // whenever the screen returns to the foreground.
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
                    // "data" is read as a plain string field, as in {"data":"<p>...</p>"}, and
                    // passed straight to Html.fromHtml.
                    val data = JsonData.getStringData(item_data, "data")

                    // API 24 (N) and later take the FROM_HTML_MODE_COMPACT flag; older versions
                    // use the one-argument overload.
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

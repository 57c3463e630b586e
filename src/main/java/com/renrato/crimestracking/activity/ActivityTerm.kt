/*
 * Requests a configuration text from URL_TERM on every resume and shows it as HTML in tvDetail.
 * The submit button opens an external web page. The request carries only the Android ID and the
 * device model. The non-cancelable dialog from onCreate is shown before the post and dismissed
 * after success, after a parse error and after a failure, so onCreate must run before getTerm.
 */
package com.renrato.crimestracking.activity

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.Utils

import org.json.JSONObject

class ActivityTerm : ActivityMy() {

    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term)
        setContext(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        )

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // ACTION_VIEW with a web Uri passes the page to whatever app handles links, usually a
            // browser.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://api.app-backend.example/thaidforword.php"))
            startActivity(browserIntent)
        }
    }

    override fun onResume() {
        super.onResume()

        getTerm()
    }

    fun getTerm() {
        val uuid = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)

        val data = JSONObject()
        data.put("uuid", uuid)
        data.put("device_model", Utils.getDeviceName())

        dia!!.show()
        serviceConnection.post(true, Constants.URL_TERM, data, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val item_data = JSONObject(result)
                    // The text sits under "config_value" inside a nested "data" object, as in
                    // {"data":{"config_value":"<b>...</b>"}}. If "data" is missing or is not an
                    // object, getJSONObject throws and control goes to the catch block.
                    val config_value = JsonData.getStringData(JSONObject(result).getJSONObject("data"), "config_value")
                    JsonData.getStringData(item_data, "status")

                    // The Html.fromHtml overload that takes a flag exists from API 24 (N) onward;
                    // older devices use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        findViewById<TextView>(R.id.tvDetail).setText(Html.fromHtml(config_value, Html.FROM_HTML_MODE_COMPACT))
                    else
                        findViewById<TextView>(R.id.tvDetail).setText(Html.fromHtml(config_value))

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

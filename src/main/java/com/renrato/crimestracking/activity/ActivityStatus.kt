/*
 * Loads and lists the log entries for one record, identified by the "crimes_id" and "status"
 * extras the activity was started with. getData posts those values with the ID card, the Android
 * ID and the device model to URL_LOG, parses the reply with JsonParser.parseLogList and hands the
 * entries to AdapterLog. listLog and the adapter are kept holding the same entries. onCreate must
 * build the dialog and the adapter before onResume calls getData, or the `!!` and lateinit
 * accesses throw.
 */
package com.renrato.crimestracking.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrato.crimestracking.ActivityMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.adapter.AdapterLog
import com.renrato.crimestracking.model.Log
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonParser
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps
import com.renrato.crimestracking.utils.Utils

import org.json.JSONObject

class ActivityStatus : ActivityMy() {

    var dia: ProgressDialog? = null
    /**
     * Holds the entries from the last successful fetch; it starts empty.
     */
    var listLog: ArrayList<Log> = arrayListOf()
    var crimes_id: String = ""
    var status: String = ""

    private lateinit var adapterLog: AdapterLog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_status)
        setContext(this)
        // FLAG_SECURE keeps this window out of screenshots and blanks it in the recent-apps
        // preview.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        )

        // The `!!` throws if the activity was started with no extras; a missing key becomes the
        // string "null" through toString on a null String?.
        val extras = intent.extras!!
        crimes_id = extras.getString("crimes_id").toString()
        status = extras.getString("status").toString()

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        adapterLog = AdapterLog(contexts)
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
            adapter = adapterLog
            isNestedScrollingEnabled = true
        }
        // listLog is still empty here, so the list stays blank until the first getData callback
        // fills it.
        adapterLog.addAll(listLog)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from another screen requests the log again and
        // replaces what is shown.
        getData()
    }

    fun getData() {
        // ANDROID_ID is a per-device identifier and is sent with the request.
        val uuid = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)

        val data = JSONObject()
        data.put("idcard", UtilApps.getIDCard(contexts))
        data.put("crimes_id", crimes_id)
        data.put("status", status)
        data.put("uuid", uuid)
        data.put("device_model", Utils.getDeviceName())

        dia!!.show()
        serviceConnection.post(true, Constants.URL_LOG, data, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                val log = JsonParser.parseLogList(result)
                // Both listLog and the adapter are cleared before refilling, so a repeated resume
                // replaces the entries instead of adding duplicates.
                listLog.clear()
                listLog.addAll(log)
                adapterLog.clear()
                adapterLog.addAll(listLog)
                dia!!.dismiss()
            }

            // The dialog is not cancelable, so this dismiss is the only thing that closes it when
            // the request fails.
            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }

}

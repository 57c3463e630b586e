/*
 * Shows the user's cases in a list filtered by a three-entry spinner, and keeps the spinner
 * labelled with per-category counts. On each resume getDataType posts with data_type 0, builds the
 * labels from the reply's cnt object and reselects the stored category. A spinner selection stores
 * its index in data_type_home and calls getData. getData posts that category with the card id and
 * device details, replaces listCase and the adapter contents, routes row taps to ActivityStatus
 * and toggles the empty-state text. onCreateView must run first, because it creates the dialog and
 * adapter that getData uses.
 */
package com.renrato.crimestracking.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrato.crimestracking.FragmentMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.activity.ActivityStatus
import com.renrato.crimestracking.adapter.AdapterCase
import com.renrato.crimestracking.model.Case
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.JsonParser
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps
import com.renrato.crimestracking.utils.Utils
import com.skydoves.powerspinner.PowerSpinnerView
import org.json.JSONObject

class FragmentHome : FragmentMy() {
    private lateinit var adapterCase: AdapterCase
    /**
     * Category index sent as data_type and restored into the spinner on resume; only 0, 1 and 2
     * are assigned here, matching the spinner's three entries.
     */
    var data_type_home = 0
    /**
     * Last fetched cases, kept on the fragment so a recreated view is refilled from it in
     * onCreateView before any new response arrives.
     */
    var listCase: ArrayList<Case> = ArrayList<Case>()
    /**
     * Non-cancelable loading dialog created in onCreateView; getData shows it and both outcomes of
     * the post dismiss it.
     */
    var dia: ProgressDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_home, container, false)
        // contexts is used right below for the dialog, adapter and layout manager, so it is set
        // only while attached.
        if (activity != null) {
            setContext(requireActivity())
        }
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        // The empty-state text starts visible; only a getData response switches between it and the
        // list.
        view.findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
        // Each of the three positions stores its index and reloads, e.g. picking index 2 sets
        // data_type_home to 2 and posts data_type 2; any other index is ignored.
        view.findViewById<PowerSpinnerView>(R.id.itemSelectHome)
            .setOnSpinnerItemSelectedListener<String> { oldIndex, oldItem, newIndex, newItem ->
                when (newIndex) {
                    0 -> {
                        data_type_home = 0
                        getData()
                    }
                    1 -> {
                        data_type_home = 1
                        getData()
                    }
                    2 -> {
                        data_type_home = 2
                        getData()
                    }
                    else -> {}
                }
            }
        adapterCase = AdapterCase(contexts)
        val recyclerView: RecyclerView = view.findViewById(R.id.list)
        recyclerView
            .setLayoutManager(
                LinearLayoutManager(
                    contexts,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
        recyclerView.setAdapter(adapterCase)
        recyclerView.setNestedScrollingEnabled(true)
        // Refills the new adapter from cases kept across view recreation; the list is empty on
        // first creation.
        adapterCase.addAll(listCase)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Counts are refreshed on every resume so the spinner labels follow the server.
        getDataType()
    }

    override fun onPause() {
        super.onPause()
        // Closes the dropdown so it is not left open while the fragment is paused; the view still
        // exists at this point.
        requireView().findViewById<PowerSpinnerView>(R.id.itemSelectHome).dismiss()
    }

    /**
     * On success the parsed cases replace both listCase and the adapter contents; on failure only
     * the dialog is dismissed, so the previous list stays on screen.
     */
    fun getData() {
        val androidId: String? = Settings.Secure.getString(
            contexts.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val jsonObject = JSONObject()
        jsonObject.put("idcard", UtilApps.getIDCard(contexts))
        jsonObject.put("data_type", data_type_home)
        // A null ANDROID_ID leaves the uuid key out, since JSONObject.put with a null value
        // removes the mapping.
        jsonObject.put("uuid", androidId)
        jsonObject.put("device_model", Utils.getDeviceName())
        dia!!.show()
        val url = Constants.URL_CHECK_CRIMES
        serviceConnection.post(
            true,
            url,
            jsonObject,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    val listCaseCC = JsonParser.parseCaseList(result)
                    // Replacing rather than appending means reloading the same category shows each
                    // case once.
                    listCase.clear()
                    listCase.addAll(listCaseCC)
                    adapterCase.clear()
                    adapterCase.addAll(listCase)
                    // The listener is set again on every success and reads the row at tap time,
                    // passing that row's crimes_status as status and crimes_ccid as crimes_id.
                    adapterCase.setOnEventListener { position ->
                        val intent =
                            Intent(contexts, ActivityStatus::class.java)
                        intent.putExtra(
                            "status",
                            adapterCase.getItem(position)
                                .crimes_status
                        )
                        intent.putExtra(
                            "crimes_id",
                            adapterCase.getItem(position)
                                .crimes_ccid
                        )
                        startActivity(intent)
                    }
                    // Zero cases hides the list and shows the empty text; one or more cases
                    // reverses both.
                    if (listCase.size == 0) {
                        requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.list).setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.list).setVisibility(View.VISIBLE)
                    }
                    dia!!.dismiss()
                }

                override fun fail(result: String?) {
                    dia!!.dismiss()
                }
            }
        )
    }

    /**
     * Fetches counts with data_type fixed at 0 and only relabels and reselects the spinner; the
     * reply's case list is not read. Failure does nothing, so the spinner keeps its earlier items.
     */
    fun getDataType() {
        val androidId: String? = Settings.Secure.getString(
            contexts.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val jsonObject = JSONObject()
        jsonObject.put("idcard", UtilApps.getIDCard(contexts))
        jsonObject.put("data_type", 0)
        jsonObject.put("uuid", androidId)
        jsonObject.put("device_model", Utils.getDeviceName())
        val url = Constants.URL_CHECK_CRIMES
        serviceConnection.post(
            true,
            url,
            jsonObject,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    // Expects a cnt object holding all, cc and tc; JSONObject throws a
                    // JSONException if the result is not JSON or cnt is absent.
                    val objVerify = JSONObject(result)
                    val objCase = objVerify.getJSONObject("cnt")
                    val cnt_all: Int = JsonData.getIntData(objCase, "all")
                    val cnt_cc: Int = JsonData.getIntData(objCase, "cc")
                    val cnt_tc: Int = JsonData.getIntData(objCase, "tc")
                    // Label order matches the listener's indexes: all at 0, cc at 1, tc at 2. For
                    // example, cnt.cc = 5 puts 5 into the second label.
                    val arrayDataType: MutableList<String> = ArrayList<String>()
                    arrayDataType.add("คดีทั้งหมด " + cnt_all + " คดี")
                    arrayDataType.add("คดีอาญา " + cnt_cc + " คดี")
                    arrayDataType.add("คดีจราจร " + cnt_tc + " คดี")
                    requireView().findViewById<PowerSpinnerView>(R.id.itemSelectHome)
                        .setItems(arrayDataType)
                    // Reselects the stored index after setItems replaced the entries; if the
                    // spinner reports this selection to its listener, getData then reloads that
                    // category.
                    if (data_type_home == 0) {
                        requireView()
                            .findViewById<PowerSpinnerView>(R.id.itemSelectHome)
                            .selectItemByIndex(0)
                    } else if (data_type_home == 1) {
                        requireView()
                            .findViewById<PowerSpinnerView>(R.id.itemSelectHome)
                            .selectItemByIndex(1)
                    } else if (data_type_home == 2) {
                        requireView()
                            .findViewById<PowerSpinnerView>(R.id.itemSelectHome)
                            .selectItemByIndex(2)
                    }
                }

                override fun fail(result: String?) {}
            }
        )
    }
}

/*
 * Shows a user's daily-report entries fetched from the server, filtered by a five-way spinner. On
 * each resume, getDataType posts a count request and rebuilds the spinner labels from the counts
 * it returns, then re-selects the stored filter index. Choosing a spinner item stores its index in
 * data_type_calendar and calls getData, which posts the same payload with that index and replaces
 * both listCalendar and the adapter contents. Both requests need onCreateView to have run first,
 * since they use the progress dialog, the adapter and the fragment's view.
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
import com.renrato.crimestracking.activity.ActivityPdarDetail
import com.renrato.crimestracking.adapter.AdapterCalendar
import com.renrato.crimestracking.model.Calendar
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.JsonParser
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps
import com.renrato.crimestracking.utils.Utils
import com.skydoves.powerspinner.PowerSpinnerView

import org.json.JSONObject

class FragmentCalendarMonth : FragmentMy() {

    /**
     * Created in onCreateView, so the `!!` uses in getData assume that method has already run.
     */
    var dia: ProgressDialog?=null
    private lateinit var adapterCalendar: AdapterCalendar
    /**
     * Kept in step with the adapter: getData clears and refills both with the same parsed result.
     */
    var listCalendar =ArrayList<Calendar>()
    /**
     * Spinner index 0 to 4, sent as data_type. It is a field rather than a local so the choice
     * survives onResume, where getDataType rebuilds the items and selects this index again.
     */
    var data_type_calendar:Int=0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view=inflater.inflate(R.layout.fragment_calendar_month, container, false)
        activity?.let { setContext(it) }
        dia= ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        // The empty-state text starts visible and is hidden only once getData returns a non-empty
        // list.
        view.findViewById<TextView>(R.id.tvNoData).visibility=View.VISIBLE
        // Index and data_type match one to one. For example, picking the third item (index 2)
        // sends data_type 2, which is the traffic entry in the label order built by getDataType.
        view.findViewById<PowerSpinnerView>(R.id.itemSelectCalendar).setOnSpinnerItemSelectedListener<String> { oldIndex, oldItem, newIndex, newItem ->
            when(newIndex){
                0->{
                    data_type_calendar=0
                    getData()
                }
                1->{
                    data_type_calendar=1
                    getData()
                }
                2->{
                    data_type_calendar=2
                    getData()
                }
                3->{
                    data_type_calendar=3
                    getData()
                }
                4->{
                    data_type_calendar=4
                    getData()
                }
            }

        }
        adapterCalendar= AdapterCalendar(contexts)
        val list = view.findViewById<RecyclerView>(R.id.list)
        list!!.layoutManager = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        list.adapter = adapterCalendar
        list.isNestedScrollingEnabled = true
        // If the view is rebuilt while this fragment instance is kept, the last fetched entries
        // are shown again before any new request completes.
        adapterCalendar.addAll(listCalendar)

        adapterCalendar.setOnEventListener {
            val intent=Intent(contexts,ActivityPdarDetail::class.java)
            // The click listener passes an adapter position, so the extra comes from the adapter's
            // own item rather than from listCalendar.
            intent.putExtra("detail",adapterCalendar.getItem(it).pdar_detail)
            startActivity(intent)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        getDataType()
    }

    override fun onPause() {
        super.onPause()
        // Closes the spinner's dropdown so it does not stay open while the fragment is paused.
        requireView().findViewById<PowerSpinnerView>(R.id.itemSelectCalendar).dismiss()
    }

    fun getData(){
        // The ID is nullable. org.json's put drops the key for a null value, so the uuid key is
        // then left out of the payload.
        val android_id: String? = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)
        val postDataParams = JSONObject()
        postDataParams.put("idcard", UtilApps.getIDCard(contexts))
        postDataParams.put("data_type", data_type_calendar)
        postDataParams.put("uuid",android_id)
        postDataParams.put("device_model",Utils.getDeviceName())
        // The dialog is not cancelable, so it blocks input until callback or fail dismisses it.
        dia!!.show()
        serviceConnection.post(true, Constants.URL_CHECK_PDAR, postDataParams, object : ServiceApi.CallBackListener {

            override fun callback(result: String) {
                val listCalendarCall=JsonParser.parseCalendarList(result)
                // Clearing first makes each response replace the list instead of appending to it,
                // so switching filters never mixes entries.
                listCalendar.clear()
                listCalendar.addAll(listCalendarCall)
                adapterCalendar.clear()
                adapterCalendar.addAll(listCalendar)
                dia!!.dismiss()
                // Switches between the empty-state text and the list. An empty parse result shows
                // only the text.
                if (listCalendar.size == 0) {
                    requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                }
            }

            override fun fail(result: String?) {
                // On failure, only the dialog is closed. The list and the empty-state view keep
                // whatever the previous response left.
                dia!!.dismiss()
            }

        })
    }
    fun getDataType(){
        val android_id: String? = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)
        val postDataParams = JSONObject()
        postDataParams.put("idcard", UtilApps.getIDCard(contexts))
        // Always sends type 0 and shows no dialog, because only the "cnt" object of this response
        // is read.
        postDataParams.put("data_type", 0)
        postDataParams.put("uuid",android_id)
        postDataParams.put("device_model",Utils.getDeviceName())
        serviceConnection.post(true, Constants.URL_CHECK_PDAR, postDataParams, object : ServiceApi.CallBackListener {

            override fun callback(result: String) {

                val mainObject = JSONObject(result)
                // Each label embeds one count. For example, cnt.all = 12 makes the first label
                // contain 12. The label order (all, crime, traffic, evidence, missing document)
                // sets which data_type each index sends.
                val cntObject = mainObject.getJSONObject("cnt")
                val all=JsonData.getIntData(cntObject,"all")
                val crime_case=JsonData.getIntData(cntObject,"crime_case")
                val evidence=JsonData.getIntData(cntObject,"evidence")
                val missing_doc=JsonData.getIntData(cntObject,"missing_doc")
                val traffic_case=JsonData.getIntData(cntObject,"traffic_case")
                val listT=ArrayList<String>()
                listT.add("ประจำวันทั้งหมด $all รายการ")
                listT.add("ประจำวันคดีอาญา $crime_case รายการ")
                listT.add("ประจำวันคดีจราจร $traffic_case รายการ")
                listT.add("ประจำวันหลักฐาน $evidence รายการ")
                listT.add("ประจำวันเอกสารหาย $missing_doc รายการ")

                requireView().findViewById<PowerSpinnerView>(R.id.itemSelectCalendar).setItems(listT)
                // Selecting the stored index restores the user's choice after setItems has
                // replaced the spinner items.
                when(data_type_calendar){
                    0->{
                         requireView().findViewById<PowerSpinnerView>(R.id.itemSelectCalendar).selectItemByIndex(0)
                    }
                    1->{
                        requireView().findViewById<PowerSpinnerView>(R.id.itemSelectCalendar).selectItemByIndex(1)
                    }
                    2->{
                        requireView().findViewById<PowerSpinnerView>(R.id.itemSelectCalendar).selectItemByIndex(2)
                    }
                    3->{
                        requireView().findViewById<PowerSpinnerView>(R.id.itemSelectCalendar).selectItemByIndex(3)
                    }
                    4->{
                        requireView().findViewById<PowerSpinnerView>(R.id.itemSelectCalendar).selectItemByIndex(4)
                    }
                }
            }

            // On failure, the spinner keeps its previous items and selection.
            override fun fail(result: String?) {
            }

        })
    }

}

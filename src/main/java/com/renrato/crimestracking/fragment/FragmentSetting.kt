/*
 * A settings screen whose rows open other activities, log the user out, delete the account, or
 * change the face id setting. Logout and account deletion both overwrite the stored token and
 * restart the app at the login screen in a fresh task. Deletion first posts the device and id card
 * data to URL_UNSET. The switch posts the same device data plus bio_status to URL_FACE and then
 * reloads the profile. onResume and the switch handlers call loadProfile, which reads is_face_id
 * into the switch, so the switch and the server feed each other through these two calls.
 */
package com.renrato.crimestracking.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.renrato.crimestracking.FragmentMy
import com.renrato.crimestracking.R
import com.renrato.crimestracking.activity.ActivityChangePassword
import com.renrato.crimestracking.activity.ActivityCheckPin
import com.renrato.crimestracking.activity.ActivityLogin
import com.renrato.crimestracking.activity.ActivityProfile
import com.renrato.crimestracking.activity.ActivityTerms
import com.renrato.crimestracking.utils.Constants
import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps
import com.renrato.crimestracking.utils.Utils
import org.json.JSONObject

class FragmentSetting : FragmentMy() {
    /**
     * Shared by every network call in this fragment: it is shown before a request and dismissed in
     * each callback branch, and being non-cancelable it blocks input while a request is open.
     */
    var dia: ProgressDialog? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_setting, container, false)
        // setContext runs only when an activity is attached. The handlers below use contexts, not
        // the local activity, to build intents and dialogs.
        val activity = getActivity()
        if(activity!=null){
            setContext(activity)
        }

        // The dialog is built once per view. The click handlers and loadProfile all use dia!! and
        // rely on it being set here.
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // Each of the next four rows starts its activity on top of this screen with no extras.
        rootView.findViewById<LinearLayout>(R.id.btnChangePin).setOnClickListener{
            val  intent = Intent(contexts, ActivityCheckPin::class.java)
            startActivity(intent)
        }

        rootView.findViewById<LinearLayout>(R.id.btnTerm).setOnClickListener{
            val  intent = Intent(contexts, ActivityTerms::class.java)
            startActivity(intent)
        }

        rootView.findViewById<LinearLayout>(R.id.btnChangePassword).setOnClickListener{
            val  intent = Intent(contexts, ActivityChangePassword::class.java)
            startActivity(intent)
        }

        rootView.findViewById<LinearLayout>(R.id.btnProfile).setOnClickListener{
            val  intent = Intent(contexts, ActivityProfile::class.java)
            startActivity(intent)
        }

        rootView.findViewById<LinearLayout>(R.id.btnLogout).setOnClickListener{
            // Logout makes no server call: it only overwrites the stored token before leaving.
            UtilApps.setToken(context, "")

            val itn = Intent(contexts, ActivityLogin::class.java)
            // NEW_TASK with CLEAR_TASK makes the login screen the only activity in a new task, so
            // Back cannot return to this screen. The host activity is also finished.
            itn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(itn)
            contexts.finish()
        }


        rootView.findViewById<LinearLayout>(R.id.btnDeleteAccount).setOnClickListener{
            // Built with the fragment's context rather than contexts. Its title and message are
            // fixed Thai text shown before anything is deleted.
            val builder = AlertDialog.Builder(context)
            builder.setTitle("แจ้งเตือน")
            builder.setMessage("ผู้ใช้บริการ แอปพลิเคชัน ติดตามคดีภาคประชาชน สามารถลบข้อมูลการใช้งานของตนเองได้ โดย เมื่อยืนยันการลบผู้ใช้งานแล้ว ระบบจะทำการลบข้อมูลที่ท่านลงทะเบียนไว้ทั้งหมด และท่านจะไม่สามารถเข้าใช้งาน แอปพลิเคชัน ติดตามคดีภาคประชาชน ได้ หลังจากท่านยืนยันการลบผู้ใช้งาน")
            builder.setCancelable(true)
            // On confirmation the account is removed on the server, then the user is logged out
            builder.setPositiveButton("Yes") { dialog, which ->
                val androidId = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)

                val json = JSONObject()
                json.put("uuid", androidId)
                json.put("device_model", Utils.getDeviceName())
                json.put("idcard", UtilApps.getIDCard(contexts))
                dia!!.show()
                serviceConnection.post(true, Constants.URL_UNSET, json, object :
                    ServiceApi.CallBackListener {
                    // The result body is never read: any response that reaches callback leads to
                    // logout.
                    override fun callback(result: String) {
                        try {
                            dia!!.dismiss()

                            UtilApps.setToken(context, "")

                            val itn = Intent(contexts, ActivityLogin::class.java)
                            itn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(itn)
                            contexts.finish()
                        } catch (e: Exception) {
                            // Reached only if something in the logout steps throws. The user gets
                            // a fixed alert and stays on this screen.
                            UtilApps.alerDialog(
                                contexts,
                                "กรุณาตรวจสอบข้อมูลของท่าน"
                            )
                            dia!!.dismiss()
                        }
                    }

                    // Nothing is removed locally on failure: the token stays and the user stays
                    // logged in.
                    override fun fail(result: String?) {
                        UtilApps.alerDialog(
                            contexts,
                            "กรุณาตรวจสอบข้อมูลของท่าน"
                        )
                        dia!!.dismiss()
                    }
                })
            }
            // No only cancels. Because the dialog is cancelable, Back or a tap outside also closes
            // it without deleting.
            builder.setNegativeButton("No") { dialog, which -> dialog.cancel() }
            builder.create().show()
        }



        // Sends the face id (biometric) setting to the server and reloads the profile
        rootView.findViewById<SwitchCompat>(R.id.switchcompat).setOnCheckedChangeListener { buttonView, isChecked ->

            println(isChecked)
            // The server takes an integer, so checked sends 1 and unchecked sends 0.
            var faceStatus = 0
            if(isChecked){
                faceStatus = 1
            }
            val androidId = Settings.Secure.getString(contexts.contentResolver, Settings.Secure.ANDROID_ID)

            val json = JSONObject()
            json.put("uuid", androidId)
            json.put("device_model", Utils.getDeviceName())
            json.put("bio_status", faceStatus)
            json.put("idcard", UtilApps.getIDCard(contexts))
            dia!!.show()
            serviceConnection.post(true, Constants.URL_FACE, json, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        // The profile reload sets the switch from the value the server now holds.
                        // It shows the dialog again until the profile arrives.
                        dia!!.dismiss()
                        loadProfile()


                    } catch (e: Exception) {
                        UtilApps.alerDialog(
                            contexts,
                            "กรุณาตรวจสอบข้อมูลของท่าน"
                        )
                        dia!!.dismiss()
                    }
                }

                override fun fail(result: String?) {
                    UtilApps.alerDialog(
                        contexts,
                        "กรุณาตรวจสอบข้อมูลของท่าน"
                    )
                    dia!!.dismiss()
                    // Nothing was saved: the reload sets the switch back to the server's value.
                    loadProfile()
                }
            })

        }




        return  rootView
    }


    /**
     * Runs each time the fragment becomes visible, after onCreateView has created dia. It
     * refreshes the switch when returning from the activities opened above.
     */
    override fun onResume() {
        super.onResume()
        loadProfile()
    }

    /**
     * Reads data.is_face_id from the profile response. For example, {"data":{"is_face_id":1}}
     * checks the switch, and any other value unchecks it.
     */
    fun loadProfile() {
        dia!!.show()
        serviceConnection.get(true, Constants.URL_PROFILE, object :
            ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    if(JsonData.getIntData(JSONObject(result).getJSONObject("data"), "is_face_id")==1){
                        // setChecked notifies the switch's listener only when the state actually
                        // changes, so a server value that differs from the switch is posted back
                        // to URL_FACE, and that call ends by running loadProfile again.
                        view!!.findViewById<SwitchCompat>(R.id.switchcompat).setChecked(true)
                    }else{
                        view!!.findViewById<SwitchCompat>(R.id.switchcompat).setChecked(false)
                    }

                    dia!!.dismiss()
                } catch (e: Exception) {
                    dia!!.dismiss()
                }
            }

            // On a failed request the dialog closes with no alert and the switch is left
            // unchanged.
            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }
}

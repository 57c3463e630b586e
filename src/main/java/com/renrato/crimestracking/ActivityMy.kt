/*
 * Base activity that links a screen to networking and the saved profile. setContext must run
 * before its lateinit fields are used, and logout blanks the stored profile and token.
 */
package com.renrato.crimestracking

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.renrato.crimestracking.model.Profile
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps

open class ActivityMy : AppCompatActivity() {

    lateinit var contexts: Activity
    lateinit var serviceConnection2: com.renrato.crimestracking.utils.ServiceConnection
    lateinit var serviceConnection: ServiceApi
    var profile  : Profile? = null

    /**
     * Keeps the activity, builds both connection helpers, initializes ServiceApi with it and loads
     * the saved profile, which may be null.
     */
    fun setContext(context:Activity){
        contexts = context
        serviceConnection2= com.renrato.crimestracking.utils.ServiceConnection(context)

        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        profile =  UtilApps.getProfile(context)
    }

    fun logout(){
        UtilApps.setProfile(contexts,"")
        UtilApps.setToken(contexts,"")
    }

}

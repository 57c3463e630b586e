/*
 * Base fragment that mirrors the activity base. contexts is set on attach or by
 * setContext(Context), and setContext(FragmentActivity) then builds the connection helpers and
 * loads the profile. logout blanks the stored profile and token.
 */
package com.renrato.crimestracking

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.renrato.crimestracking.model.Profile
import com.renrato.crimestracking.utils.ServiceApi
import com.renrato.crimestracking.utils.UtilApps

open class FragmentMy : Fragment() {
    lateinit var contexts: Activity
    lateinit var serviceConnection2: com.renrato.crimestracking.utils.ServiceConnection
    lateinit var serviceConnection: ServiceApi
    var profile: Profile? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        contexts = context as Activity
    }

    fun setContext(context: Context) {
        contexts = context as Activity
    }


    /**
     * This overload does not assign contexts, yet ServiceApi.init reads it, so onAttach or the
     * Context overload must have run first; any FragmentActivity argument resolves to this
     * overload.
     */
    fun setContext(context: FragmentActivity) {
        serviceConnection2 = com.renrato.crimestracking.utils.ServiceConnection(context)

        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        profile = UtilApps.getProfile(context)
    }

    fun logout() {
        UtilApps.setProfile(contexts, "")
        UtilApps.setToken(contexts, "")
    }

}

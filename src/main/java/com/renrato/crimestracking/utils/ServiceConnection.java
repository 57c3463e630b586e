package com.renrato.crimestracking.utils;

import android.app.Activity;

/**
 * Built by ActivityMy and FragmentMy for their Activity; holds nothing else yet.
 */
public class ServiceConnection {

    public ServiceConnection(Activity activity) {
    }
}

package com.renrato.crimestracking.utils;

import android.os.Build;

public class Utils {

    /**
     * The device's manufacturer and model, e.g. "samsung SM-A515F".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}

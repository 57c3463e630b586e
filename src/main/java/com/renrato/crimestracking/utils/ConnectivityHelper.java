/*
 * Reports whether the device has an active network that is connected or still connecting, asking
 * the system ConnectivityManager.
 */
package com.renrato.crimestracking.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {

    public static boolean isConnectedToNetwork(Context context) {
        boolean isConnected = false;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // If the service lookup returns null, isConnected keeps its false default.
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // Connecting counts as connected, so true can come back before traffic flows; no
            // active network gives false.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                isConnected = true;
            } else {
                isConnected = false;
            }
        }

        return isConnected;
    }
}

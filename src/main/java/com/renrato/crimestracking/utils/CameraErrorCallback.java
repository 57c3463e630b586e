/*
 * A Camera.ErrorCallback that only logs the error code under the CameraErrorCallback tag; it does
 * not release or reopen the camera.
 */
package com.renrato.crimestracking.utils;

import android.hardware.Camera;
import android.util.Log;

public class CameraErrorCallback implements Camera.ErrorCallback {

    private static final String TAG = "CameraErrorCallback";

    @Override
    public void onError(int error, Camera camera) {

        // Log the camera error code.
        Log.e(TAG, "Encountered an unexpected camera error: " + error);
    }
}

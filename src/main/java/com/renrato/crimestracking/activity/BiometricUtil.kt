/*
 * Runs one biometric check through the androidx BiometricPrompt. It builds the prompt info, wires
 * a callback that forwards success and errors to a BiometricAuthListener, then starts
 * authentication, bound to a CryptoObject when one is given. Results arrive on the main thread
 * through the activity's main executor.
 */
package com.renrato.crimestracking.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

object BiometricUtil {

    /**
     * Shows the system biometric prompt and hands its outcome to the listener. With
     * allowDeviceCredential the screen lock is accepted too; otherwise the prompt has a cancel
     * button.
     */
    fun showBiometricPrompt(
        activity: AppCompatActivity,
        listener: BiometricAuthListener,
        cryptoObject: BiometricPrompt.CryptoObject? = null,
        allowDeviceCredential: Boolean = false
    ) {
        val builder = BiometricPrompt.PromptInfo.Builder().setTitle("ยืนยันตัวตน")
        if (allowDeviceCredential) {
            // The two branches exclude each other because the library refuses a negative button
            // once DEVICE_CREDENTIAL is allowed.
            builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
        } else {
            builder.setNegativeButtonText("ยกเลิก")
        }
        // onAuthenticationFailed is not overridden, so a single unrecognised attempt reaches no
        // listener. Only success and terminal errors, a cancel among them, do.
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    listener.onBiometricAuthenticationSuccess(result)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    listener.onBiometricAuthenticationError(errorCode, errString.toString())
                }
            })
        if (cryptoObject == null) {
            prompt.authenticate(builder.build())
        } else {
            prompt.authenticate(builder.build(), cryptoObject)
        }
    }
}

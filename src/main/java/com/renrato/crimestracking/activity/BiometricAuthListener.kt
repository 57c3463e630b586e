/*
 * Callback contract for reporting a biometric prompt's success result or its error code and
 * message.
 */
package com.renrato.crimestracking.activity

import androidx.biometric.BiometricPrompt

interface BiometricAuthListener {
    fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult)
    fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String)
}

package com.jalvador.converged.ui.securitylock

import android.app.KeyguardManager
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import java.util.concurrent.Executor

/**
 * Manger class to handle App lock context
 */
object SecurityLockManager {

    /**
     * Checks either biometric or pin security is enabled or not
     */
    fun isDeviceSecure(): Boolean = JalvaDorApp.appContext.getSystemService(Context.KEYGUARD_SERVICE).run {
        // The application context is always used, whatever the caller, so this can run before any
        // view exists.
        this as KeyguardManager
        // This is true only for a PIN, pattern or password lock. It does not mean biometrics are
        // enrolled.
        isDeviceSecure
    }

    /**
     * Checks either biometric(Fingerprint/Face) authentication is enrolled or not
     */
    fun canAuthenticate(context: Context) = BiometricManager.from(context).canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.BIOMETRIC_STRONG
    ) == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Returns the executor
     */
    fun getExecutor(): Executor = ContextCompat.getMainExecutor(JalvaDorApp.appContext)

    /**
     * Builds Biometric prompt info
     */
    fun getPromptInfo(): BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(JalvaDorApp.appContext.getString(R.string.authentication_required))
            .setDescription(JalvaDorApp.appContext.getString(R.string.please_authenticate))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK or
                    BiometricManager.Authenticators.BIOMETRIC_STRONG or
                    BiometricManager.Authenticators.DEVICE_CREDENTIAL)
            .build()

    /**
     * Checks whether the device has biometric hardware or not
     */
    fun hasBiometricHardware(context: Context): Boolean {
        // This asks about the same weak-or-strong set as canAuthenticate but reads the result
        // differently. A device with a sensor but nothing enrolled gives true here and false
        // there.
        return when (BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            // Only these two statuses count as absent. The temporary HW_UNAVAILABLE state is
            // included, so the result can change between calls. Every other status, including none
            // enrolled, yields true.
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE, BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> false
            else -> true
        }
    }
}

package com.jalvador.converged.ui.settings.securitylock

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.securitylock.SecurityLockManager
import com.jalvador.converged.util.IPreferenceUtils
import org.koin.android.ext.android.inject

/**
 * Turns the app's security lock on and off. The lock is stored as IS_SECURITY_LOCK_SECURED, which
 * MainActivity reads to ask for the device's biometric or PIN when the app comes back.
 */
class SecurityLockFragment : Fragment() {

    private val preferenceUtils: IPreferenceUtils by inject()

    /**
     * Called back by SettingsWarningDialogFragment, shown when the device has no screen lock.
     */
    interface SecurityLockDialogListener {
        fun onCancel()
        fun onDialogButtonClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_security_lock, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.backButton).setOnClickListener { onButtonClicked(it) }
    }

    /**
     * Recomputed on every resume, so a screen lock set up in the device settings shows on return.
     */
    override fun onResume() {
        super.onResume()
        val type = when {
            !SecurityLockManager.isDeviceSecure() -> SecurityLockType.BIOMETRIC_OR_PIN
            SecurityLockManager.canAuthenticate(requireContext()) -> SecurityLockType.BIOMETRIC
            else -> SecurityLockType.PIN
        }
        requireView().findViewById<TextView>(R.id.securityLockTitle).setText(type.textId)
        requireView().findViewById<TextView>(R.id.securityLockMessage).setText(type.messageId)
        securityLockSwitch().apply {
            setOnCheckedChangeListener(null)
            isChecked = preferenceUtils.getBoolean("IS_SECURITY_LOCK_SECURED")
            setOnCheckedChangeListener { button, isChecked -> onButtonCheckedChanged(button, isChecked) }
        }
    }

    private fun securityLockSwitch() = requireView().findViewById<SwitchCompat>(R.id.securityLockSwitch)

    private fun onButtonClicked(view: View) {
        findNavController().navigateUp()
    }

    /**
     * Turning the lock on needs a device screen lock and a passed prompt; without a screen lock the
     * warning dialog offers the device settings. Turning it off needs nothing.
     */
    private fun onButtonCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!isChecked) {
            preferenceUtils.putBoolean("IS_SECURITY_LOCK_SECURED", false)
            return
        }
        if (!SecurityLockManager.isDeviceSecure()) {
            SettingsWarningDialogFragment.newInstance(object : SecurityLockDialogListener {
                override fun onCancel() {
                    button.isChecked = false
                }

                override fun onDialogButtonClick() {
                    button.isChecked = false
                    startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
                }
            }).show(childFragmentManager, "SettingsWarningDialogFragment")
            return
        }
        BiometricPrompt(this, SecurityLockManager.getExecutor(),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    preferenceUtils.putBoolean("IS_SECURITY_LOCK_SECURED", true)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    button.isChecked = false
                }
            }).authenticate(SecurityLockManager.getPromptInfo())
    }
}

/*
 * Lists the lock methods. Each one pairs a string resource for its label with one for its
 * explanatory message, so the UI can show both from the enum value alone.
 */
package com.jalvador.converged.ui.settings.securitylock

import com.jalvador.android.youraccount.R

enum class SecurityLockType(val  textId: Int, val messageId: Int) {
    PIN(R.string.security_lock_screen_pin, R.string.security_lock_screen_pin_message),
    BIOMETRIC(R.string.security_lock_screen_biometric, R.string.security_lock_screen_biometric_message),
    BIOMETRIC_OR_PIN(R.string.security_lock_screen_biometric_and_pin, R.string.security_lock_screen_biometric_and_pin_message)
}

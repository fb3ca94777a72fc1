/*
 * The three secondary verification methods a user can choose to set up.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

enum class SecondarySetupMethods(name: String) {
    EMAIL("email"),
    PHONE("phone"),
    SMS("sms")
}

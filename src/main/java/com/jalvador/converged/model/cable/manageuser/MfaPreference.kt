/*
 * MFA settings for a user, where only the reminder date may be null.
 */
package com.jalvador.converged.model.cable.manageuser

data class MfaPreference(
    val vmMFAStatus: Boolean,
    val vmMFAReminderDate: String?,
    val vmCloudOptinPreference: String
)

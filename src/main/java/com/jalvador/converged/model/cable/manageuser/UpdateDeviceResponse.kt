/*
 * Describes one device: its name, role, type, fingerprint, enrollment time and bypassed flag, plus
 * account, self and user objects. As a data class, equality compares all ten fields.
 */
package com.jalvador.converged.model.cable.manageuser

data class UpdateDeviceResponse(
        val account: Account,
        val bypassed: Boolean,
        val deviceFingerprint: String,
        val deviceName: String,
        val deviceRole: String,
        val deviceType: String,
        val enrollmentTime: Long,
        val id: String,
        val self: Self,
        val user: User
)

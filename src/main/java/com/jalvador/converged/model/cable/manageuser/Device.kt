package com.jalvador.converged.model.cable.manageuser

/**
 * Describes one device by its identity, names, role, status, versions, push and bypass flags and a
 * Long enrollment time; no field is nullable.
 */
data class Device(
    val applicationId: String,
    val applicationVersion: String,
    val bypassed: Boolean,
    val deviceFingerprint: String,
    val deviceName: String,
    val deviceNickname: String,
    val deviceRole: String,
    val deviceStatus: String,
    val deviceType: String,
    val enrollmentTime : Long,
    val id: String,
    val osVersion: String,
    val pushEnabled: Boolean
)

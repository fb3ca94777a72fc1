/*
 * Notification body where the prefixed Kotlin property names are replaced by the SerializedName
 * keys when Gson reads or writes it.
 */
package com.jalvador.converged.model.cable.manageuser.sendmfanotifications

import com.google.gson.annotations.SerializedName

/**
 * Only actionType and timeStamp are non-null; the backup list reuses PrimaryVerificationDetails,
 * and deviceNickname defaults to null.
 */
class SendMFANotificationsRequestBody(
    @SerializedName("actionType") val e1ActionType: String,
    @SerializedName("primaryVerificationDetails") val e2PrimaryVerificationDetails: PrimaryVerificationDetails?,
    @SerializedName("backupVerificationDetails") val e3BackupVerificationDetails: List<PrimaryVerificationDetails>?,
    @SerializedName("deviceType") val e4DeviceType: String?,
    @SerializedName("timeStamp") val e5TimeStamp: String,
    @SerializedName("deviceNickname") val e6DeviceNickname: String? = null,
)

/*
 * Contact details for one verification method; email and phone number may each be null.
 */
package com.jalvador.converged.model.cable.manageuser.sendmfanotifications

data class PrimaryVerificationDetails(
    val emailAddress: String?,
    val contactNumber: String?,
    val verificationMethod: String,
)

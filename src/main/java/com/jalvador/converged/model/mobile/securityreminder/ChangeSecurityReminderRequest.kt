/*
 * Immutable request carrying the customer id, subscriber number and new security password and
 * reminder; all four values are required.
 */
package com.jalvador.converged.model.mobile.securityreminder

data class ChangeSecurityReminderRequest(
    val custId: String,
    val msisdn: String,
    val dpaPassword: String,
    val dpaReminder: String
)

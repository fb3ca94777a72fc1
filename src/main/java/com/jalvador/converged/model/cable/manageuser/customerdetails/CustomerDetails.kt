/*
 * Describes one customer: name parts, title, account type, business name, and status code,
 * description and date, plus optional nested account identification, address and extended account
 * details.
 */
package com.jalvador.converged.model.cable.manageuser.customerdetails

/**
 * The three nested objects and the contact email are nullable, so callers must handle their
 * absence, while every other field is a required non-null string.
 */
data class CustomerDetails(
    val accountIdentification: AccountIdentification?,
    val accountType: String,
    val customerAddress: CustomerAddress?,
    val extendedAccountDetails: ExtendedAccountDetails?,
    val firstname: String,
    val fullName: String,
    val primaryContactEmailAddress: String?,
    val statusCode: String,
    val statusDate: String,
    val statusDescription: String,
    val surname: String,
    val title: String,
    val businessName: String,
    val middleName : String
)

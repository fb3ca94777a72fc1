/*
 * Holds one account's pending-order and trouble-call flags, its category and type descriptions,
 * three telephone numbers, the inception date, and counts of pending records and statements.
 */
package com.jalvador.converged.model.cable.manageuser.customerdetails

data class ExtendedAccountDetails(
    val OtherPendingOrders: Boolean,
    val SerivceRecordOrderPendingRecord: Boolean,
    val TroubleCallPendingRecord: Boolean,
    val accountCategory: String,
    val accountCategoryDescription: String,
    val accountTypeDescription: String,
    val businessTelephoneNumber: String,
    val homeTelephoneNumber: String,
    val inceptionDate: String,
    val numberOfPendingRecords: Int,
    val numberOfStatements: Int,
    val otherTelephoneNumber: String
)

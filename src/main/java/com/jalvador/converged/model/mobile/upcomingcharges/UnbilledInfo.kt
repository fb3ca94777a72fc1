/*
 * Groups eight charge parts into one read-only value; every property is non-null, so each part
 * must be supplied when it is constructed.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class UnbilledInfo(
    val adjustment: Adjustment,
    val billMediumCharge: BillMediumCharge,
    val discount: Discount,
    val mininumCommitmentCharge: MininumCommitmentCharge,
    val oneTimeCharge: OneTimeCharge,
    val recurringCharge: RecurringCharge,
    val tax: Tax,
    val usageCharge: UsageCharge
)

/*
 * Maps each bill status to Android resource ids for a title string, an optional description
 * string, a background drawable and a text colour. Each BillState subtype picks one entry, so the
 * UI can style a status display from that entry alone. Red background and white text are the
 * defaults, so entries list only what differs from them.
 */
package com.jalvador.converged.ui.bills.cable.bills

import com.jalvador.android.youraccount.R

enum class BillStateConstants (
    val statusMessageId: Int,
    val descriptionMessageId: Int?,
    val backgroundId: Int = R.drawable.background_bill_payment_status_red,
    val textColorId: Int = R.color.white
) {
    /**
     * Uses the green background and keeps the default white text.
     */
    PAID(
        R.string.bill_payment_status_paid_title,
        null,
        R.drawable.background_bill_payment_status_green
    ),
    /**
     * PART_PAID and CLOSE_TO_LIMIT are the only entries with yellow backgrounds, and also the only
     * ones that set black text instead of white.
     */
    PART_PAID(
        R.string.bill_payment_status_part_paid_title,
        R.string.bill_payment_status_part_paid_description,
        R.drawable.background_bill_payment_status_yellow,
        R.color.black
    ),
    /**
     * Passes the red background explicitly even though it equals the default, so removing that
     * argument would change nothing.
     */
    OVERDUE(
        R.string.bill_payment_status_overdue_title,
        R.string.bill_payment_status_overdue_description,
        R.drawable.background_bill_payment_status_red
    ),
    PART_PAID_OVERDUE(
        R.string.bill_payment_status_overdue_part_paid_title,
        R.string.bill_payment_status_overdue_part_paid_description,
        R.drawable.background_bill_payment_status_red
    ),
    DIRECT_DEBIT_FAILED(
        R.string.bill_payment_status_direct_debit_failed_title,
        R.string.bill_payment_status_direct_debit_failed_message,
        R.drawable.background_bill_payment_status_red
    ),
    SUSPENDED(
        R.string.bill_payment_status_suspended,
        R.string.bill_payment_status_suspended_message,
        R.drawable.background_bill_payment_status_red
    ),
    DISCONNECTED(
        R.string.bill_payment_status_disconnected,
        R.string.bill_payment_status_disconnected_message,
        R.drawable.background_bill_payment_status_red
    ),
    CLOSE_TO_LIMIT(
        R.string.bill_payment_status_close_limit,
        R.string.bill_payment_status_close_limit_message,
        R.drawable.background_bill_payment_status_yellow,
        R.color.black
    ),
    /**
     * SUSPENDED and the three SUSPENDED_* entries share one title string and differ only by their
     * description.
     */
    SUSPENDED_IN_ARREARS(
        R.string.bill_payment_status_suspended,
        R.string.bill_payment_status_suspended_arrears_message,
        R.drawable.background_bill_payment_status_red
    ),
    SUSPENDED_OVER_CREDIT_IN_ARREARS(
        R.string.bill_payment_status_suspended,
        R.string.bill_payment_status_suspended_credit_arrears_message,
        R.drawable.background_bill_payment_status_red
    ),
    SUSPENDED_OVER_CREDIT(
        R.string.bill_payment_status_suspended,
        R.string.bill_payment_status_suspended_credit_message,
        R.drawable.background_bill_payment_status_red
    ),
}

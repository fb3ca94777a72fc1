/*
 * Turns a bill payment status into a BillPaymentStatusView carrying a title, an optional
 * description and a colour pair for display. getMobileStatus handles the mobile PaymentStatus
 * enum; the two getStatus overloads handle the cable BillResponse status, one with the amounts and
 * date that descriptions are formatted from and one with no values at all. Each status is mapped
 * in its own branch, and any status without a branch gets the default view.
 */
package com.jalvador.converged.ui.bills.cable

import android.content.Context
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.bill.BillResponse
import com.jalvador.converged.ui.bills.mobile.model.PaymentStatus

object BillPaymentStatusFactory {

    /**
     * amount may be null; only the OVERDUE branch's description uses it.
     */
    fun getMobileStatus(
        context: Context,
        status: PaymentStatus,
        amount: String?
    ): BillPaymentStatusView {
        // Statuses other than PAID and OVERDUE fall to the else branch and yield the default view:
        // empty title and description, white text, green background.
        return when (status) {
            PaymentStatus.PAID -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_paid_title),
                textColor = R.color.white,
                backgroundColor = R.drawable.background_bill_payment_status_green
            )

            // The title is the overdue title with a fixed PAYMENT prefix and a space, unlike the
            // cable OVERDUE branch, which uses the overdue title alone.
            PaymentStatus.OVERDUE -> BillPaymentStatusView(
                status = "PAYMENT".plus(" ").plus(
                    context.getString(R.string.bill_payment_status_overdue_title)
                ),
                description = String.format(context.getString(R.string.outstanding_balance), amount),
                textColor = R.color.black,
                backgroundColor = R.drawable.background_bill_payment_status_yellow
            )
            else -> BillPaymentStatusView()
        }
    }

    /**
     * amount and date are always required, but each branch uses only some of them; secondAmount
     * feeds only the two over-credit suspension messages and moneyToPay only the OVERDUE message,
     * so their null defaults reach String.format when a caller omits them for those statuses.
     */
    fun getStatus(
        context: Context,
        status: BillResponse.BILL_PAYMENT_STATUS,
        amount: String,
        date: String,
        secondAmount: String? = null,
        moneyToPay: String? = null
    ): BillPaymentStatusView {
        // Text colour follows the background: black on yellow for PART_PAID and on green for
        // CLOSE_TO_LIMIT, white on every red banner and on green for PAID; statuses with no branch
        // get the default view.
        return when (status) {
            BillResponse.BILL_PAYMENT_STATUS.PAID -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_paid_title),
                textColor = R.color.white,
                backgroundColor = R.drawable.background_bill_payment_status_green
            )

            // amount is passed first and date second.
            BillResponse.BILL_PAYMENT_STATUS.PART_PAID -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_part_paid_title),
                description = String.format(
                    context.getString(R.string.bill_payment_status_part_paid_description), amount, date
                ),
                textColor = R.color.black,
                backgroundColor = R.drawable.background_bill_payment_status_yellow
            )

            // Uses moneyToPay rather than amount for the sum owed.
            BillResponse.BILL_PAYMENT_STATUS.OVERDUE -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_overdue_title),
                description = String.format(
                    context.getString(R.string.bill_payment_status_overdue_description), moneyToPay
                ),
                textColor = R.color.white,
                backgroundColor = R.drawable.background_bill_payment_status_red
            )

            BillResponse.BILL_PAYMENT_STATUS.PART_PAID_OVERDUE -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_overdue_part_paid_title),
                description = String.format(
                    context.getString(R.string.bill_payment_status_overdue_part_paid_description), amount
                ),
                textColor = R.color.white,
                backgroundColor = R.drawable.background_bill_payment_status_red
            )

            BillResponse.BILL_PAYMENT_STATUS.DIRECT_DEBIT_FAILED -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_direct_debit_failed_title),
                description = String.format(
                    context.getString(R.string.bill_payment_status_direct_debit_failed_message),
                    amount
                ),
                textColor = R.color.white,
                backgroundColor = R.drawable.background_bill_payment_status_red
            )

            // The message goes through String.format with no arguments, so it must hold no
            // specifier that expects one.
            BillResponse.BILL_PAYMENT_STATUS.SUSPENDED -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_suspended),
                description = String.format(
                    context.getString(R.string.bill_payment_status_suspended_message)
                ),
                textColor = R.color.white,
                backgroundColor = R.drawable.background_bill_payment_status_red
            )

            BillResponse.BILL_PAYMENT_STATUS.DISCONNECTED -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_disconnected),
                description = String.format(
                    context.getString(R.string.bill_payment_status_disconnected_message)
                ),
                textColor = R.color.white,
                backgroundColor = R.drawable.background_bill_payment_status_red
            )

            // Close to the limit uses the green background with black text and passes amount then
            // date.
            BillResponse.BILL_PAYMENT_STATUS.CLOSE_TO_LIMIT -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_close_limit),
                description = String.format(
                    context.getString(R.string.bill_payment_status_close_limit_message), amount, date
                ),
                textColor = R.color.black,
                backgroundColor = R.drawable.background_bill_payment_status_green
            )

            // The three suspended-with-balance branches share the SUSPENDED branch's title and
            // differ only in their message; the arrears one takes amount alone.
            BillResponse.BILL_PAYMENT_STATUS.SUSPENDED_IN_ARREARS -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_suspended),
                description = String.format(
                    context.getString(R.string.bill_payment_status_suspended_arrears_message), amount
                ),
                textColor = R.color.white,
                backgroundColor = R.drawable.background_bill_payment_status_red
            )

            // Passes amount then secondAmount; secondAmount stays null unless the caller supplies
            // it.
            BillResponse.BILL_PAYMENT_STATUS.SUSPENDED_OVER_CREDIT_IN_ARREARS -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_suspended),
                description = String.format(
                    context.getString(R.string.bill_payment_status_suspended_credit_arrears_message),
                    amount,
                    secondAmount
                ),
                textColor = R.color.white,
                backgroundColor = R.drawable.background_bill_payment_status_red
            )

            BillResponse.BILL_PAYMENT_STATUS.SUSPENDED_OVER_CREDIT -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_suspended),
                description = String.format(
                    context.getString(R.string.bill_payment_status_suspended_credit_message),
                    amount,
                    secondAmount
                ),
                textColor = R.color.white,
                backgroundColor = R.drawable.background_bill_payment_status_red
            )
            else -> BillPaymentStatusView()
        }
    }

    /**
     * Overload for callers with no amounts or date: only DISCONNECTED gets its own banner,
     * identical to the one the longer overload builds, and every other status gets the default
     * view.
     */
    fun getStatus(
        context: Context,
        status: BillResponse.BILL_PAYMENT_STATUS,
    ): BillPaymentStatusView {
        return when (status) {
            BillResponse.BILL_PAYMENT_STATUS.DISCONNECTED -> BillPaymentStatusView(
                status = context.getString(R.string.bill_payment_status_disconnected),
                description = String.format(
                    context.getString(R.string.bill_payment_status_disconnected_message)
                ),
                textColor = R.color.white,
                backgroundColor = R.drawable.background_bill_payment_status_red
            )
            else -> BillPaymentStatusView()
        }
    }
}

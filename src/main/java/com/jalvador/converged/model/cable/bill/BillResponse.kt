/*
 * Holds a Gson-mapped bill response (account balance, statements, credit details) and sorts one
 * statement into a BILL_PAYMENT_STATUS. getBillPaymentStatus reads this object's accountBalance
 * and creditDetails together with the passed statement and the dashboard's account details. It
 * tests the suspension cases first, then disconnection, then near-limit, and last the balance left
 * after payment. Small private helpers supply the post-payment balance and the over-limit and
 * direct-debit tests, and any amounts tied to the chosen case are carried in the returned
 * BillPaymentStatus.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.user.Dashboard
import com.jalvador.converged.model.cable.user.Fault
import kotlin.math.abs

class BillResponse {
    @Expose
    var accountBalance: AccountBalance = AccountBalance()

    @Expose
    var customerStatementList: List<CustomerStatement>? = null

    @Expose
    var creditDetails: CreditDetails? = null



    @Expose
    var activeStatementList: List<String> = listOf()

    var failure: Fault? = null

    /**
     * These are the outcomes getBillPaymentStatus returns; UNKNOWN covers a null statement and any
     * statement that no check matches.
     */
    enum class BILL_PAYMENT_STATUS {PAID, PART_PAID, PART_PAID_OVERDUE, OVERDUE, DIRECT_DEBIT_FAILED,
        SUSPENDED, SUSPENDED_IN_ARREARS, SUSPENDED_OVER_CREDIT_IN_ARREARS, SUSPENDED_OVER_CREDIT,
        DISCONNECTED, CLOSE_TO_LIMIT, UNKNOWN}

    /**
     * Uses the payment's magnitude, so its sign does not matter: bill 80.0 with payment -30.0 or
     * 30.0 gives 50.0, and a missing payment counts as 0.0.
     */
    private fun balanceAfterPayment(latestBill: CustomerStatement): Double {
        return (latestBill.latestBillAmount.toDouble() - abs(latestBill.paymentList?.amount?.amount ?: 0.0))
    }

    /**
     * True only when creditDetails flags over-limit usage and its available credit is below zero;
     * a null available limit parses as 0.0 and so gives false.
     */
    private val isUsageOverCreditLimit: Boolean
        get() = if (creditDetails == null) false else if (creditDetails?.isUsageOverCreditLimit == true) {
            (creditDetails?.availableCreditLimitFloat ?: 0.0f) < 0.0f
        } else {
            false
        }

    private fun hasPaymentList(bill: CustomerStatement): Boolean {
        return bill.paymentList != null
    }

    /**
     * Needs an exact description match on at least one applied charge; an empty list gives false.
     */
    private fun isDirectDebitFailed(adjustments: Adjustments): Boolean {
        for (charge in adjustments.appliedCharge) {
            if (charge.description == DIRECT_DEBIT_FAILED){
                return true
            }
        }
        return false
    }


    /**
     * Checks run in a fixed order and the first match returns, so a suspended account is reported
     * as suspended even when its bill is paid; reordering them changes which status wins.
     */
    fun getBillPaymentStatus(bill: CustomerStatement?, dashboard: Dashboard?) : BillPaymentStatus {
        if(bill == null) return BillPaymentStatus(BILL_PAYMENT_STATUS.UNKNOWN)
        val paymentAmount = bill.paymentList?.amount?.amount ?: 0.0

        val account = dashboard?.dashboardResponse?.success?.accountDetails

        if(account != null && account.accountSuspended && accountBalance.amountInArrears == 0.0 && !isUsageOverCreditLimit && !bill.isPastDueDate()){
            return BillPaymentStatus(BILL_PAYMENT_STATUS.SUSPENDED)
        }
        if(account != null && account.accountSuspended && accountBalance.amountInArrears > 0 && !isUsageOverCreditLimit && !bill.isNewCustomer()){
            return BillPaymentStatus(BILL_PAYMENT_STATUS.SUSPENDED_IN_ARREARS, accountBalance.amountInArrears)
        }
        if(account != null &&  account.accountSuspended && accountBalance.amountInArrears > 0 && isUsageOverCreditLimit){
            val creditLimit : Double? = creditDetails?.creditLimit?.toDouble()
            return BillPaymentStatus(BILL_PAYMENT_STATUS.SUSPENDED_OVER_CREDIT_IN_ARREARS, creditLimit!!, accountBalance.amountInArrears)
        }
        if(account != null &&  account.accountSuspended && isUsageOverCreditLimit){
            val creditLimit : Double? = creditDetails?.creditLimit?.toDouble()
            val minPayment : Double? = creditDetails?.getMinimumPayment()?.toDouble()
            return BillPaymentStatus(BILL_PAYMENT_STATUS.SUSPENDED_OVER_CREDIT, creditLimit!!, minPayment!!)
        }
        if (dashboard?.dashboardResponse?.success?.accountDetails?.statusCode == "F") {
            return BillPaymentStatus(BILL_PAYMENT_STATUS.DISCONNECTED)
        }

        if (creditDetails?.isNearCreditLimit == true){
            return  BillPaymentStatus(BILL_PAYMENT_STATUS.CLOSE_TO_LIMIT)
        }
        // Subtracts the payment's magnitude, as balanceAfterPayment does: bill 50.0 with payment -50.0
        // gives 0.0, so PAID.
        if(balanceAfterPayment(bill) == 0.00){
            return  BillPaymentStatus(BILL_PAYMENT_STATUS.PAID)
        }
        if(hasPaymentList(bill)  &&  balanceAfterPayment(bill)  > 0.00){
            return  BillPaymentStatus(BILL_PAYMENT_STATUS.PART_PAID, abs(balanceAfterPayment(bill)))
        }
        if(accountBalance.amountInArrears > 0.00 && isDirectDebitFailed(bill.adjustments)) {
            return  BillPaymentStatus(BILL_PAYMENT_STATUS.DIRECT_DEBIT_FAILED, abs(balanceAfterPayment(bill)))
        }
        if(!hasPaymentList(bill) && accountBalance.amountInArrears > 0){
            return  BillPaymentStatus(BILL_PAYMENT_STATUS.OVERDUE)
        }
        // By here the balance after payment is negative, since zero and positive balances returned
        // above, so the amount is how far the payment exceeds the bill.
        if(hasPaymentList(bill) && paymentAmount < 0){
            return  BillPaymentStatus(BILL_PAYMENT_STATUS.PART_PAID_OVERDUE, abs(balanceAfterPayment(bill)))
        }
        return BillPaymentStatus(BILL_PAYMENT_STATUS.UNKNOWN)
    }

    companion object {
        /**
         * Compared for exact equality with Charge.description, so any difference in spacing or
         * case stops the match.
         */
        const val DIRECT_DEBIT_FAILED = "D.D. DENIED-REFER TO PAYE"
    }
}

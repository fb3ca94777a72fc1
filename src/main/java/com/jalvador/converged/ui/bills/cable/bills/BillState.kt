/*
 * Models each bill payment status as a subtype of one sealed class, so a `when` over it can list
 * every case. Each subtype fixes the BillStateConstants entry that supplies its display resources.
 * Amount and date live in the base class with defaults, so subtypes that take neither still expose
 * both fields.
 */
package com.jalvador.converged.ui.bills.cable.bills

sealed class BillState(
    val amount: Double = 0.0,
    val date: String = "",
    val stateConstants: BillStateConstants
) {
    object Paid //No additional info needed
        : BillState(stateConstants = BillStateConstants.PAID)

    class PartPaid(
        amount: Double,
        date: String
    ) : BillState(amount, date, stateConstants = BillStateConstants.PART_PAID)

    class PartPaidOverdue(
        amount: Double
    ) : BillState(amount = amount, stateConstants = BillStateConstants.PART_PAID_OVERDUE)

    /**
     * Holds its figure as the String amountDue and passes nothing to the base class, so the
     * inherited amount stays at 0.0 and readers must use amountDue instead.
     */
    class Overdue(
        val amountDue: String
    ) : BillState(stateConstants = BillStateConstants.OVERDUE)

    class DirectDebitFailed(
        amount: Double
    ) : BillState(amount = amount, stateConstants = BillStateConstants.DIRECT_DEBIT_FAILED)

    object Suspended //No additional info needed
        : BillState(stateConstants = BillStateConstants.SUSPENDED)

    class SuspendedInArrears(
        amount: Double
    ) : BillState(amount = amount, stateConstants = BillStateConstants.SUSPENDED_IN_ARREARS)

    /**
     * Carries two figures, like SuspendedOverCredit: amount goes to the base class and
     * secondAmount is kept only on this subtype.
     */
    class SuspendedOverCreditInAreas(
        amount: Double,
        val secondAmount: Double
    ) : BillState(amount = amount, stateConstants = BillStateConstants.SUSPENDED_OVER_CREDIT_IN_ARREARS)

    class SuspendedOverCredit(
        amount: Double,
        val secondAmount: Double
    ) : BillState(amount = amount, stateConstants = BillStateConstants.SUSPENDED_OVER_CREDIT)

    object Disconnected //No additional info needed
        : BillState(stateConstants = BillStateConstants.DISCONNECTED)

    class CloseToLimit(
        date: String
    ) : BillState(date = date, stateConstants = BillStateConstants.CLOSE_TO_LIMIT)

    object Unknown : BillState(stateConstants = BillStateConstants.SUSPENDED)
}

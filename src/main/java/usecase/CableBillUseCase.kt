package usecase

import com.jalvador.converged.model.cable.bill.CustomerStatement

/**
 * Reads how far a cable statement has been paid. The amount paid is the statement's payment
 * amount, 0.0 when there is none.
 */
class CableBillUseCase {

    /** The bill amount less what was paid; negative when more was paid than billed. */
    fun outstandingBalance(statement: CustomerStatement): Double =
        statement.latestBillAmount.toDouble() - (statement.paymentList?.amount?.amount ?: 0.0)

    /** A payment was made that does not settle the bill exactly. */
    fun isPartPaid(statement: CustomerStatement): Boolean =
        (statement.paymentList?.amount?.amount ?: 0.0) != 0.0 && outstandingBalance(statement) != 0.0
}

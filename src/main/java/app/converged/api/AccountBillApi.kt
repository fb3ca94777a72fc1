/*
 * Suspend calls for an account's bill summary and a bill's details, each wrapped in a Resource.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.accountbillsummary.AccountBillSummaryResponse
import com.jalvador.converged.model.cable.bill.billdetails.BillDetailsResponse

interface AccountBillApi {
    suspend fun getAccountBillSummary(headers: Map<String, String>): Resource<AccountBillSummaryResponse>
    /**
     * The request body arrives already serialized as a string.
     */
    suspend fun getBillDetails(headers: Map<String, String>, body: String): Resource<BillDetailsResponse>
}

/*
 * Implements the app-side AccountBillApi by forwarding each call unchanged to the injected
 * api.AccountBillApi and returning its Resource as is.
 */
package app.converged.api

import api.AccountBillApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.accountbillsummary.AccountBillSummaryResponse
import com.jalvador.converged.model.cable.bill.billdetails.BillDetailsResponse

/**
 * The supertype is written fully qualified because the imported api.AccountBillApi has the same
 * simple name; the class is open so it can be subclassed.
 */
open class CableBillRepository(private val cableBillApi: AccountBillApi) : app.converged.api.AccountBillApi {
    override suspend fun getBillDetails(
        headers: Map<String, String>,
        url: String
    ): Resource<BillDetailsResponse> {
        return cableBillApi.fetchBillDetails(headers, url)
    }

    /**
     * Unlike getBillDetails, this takes no URL; only the headers reach fetchAccountBillSummary.
     */
    override suspend fun getAccountBillSummary(headers: Map<String, String>): Resource<AccountBillSummaryResponse> {
        return cableBillApi.fetchAccountBillSummary(headers)
    }
}

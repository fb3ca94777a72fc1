/*
 * Exposes cable bill history and bill fetches as BillApi by delegating each call to
 * BillHistoryApi.
 */
package app.converged.api

import api.BillHistoryApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.BillHistory
import com.jalvador.converged.model.cable.bill.BillResponse

open class ViewBillRepository(private val cableViewBillApi: BillHistoryApi) : BillApi {
    override suspend fun getBillHistory(url: String, header: Map<String, String>): Resource<BillHistory> {
        return cableViewBillApi.fetchBillHistory(url, header)
    }

    /**
     * getBill goes to fetchCurrentBill and takes no page argument.
     */
    override suspend fun getBill(url: String, header: Map<String, String>): Resource<BillResponse> {
        return cableViewBillApi.fetchCurrentBill(url, header)
    }

    /**
     * getBillResponse passes pageNumber through to fetchBill; no range check is made here, so any
     * Int, including zero or a negative value, reaches the API.
     */
    override suspend fun getBillResponse(
        url: String,
        header: Map<String, String>,
        pageNumber: Int
    ): Resource<BillResponse> {
        return cableViewBillApi.fetchBill(url, header, pageNumber)
    }
}

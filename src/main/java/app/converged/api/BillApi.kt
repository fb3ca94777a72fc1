/*
 * Suspend calls that load bills and bill history, each returning a Resource.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.BillHistory
import com.jalvador.converged.model.cable.bill.BillResponse

interface BillApi {
    /**
     * Keys on accountNumber and adds a pageNumber, where the other two calls take uniqueAccountId
     * instead.
     */
    suspend fun getBillResponse(accountNumber: String, headers: Map<String, String>, pageNumber: Int): Resource<BillResponse>
    suspend fun getBillHistory(uniqueAccountId:String, headers: Map<String, String>): Resource<BillHistory>
    suspend fun getBill(uniqueAccountId:String, headers: Map<String, String>): Resource<BillResponse>
}

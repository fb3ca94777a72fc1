/*
 * Serves balance requests by forwarding headers, parameters and URL unchanged to
 * BalanceApi.fetchBalance and returning its Resource directly.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.Balance
import api.BalanceApi

class MobileBalanceRepository(private val mobileApi: BalanceApi) : BalanceService {
    override suspend fun getBalance(
        headers: Map<String, String>,
        params: Map<String, String>,
        url: String
    ): Resource<Balance> {
        return mobileApi.fetchBalance(headers, params, url)
    }
}

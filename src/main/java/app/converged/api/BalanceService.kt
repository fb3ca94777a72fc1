/*
 * A suspending balance lookup: headers, parameters and a URL go in, and a Resource holding some
 * Balance subtype comes back.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.Balance

interface BalanceService {
    suspend fun getBalance(
        headers: Map<String, String>,
        params: Map<String, String>,
        url: String
    ): Resource<out Balance>
}

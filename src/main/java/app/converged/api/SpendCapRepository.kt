/*
 * Wraps SpendCapService behind SpendCapApi: one call reads the spend cap and one posts an update.
 */
package app.converged.api

import api.SpendCapService
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.capping.SpendCap

class SpendCapRepository(private val spendCapApi: SpendCapService) : SpendCapApi {
    /**
     * The read takes string-only params and returns Resource<out SpendCap>.
     */
    override suspend fun getSpendCap(
        headers: Map<String,
                String>,
        params: Map<String, String>
    ): Resource<out SpendCap> {
        return spendCapApi.getSpendCap(headers, params)
    }

    /**
     * Update params are a Map<String, Any>, so values need not be strings; they go to setSpendCap
     * unchanged.
     */
    override suspend fun postSpendCapUpdate(
        headers: Map<String, String>,
        params: Map<String, Any>
    ): Resource<Basic> {
        return spendCapApi.setSpendCap(headers, params)
    }
}

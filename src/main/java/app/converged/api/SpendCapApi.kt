/*
 * Reads and updates a spend cap through suspend calls that take annotated headers and body; the
 * update's body allows values of any type.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.capping.SpendCap

import retrofit2.http.Body
import retrofit2.http.HeaderMap

interface SpendCapApi {
    suspend fun getSpendCap(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, String>
    ): Resource<SpendCap>

    suspend fun postSpendCapUpdate(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, Any>
    ): Resource<Basic>
}

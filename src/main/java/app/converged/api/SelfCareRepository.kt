/*
 * Declares the single suspend self-care diagnose call, with headers, a typed request and a
 * caller-supplied URL, that SelfCareDiagnoseRepository implements.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.service.SelfCareDiagnoseRequest
import com.jalvador.converged.model.cable.service.SelfCareDiagnoseResponse

interface SelfCareRepository {
    suspend fun performSelfCareDiagnose(
        header: Map<String, String>,
        body: SelfCareDiagnoseRequest,
        url: String
    ): Resource<SelfCareDiagnoseResponse>
}

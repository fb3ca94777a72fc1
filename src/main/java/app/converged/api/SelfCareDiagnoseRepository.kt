/*
 * Implements SelfCareRepository by handing the headers, the typed diagnose request and the URL to
 * SelfCareDiagnoseApi.diagnoseSelfCare.
 */
package app.converged.api

import api.SelfCareDiagnoseApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.service.SelfCareDiagnoseRequest
import com.jalvador.converged.model.cable.service.SelfCareDiagnoseResponse

class SelfCareDiagnoseRepository(private val selfCareDiagnosticsApi: SelfCareDiagnoseApi) : SelfCareRepository {
    override suspend fun performSelfCareDiagnose(
        header: Map<String, String>,
        body: SelfCareDiagnoseRequest,
        url: String
    ): Resource<SelfCareDiagnoseResponse> {
        // The result is held in a local only to be returned; no check or mapping is applied to the
        // Resource.
        val selfCareDiagnose = selfCareDiagnosticsApi.diagnoseSelfCare(header, body, url)
        return selfCareDiagnose
    }
}

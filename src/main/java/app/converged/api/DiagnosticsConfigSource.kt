/*
 * Contract for looking up a diagnostics config by response code, delivering the outcome into a
 * caller-supplied LiveData rather than returning it.
 */
package app.converged.api

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.diagnostics.DiagnosticsConfig

interface DiagnosticsConfigSource {
    fun fetchDiagnosticConfig(
        activity: Activity?,
        responseCode: String?,
        diagnosticsResponseLiveData: MutableLiveData<DataEvent<Resource<DiagnosticsConfig>>>
    )
}

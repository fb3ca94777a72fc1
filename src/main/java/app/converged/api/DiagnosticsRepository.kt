/*
 * Picks the diagnostics config that matches a response code from remote config and publishes it,
 * or an error, to a LiveData. fetchDiagnosticConfig asks RemoteConfigHelper for the full
 * diagnostics response and handles the answer in a callback. findConfig then scans the entries for
 * the first one listing the code. When nothing matches, the code falls back to the entry for
 * "UNKNOWN" before posting an error.
 */
package app.converged.api

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.diagnostics.DiagnosticsConfig
import com.jalvador.converged.model.cable.diagnostics.DiagnosticsResponse
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper

class DiagnosticsRepository(context: Context) : DiagnosticsConfigSource {

    override fun fetchDiagnosticConfig(
        activity: Activity?,
        responseCode: String?,
        diagnosticsResponseLiveData: MutableLiveData<DataEvent<Resource<DiagnosticsConfig>>>
    ) {
        // The result arrives later through the callback, so this method returns before the
        // LiveData is updated.
        RemoteConfigHelper.getInstance()
            .getDiagnosticConfig(activity, object : RemoteConfigHelper.FetchDiagnosticConfigCallback {

                override fun onComplete(status: Boolean, diagnosticsConfig: DiagnosticsResponse?) {
                    if (status) {
                        // When the fetch succeeds but no response object comes back, neither
                        // branch below runs and the LiveData keeps its previous value.
                        if (diagnosticsConfig != null) {
                            val config = findConfig(diagnosticsConfig, responseCode)
                                ?.let {
                                    DataEvent(
                                        Resource.success(it)
                                    )
                                }
                            // Example: code "503" listed in no entry leaves config null, so the
                            // "UNKNOWN" entry is used; if that entry is also absent, an ECDI error
                            // is posted.
                            if (config == null) {
                                // Fall back to the config for unknown response codes
                                val foundConfig = findConfig(diagnosticsConfig, "UNKNOWN")
                                    ?.let {
                                        DataEvent(
                                            Resource.success(it)
                                        )
                                    }
                                if (foundConfig != null) {
                                    // Assigning value uses LiveData.setValue, which must run on
                                    // the main thread, so this relies on the callback being
                                    // delivered there.
                                    diagnosticsResponseLiveData.value = foundConfig
                                } else {
                                    diagnosticsResponseLiveData.value = DataEvent(
                                        Resource.error(
                                            ErrorResponse(
                                                ErrorCode.ECDI
                                            )
                                        )
                                    )
                                }
                            } else {
                                diagnosticsResponseLiveData.value = config
                            }
                        }
                    } else {
                        // In case fetch from Firebase failed, post an error
                        diagnosticsResponseLiveData.value =
                            DataEvent(
                                Resource.error(
                                    ErrorResponse(
                                        ErrorCode.FIREBASE_FAIL
                                    )
                                )
                            )
                    }
                }
            })

    }

    private fun findConfig(
        complexDiagnosticsConfigResponse: DiagnosticsResponse,
        code: String?
    ): DiagnosticsConfig? {
        // Returns the first entry, in list order, whose responseCodes contain the code; if a code
        // repeats across entries the earlier one wins, and with no match the result is null.
        return complexDiagnosticsConfigResponse.responses.firstOrNull { it.responseCodes.contains(code) }
    }

}

/*
 * Runs cable self-care diagnostics and loads diagnostics configuration, publishing each outcome to
 * its own LiveData as a DataEvent wrapping a Resource. startDiagnostics builds auth headers, the
 * endpoint URL and a one-category request body, posts loading on the main scope, calls the API on
 * the IO scope, then sends the result back to the main scope. An I/O failure becomes a synthetic
 * success carrying a TIME_OUT action, and 401 or no-internet errors go to the shared ErrorLiveData
 * instead. The analytics helpers pick a TV or broadband event name from the same category code
 * passed to startDiagnostics.
 */
package com.jalvador.converged.ui.diagnostics

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import app.api.headers.MobileUrlBuilder
import api.SelfCareDiagnoseApi
import app.converged.api.DiagnosticsConfigSource
import app.converged.api.OAuthSessionStore
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.diagnostics.DiagnosticsConfig
import com.jalvador.converged.model.cable.service.PerformSelfCareDiagnosticsRequest
import com.jalvador.converged.model.cable.service.PerformSelfCareDiagnosticsResponse
import com.jalvador.converged.model.cable.service.SelfCareAction
import com.jalvador.converged.model.cable.service.SelfCareDiagnoseRequest
import com.jalvador.converged.model.cable.service.SelfCareDiagnoseResponse
import com.jalvador.converged.model.cable.service.SelfCareDiagnosticDetails
import com.jalvador.converged.model.cable.service.SelfCareDiagnosticSummary
import com.jalvador.converged.model.cable.service.SelfCareSuccess
import com.jalvador.converged.model.cable.service.ServiceCategory
import com.jalvador.converged.model.cable.service.ServiceCategoryCode
import com.jalvador.converged.ui.ErrorLiveData
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Dispatchers are injected rather than fixed, so the main and IO contexts behind the two scopes
 * can be replaced.
 */
class DiagnosticsViewModel(
    private val selfCareDiagnosticsRepo: SelfCareDiagnoseApi,
    private val tokenRepo: OAuthSessionStore,
    private val diagnosticsConfigRepo: DiagnosticsConfigSource,
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher
) :
    ViewModel() {

    /**
     * LiveData values are set only through this scope, because MutableLiveData.setValue must run
     * on the main thread.
     */
    private val uiScope: CoroutineScope = CoroutineScope(mainDispatcher)
    private val ioScope: CoroutineScope = CoroutineScope(ioDispatcher)

    /**
     * Filled by startDiagnostics; starts empty and receives loading first, then the final result
     * unless the error went to ErrorLiveData.
     */
    var diagnosticsResultLiveData: MutableLiveData<DataEvent<Resource<SelfCareDiagnoseResponse>>> =
        MutableLiveData()

    /**
     * Filled by the config source passed the LiveData in getDiagnosticsConfig, after loading is
     * set here.
     */
    var diagnosticsResponseLiveData: MutableLiveData<DataEvent<Resource<DiagnosticsConfig>>> =
        MutableLiveData()


    /**
     * The event defaults to broadband, and only the TV code "C" switches it, so "D", "P" or any
     * other string logs the broadband event.
     */
    internal fun logTimeoutAdditionalParams(type: String) {
        var event = "Cable_Diagnostics_BB_Result"
        if (type == SERVICE_CATEGORY_TV) {
            event = "Cable_Diagnostics_TV_Result"
        }
        AnalyticsTracker.logAdditionalParams(
            event,
            Pair(
                AdditionalParamsKey.Cable_Diagnostics_DiagnosticsResult,
                AdditionalParamsValue.Diagnostics_Timeout
            )
        )
    }

    /**
     * Builds each nested object before the safe-call chain reads it, so every ?. below finds a
     * non-null value. The list holds exactly one ServiceCategory, so get(0) is that entry; type
     * "C" ends up as its serviceCategoryCode "C".
     */
    private fun makeRequestBody(type: String): SelfCareDiagnoseRequest {
        val selfCareDiagnoseRequest = SelfCareDiagnoseRequest()
        selfCareDiagnoseRequest.performSelfCareDiagnosticsRequest =
            PerformSelfCareDiagnosticsRequest()

        selfCareDiagnoseRequest.performSelfCareDiagnosticsRequest?.returningCustomerIndicator =
            false

        selfCareDiagnoseRequest.performSelfCareDiagnosticsRequest?.diagnosticCriteria =
            ArrayList()

        selfCareDiagnoseRequest.performSelfCareDiagnosticsRequest?.diagnosticCriteria?.add(
            ServiceCategory()
        )

        selfCareDiagnoseRequest.performSelfCareDiagnosticsRequest?.diagnosticCriteria?.get(0)?.serviceCategory =
            ServiceCategoryCode()

        selfCareDiagnoseRequest.performSelfCareDiagnosticsRequest?.diagnosticCriteria?.get(0)?.serviceCategory?.serviceCategoryCode =
            type

        return selfCareDiagnoseRequest
    }

    /**
     * apply sets loading synchronously before handing the LiveData on, so this must be called on
     * the main thread.
     */
    fun getDiagnosticsConfig(
        activity: Activity?,
        diagnosticsActionCode: String
    ) = diagnosticsConfigRepo.fetchDiagnosticConfig(
        activity, diagnosticsActionCode,
        diagnosticsResponseLiveData.apply { value = DataEvent(Resource.loading()) })

    fun logWebDiagnosticAnalytics(type: String, diagnosticsConfig: DiagnosticsConfig) {
        val event = when (type) {
            SERVICE_CATEGORY_TV -> "Cable_Diagnostics_TV_Result"
            else -> "Cable_Diagnostics_BB_Result"
        }

        // With the default separator, response codes ["A1", "B2"] become "A1, B2" for the format
        // string.
        val codeParam = diagnosticsConfig.responseCodes.joinToString()

        AnalyticsTracker.logAdditionalParam(
            event,
            AdditionalParamsKey.Cable_Diagnostics_DiagnosticsResult,
            String.format(AdditionalParamsValue.Diagnostics_Code_FORMAT_WEB.value, codeParam)
        )
    }

    fun startDiagnostics(type: String, convId: String) {
        // Requires a stored token with an access_token; otherwise !! throws before any header or
        // request is built.
        val token = tokenRepo.getToken(false)?.access_token!!
        // Copied into a mutable map so the VMMD headers below can be added to the base auth
        // headers.
        val headers: MutableMap<String, String> =
            ApiRequestHeaders.buildAuthHeaders(token, "VMMD-requestID").toMutableMap()
        headers.put("VMMD-activityName", "GetDashboardData")
        headers.put("VMMD-conversationID", convId)
        // Stamped when startDiagnostics is called, not when the IO coroutine sends the request.
        headers.put(
            "VMMD-requestTimestamp",
            ApiRequestHeaders.isoLocalFormat.format(Date())
        )
        headers.put(
            "VMMD-userId",
            JalvaDorApp.instance.getString(R.string.client_id)
        )
        val url: String = MobileUrlBuilder.buildUrl(
            JalvaDorApp,
            R.string.self_diagnostics_url,
            JalvaDorApp.instance.getString(R.string.akana_domain)
        )
        val diagnoseRequest: SelfCareDiagnoseRequest = makeRequestBody(type)
        // Loading is posted from the main scope while the request runs separately on the IO scope.
        uiScope.launch {
            diagnosticsResultLiveData.value = DataEvent(Resource.loading())
        }
        ioScope.launch {
            val response = selfCareDiagnosticsRepo.diagnoseSelfCare(headers, diagnoseRequest, url)
            // Success and the fallback error branch both deliver the repository's Resource
            // unchanged.
            if (response.isSuccessful) {
                uiScope.launch {
                    diagnosticsResultLiveData.value = DataEvent(response)
                }
            } else if (response.errorCode() == ErrorCode.IOEXCEPTION) {
                // An I/O failure is reported to the UI as a successful result with a TIME_OUT action
                uiScope.launch {
                    // The synthetic response is only as deep as the path needed to reach the
                    // action code; every other field stays at its default.
                    val selfCareDiagnoseResponse = SelfCareDiagnoseResponse()
                    val diagnosticsResponse = PerformSelfCareDiagnosticsResponse()
                    val successResponse = SelfCareSuccess()
                    val selfCareDiagnosticDetails = SelfCareDiagnosticDetails()
                    val selfCareDiagnosticSummary = SelfCareDiagnosticSummary()
                    val selfCareAction = SelfCareAction()
                    // Observers can read this code as the timeout result, since the Resource
                    // itself reports success.
                    selfCareAction.diagnosticsActionCode = "TIME_OUT"
                    selfCareDiagnosticSummary.selfCareAction = selfCareAction
                    selfCareDiagnosticDetails.selfCareDiagnosticSummary = selfCareDiagnosticSummary
                    successResponse.selfCareDiagnosticDetails = selfCareDiagnosticDetails
                    diagnosticsResponse.success = successResponse
                    selfCareDiagnoseResponse.performSelfCareDiagnosticsResponse =
                        diagnosticsResponse
                    // Logs the timeout before the value is set, on the main scope like the value
                    // itself.
                    logTimeoutAdditionalParams(type)
                    diagnosticsResultLiveData.value =
                        DataEvent(Resource.success(selfCareDiagnoseResponse))
                }
            } else if (response.errorCode() == ErrorCode.HTTP401) {
                // For 401 and no-internet, diagnosticsResultLiveData is not updated again and
                // stays at loading.
                ErrorLiveData.setError(response)
            } else if (response.errorCode() == ErrorCode.NO_INTERNET) {
                ErrorLiveData.setError(response)
            } else {
                // Any other error reaches observers through the result LiveData as an error
                // Resource.
                uiScope.launch {
                    diagnosticsResultLiveData.value = DataEvent(response)
                }
            }
        }
    }

    /**
     * The category codes are the values expected for type; only SERVICE_CATEGORY_TV is compared
     * here, to choose TV analytics events.
     */
    companion object {
        const val SERVICE_CATEGORY_BROADBAND = "D"
        const val SERVICE_CATEGORY_TV = "C"
        const val SERVICE_CATEGORY_PHONE = "P"
    }
}

/*
 * Manages SMS outage-notification subscriptions for the status screen, letting the user create or
 * delete one through the "SMSUpdates" endpoint. Each request first sets a loading state from the
 * main scope. It then refreshes the OAuth token on the IO scope and calls the service repository
 * with dashboard headers built from that token and the stored "GUID" preference. The result is
 * published back on the main scope. Successes and HTTP 500 errors reach the screen's own LiveData,
 * while other failures go to the shared ErrorLiveData.
 */
package com.jalvador.converged.ui.status

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.service.CreateOutageNotificationSubscriptionRequest
import com.jalvador.converged.model.cable.service.OutageNotification
import com.jalvador.converged.model.cable.service.SMSDeleteResponse
import com.jalvador.converged.model.cable.service.SMSUpdatesRequest
import com.jalvador.converged.model.cable.service.SMSUpdatesResponse
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SMSUpdatesViewModel(dependencyInjector: DependencyInjector) : ViewModel() {
    private val serviceDataRepo = dependencyInjector.getServiceDataRepository(false)
    private val preferenceUtils = dependencyInjector.getPreferencesUtils()
    /**
     * LiveData values are assigned with value, which must happen on the main thread, so every
     * write is wrapped in a uiScope launch; network work runs in ioScope.
     */
    private val uiScope = CoroutineScope(dependencyInjector.getMainScope())
    private val ioScope = CoroutineScope(dependencyInjector.getIoScope())
    private val apiCacheRepo = dependencyInjector.getCacheApi()
    private val authRepo = dependencyInjector.getAuthenticationRepo()
    /**
     * Holds loading, then a success or HTTP 500 response; token-refresh failures and other errors
     * go to ErrorLiveData and leave this at loading.
     */
    var updateServerResponse = MutableLiveData<Resource<SMSUpdatesResponse>>()
    var deleteServerResponse = MutableLiveData<Resource<SMSDeleteResponse>>()
    var mobileNumber = MutableLiveData<String>()


    fun deleteSmsNotification(urlMap: Map<String, String>, subscriptionId: String) {
        // Without an "SMSUpdates" entry in urlMap the call does nothing at all, not even posting a
        // loading state.
        urlMap["SMSUpdates"]?.let { endpoints ->
            uiScope.launch {
                deleteServerResponse.value = Resource.loading()
            }
            ioScope.launch {
                val globalResponseTokenRefresh =
                        authRepo.refreshOAuthToken()
                // A missing token, whether the refresh failed or returned no data, reports the
                // refresh response globally and skips the delete request.
                val accessToken = globalResponseTokenRefresh.data?.access_token
                if (accessToken == null) {
                    uiScope.launch { ErrorLiveData.setError(globalResponseTokenRefresh) }
                    return@launch
                }
                // The subscription id is appended as a query parameter, so endpoint "E" and id
                // "42" become "E?eventSubscriptionID=42".
                val globalResponse = serviceDataRepo.deleteSms(
                        ApiRequestHeaders.userDashboardHeaders(
                                accessToken,
                                preferenceUtils.getString("GUID")
                        ),
                        "$endpoints?eventSubscriptionID=$subscriptionId"
                )
                if (globalResponse.isSuccessful) {
                    uiScope.launch { deleteServerResponse.value = globalResponse }
                } else {
                    uiScope.launch {
                        // HTTP 500 is given to this screen's observer to handle; any other error
                        // code goes to the app-wide error channel.
                        if (globalResponse.errorCode() == ErrorCode.HTTP500) {
                            deleteServerResponse.value = globalResponse
                        } else {
                            ErrorLiveData.setError(globalResponse)
                        }
                    }
                }
            }
        }
    }

    fun setSmsNotification(urlMap: Map<String, String>, mobileNumber: String, outageId: String) {
        urlMap["SMSUpdates"]?.let { endpoints ->
            uiScope.launch {
                updateServerResponse.value = Resource.loading()
            }

            // The request is built on the calling thread before launching, nesting the outage id
            // and mobile number inside the subscription wrapper.
            val smsUpdatesRequest = SMSUpdatesRequest(
                CreateOutageNotificationSubscriptionRequest(
                    OutageNotification(outageId, mobileNumber)
                )
            )
            ioScope.launch {
                val globalResponseTokenRefresh =
                    authRepo.refreshOAuthToken()
                val accessToken = globalResponseTokenRefresh.data?.access_token
                if (accessToken == null) {
                    uiScope.launch { ErrorLiveData.setError(globalResponseTokenRefresh) }
                    return@launch
                }
                // Unlike delete, the endpoint is used unchanged and the subscription details
                // travel in the request body.
                val globalResponse = serviceDataRepo.updateSms(
                    ApiRequestHeaders.userDashboardHeaders(
                        accessToken,
                        preferenceUtils.getString("GUID")
                    ), smsUpdatesRequest, endpoints
                )
                if (globalResponse.isSuccessful) {
                    uiScope.launch { updateServerResponse.value = globalResponse }
                } else {
                    uiScope.launch {
                        if (globalResponse.errorCode() == ErrorCode.HTTP500) {
                            updateServerResponse.value = globalResponse
                        } else {
                            ErrorLiveData.setError(globalResponse)
                        }
                    }
                }
            }
        }
    }

    // Publishes the primary user's MSISDN from the cached balance, or null if none is known.
    fun getMobileNumber() {
        // Assigns with value rather than postValue, so this must be called on the main thread.
        mobileNumber.value = JalvaDorApp.instance.accountState.balance?.primaryUser?.msisdn
    }

}

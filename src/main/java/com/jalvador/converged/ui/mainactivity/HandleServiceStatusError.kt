/*
 * Handles a failed service-status response. A 401 triggers one token renewal and a retry, guarded
 * by the view model's serviceRetry flag. Any other error is published to the Status page LiveData.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.service.ServiceStatusResponse
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.ui.ErrorLiveData

internal suspend fun handleServiceStatusError(
    response: Resource<ServiceStatusResponse?>,
    viewModel: MainActivityViewModel,
    urlMap: Map<String, String>,
    token: OAuthToken,
) {
    if (response.errorCode() == ErrorCode.HTTP401) {
        // A 401 is retried once; a second one is reported as an error.
        if (!viewModel.serviceRetry) {
            // On the first 401, the flag is set before status is requested again, so a 401 on that
            // retry takes the else branch instead of looping.
            viewModel.handleCable401(urlMap, token) { urlMap ->
                viewModel.serviceRetry = true
                viewModel.getServiceStatus(urlMap, null)
            }
        } else {
            // The flag is reset so a later, separate request can retry once again.
            viewModel.serviceRetry = false
            ErrorLiveData.setError(response)
        }
    } else {
        // An error without an errorResponse is dropped and leaves the LiveData unchanged.
        response.errorResponse?.let { errorResponse ->
            viewModel.statusFragmentDashboardData.value =
                Resource.error(errorResponse)
        }
    }
}

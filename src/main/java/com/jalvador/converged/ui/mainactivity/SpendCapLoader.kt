/*
 * Loads the spend cap, first putting a default OAuth token into the headers when ecareLogin is
 * set. A successful response is stored through spendCapDao and pushed to the UI. Failures are
 * handled by error code on the UI scope, where a 401 under ecareLogin gets one retry guarded by
 * the shared getSpendCapApiRetry flag.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.spendcap.GetSpendCapOrigin
import com.jalvador.converged.ui.ErrorLiveData
import kotlinx.coroutines.launch

internal suspend fun MainActivityViewModel.loadSpendCap(
    ecareLogin: Boolean,
    headers: MutableMap<String, String>,
    params: Map<String, String>,
    urlMap: Map<String, String>,
    origin: GetSpendCapOrigin
) {
    // Declared outside the if so the 401 branch can hand the default token to handleMobile401; it
    // stays null when ecareLogin is false.
    var defaultToken: Resource<OAuthToken>? = null
    if (ecareLogin) {
        val resource = authRepo.getDefaultOAuthToken()
        defaultToken = resource
        // The caller's headers map is changed in place; if no access token came back, any error
        // response is sent to the balance UI instead.
        resource.data?.access_token?.let { accessToken ->
            headers["Authorization"] = "Bearer $accessToken"
        } ?: resource.errorResponse?.let { errorResponse ->
            returnBalanceDataToUI(Resource.error(errorResponse))
        }
        if (resource.isError()) {
            ioScope.launch { clearMobileData(this@loadSpendCap) }
        }
    }

    val response = spendCapRepo.getSpendCap(headers, params)
    if (response.isSuccessful) {
        val spendCap = response.body()!!
        spendCapDao.insertItem(spendCap)
        uiScope.launch { updateSpendCap(this@loadSpendCap, spendCap) }
        return
    }

    uiScope.launch {
        when (response.errorCode()) {
            ErrorCode.NO_INTERNET -> response.errorResponse?.let { errorResponse ->
                spendCapData.value = Resource.error(errorResponse)
            }
            ErrorCode.HTTP401 -> {
                if (ecareLogin) {
                    // The first 401 sets the flag and retries through handleMobile401 with
                    // getSpendCap; a 401 while the flag is already set clears it and raises the
                    // error instead of retrying again.
                    if (!getSpendCapApiRetry) {
                        getSpendCapApiRetry = true
                        handleMobile401(urlMap, defaultToken?.data) { map, _ ->
                            getSpendCap(map, origin)
                        }
                    } else {
                        getSpendCapApiRetry = false
                        uiScope.launch { ErrorLiveData.setError(response) }
                    }
                } else {
                    response.errorResponse?.let { errorResponse ->
                        spendCapData.value = Resource.error(errorResponse)
                    }
                }
            }
            else -> {
                if (origin == GetSpendCapOrigin.MOBILE_HOME) {
                    response.errorResponse?.let { errorResponse ->
                        spendCapData.value = Resource.error(errorResponse)
                    }
                } else {
                    response.errorResponse?.let { errorResponse ->
                        spendCapData.value = Resource.error(errorResponse)
                    }
                }
            }
        }
    }
}

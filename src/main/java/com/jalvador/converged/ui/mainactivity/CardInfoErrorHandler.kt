/*
 * Routes a failed card info response by its error code. Account and authentication failures go to
 * the shared error stream, a 401 under eCare login gets one retry through handleMobile401, and any
 * other code is posted to cardInfoData for the UI to observe.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.ui.ErrorLiveData
import kotlinx.coroutines.launch

/**
 * Helper function to handle errors from the card info endpoint.
 */
internal suspend fun MainActivityViewModel.handleCardInfoError(
        response: Resource<CardInfo>,
        ecareLogin: Boolean,
        urlMap: Map<String, String>,
        persistedToken: Resource<OAuthToken>?,
    ) {
        when (response.errorCode()) {
            ErrorCode.ERROR1008, ErrorCode.EXPIRED, ErrorCode.SUSPENDED, ErrorCode.AUTH_FAIL_ID, ErrorCode.AUTH_FAIL_NETWORK -> {
                ErrorLiveData.setError(response)
            }

            ErrorCode.HTTP401 -> {
                if (ecareLogin) {
                    // The first 401 sets the flag and retries; a second consecutive 401 clears it
                    // and reports the error, so each cycle retries only once.
                    if (!getSpendCapApiRetry) {
                        getSpendCapApiRetry = true
                        handleMobile401(urlMap, persistedToken?.data, GetCardInfoRetry(this))
                    } else {
                        getSpendCapApiRetry = false
                        uiScope.launch(block = GetCardInfoError(response))
                    }
                } else {
                    // Without eCare login, no retry is attempted.
                    ErrorLiveData.setError(response)
                }
            }

            else -> {
                cardInfoData.value = response
            }
        }
    }

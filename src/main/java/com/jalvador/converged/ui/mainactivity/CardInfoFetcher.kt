/*
 * Fetches card info, adding a bearer token from the stored default OAuth token for eCare logins.
 * Success is saved on the UI scope via GetCardInfoSave; failure goes, with the token resource, to
 * handleCardInfoError.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import kotlinx.coroutines.launch

/**
 * Call the card info endpoint. Sets the required token first when logged in via eCare.
 */
internal suspend fun MainActivityViewModel.fetchCardInfo(
        ecareLogin: Boolean,
        headers: MutableMap<String, String>,
        mappedData: MutableMap<String, String>,
        url: String,
        urlMap: Map<String, String>,
    ) {
        // Stays null without eCare login, so the error handler gets no token.
        var persistedToken: Resource<OAuthToken>? = null
        if (ecareLogin) {
            persistedToken = authRepo.getDefaultOAuthToken()
            persistedToken.data?.access_token?.let {
                headers["Authorization"] = "Bearer $it"
            }
                ?: run {
                    // With no access token, any error from the token lookup goes to the balance
                    // UI, and the request below still runs without this header.
                    persistedToken.errorResponse?.let {
                        returnBalanceDataToUI(Resource.error(it))
                    }
                }

            if (persistedToken.isError()) {
                clearAllMobileData()
            }
        }
        val cardInfoResponse = cardInfoRepo.getCardInfo(headers, mappedData, url)
        if (cardInfoResponse.isSuccessful) {
            uiScope.launch(block = GetCardInfoSave(this, cardInfoResponse.body()!!, cardInfoResponse))
        } else {
            uiScope.launch {
                handleCardInfoError(
                    cardInfoResponse,
                    ecareLogin,
                    urlMap,
                    persistedToken
                )
            }
        }
    }

/*
 * Checks the top-up inputs, sends the payment request on the IO dispatcher and publishes the
 * outcome through topUpData for the screen to observe. A valid call publishes loading, then either
 * the successful response or a declined or invalid-CVV response. Any other failure goes to
 * ErrorLiveData instead. LiveData writes are switched back to the main dispatcher because setting
 * value directly needs the main thread.
 */
package com.jalvador.converged.ui.topup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.model.mobile.topup.TopUpRequest
import com.jalvador.converged.model.mobile.topup.TopUpResponse
import com.jalvador.converged.ui.ErrorLiveData
import app.api.headers.ApiRequestHeaders
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.converged.api.ApiCacheStore
import app.converged.api.DeviceRegistrar
import app.converged.api.TopUpApi

class TopUpViewModel(
    val topUpRepo: TopUpApi,
    val mainDispatcher: CoroutineDispatcher,
    val ioDispatcher: CoroutineDispatcher,
    val apiCacheRepo: ApiCacheStore,
    private val deviceRepo: DeviceRegistrar
) : ViewModel() {
    var topUpData: MutableLiveData<Resource<TopUpResponse>> = MutableLiveData()

    /**
     * The work is split across two scopes: the network call runs in ioScope and LiveData updates
     * run in uiScope.
     */
    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)

    fun requestTopUp(url: String, mobileAuthData: MobileAuthData?, cardInfo: CardInfo?, cvv: String?, amountInPounds: Int?) {
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())

        // Loading is posted only after the inputs are checked, so it is posted only when a request
        // follows.

        if (mobileAuthData != null && cardInfo?.cardToken != null && !cvv.isNullOrEmpty() && amountInPounds != null) {
            topUpData.value = Resource.Companion.loading()
            val request = TopUpRequest(
                mobileAuthData.origin,
                mobileAuthData.msisdn,
                mobileAuthData.token,
                mobileAuthData.clientIP,
                otoken = mobileAuthData.token,
                amountInPence = amountInPounds * 100,
                cvv = cvv,
                cardToken = cardInfo.cardToken
            )

            ioScope.launch {
                val response = topUpRepo.postTopUp(headers, request, url)

                if (response.isSuccessful) {
                    uiScope.launch {
                        topUpData.value = response
                        // The API cache is cleared only after a success, in the same main-thread
                        // block that publishes the response.
                        apiCacheRepo.clearAll()
                    }
                } else {
                    uiScope.launch {
                        // Declined payments and bad CVVs are shown on the top-up screen; other errors go to the global handler.
                        if (response.errorCode() == ErrorCode.PAYMENT_DECLINED || response.errorCode() == ErrorCode.INVALID_CVV) {
                            topUpData.value = response
                        } else {
                            ErrorLiveData.setError(response)
                        }
                    }
                }
            }
        }
    }
}

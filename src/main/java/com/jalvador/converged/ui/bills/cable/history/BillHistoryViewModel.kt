/*
 * Loads the cable bill history and publishes it to observers. getBillHistory sets a loading state,
 * then refreshes the OAuth token and calls the bill API on the IO dispatcher. It hands the
 * response back to the main dispatcher before touching LiveData. Successful responses and 404
 * responses go to this model's LiveData, while other failures and a missing token go to the shared
 * ErrorLiveData. The model owns both coroutine scopes, and onCleared cancels them.
 */
package com.jalvador.converged.ui.bills.cable.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.bill.BillHistory
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger
import app.api.headers.ApiRequestHeaders
import app.converged.api.BillApi
import app.converged.api.OAuthTokenService

class BillHistoryViewModel(dependencyInjector: DependencyInjector) : ViewModel() {
    private val cableViewBillRepo: BillApi = dependencyInjector.getCableViewBillRepository()
    private val mainDispatcher: CoroutineDispatcher = dependencyInjector.getMainScope()
    private val ioDispatcher: CoroutineDispatcher = dependencyInjector.getIoScope()
    private val authRepo: OAuthTokenService = dependencyInjector.getAuthenticationRepo()
    /**
     * These scopes are created here rather than taken from the ViewModel, so they live until
     * onCleared cancels them.
     */
    private val ioScope: CoroutineScope = CoroutineScope(ioDispatcher)
    private val uiScope: CoroutineScope = CoroutineScope(mainDispatcher)
    private val _billHistoryData: MutableLiveData<Resource<BillHistory>> = MutableLiveData()

    fun getBillHistory() {
        // LiveData.value may only be set on the main thread, so getBillHistory must be called from
        // the main thread.
        _billHistoryData.value = Resource.loading()

        ioScope.launch {
            val authToken = authRepo.refreshOAuthToken().data?.access_token
            // With no token, the error goes to the shared channel, and the history data stays in
            // the loading state set above.
            val nonNullToken = authToken ?: run {
                Logger.log("Null persisted OAuthToken access token")
                ErrorLiveData.setError(
                    Resource.error(ErrorResponse(ErrorCode.GENERIC))
                )
                return@launch
            }

            val billHistoryResponse = cableViewBillRepo.getBillHistory(
                ApiRequestHeaders.getCableBillHistoryUrl(),
                ApiRequestHeaders.buildAuthHeaders(nonNullToken, "transactionID")
            )

            // The result is switched to the main dispatcher because setting LiveData.value from
            // the IO thread would throw.
            uiScope.launch {
                if (billHistoryResponse.isSuccessful) {
                    _billHistoryData.value = billHistoryResponse
                } else if (billHistoryResponse.errorCode() == ErrorCode.HTTP404) {
                    _billHistoryData.value = billHistoryResponse
                } else {
                    ErrorLiveData.setError(billHistoryResponse)
                }
            }
        }
    }

    /**
     * Exposes a read-only view so that only this model can change the data.
     */
    fun getBillHistoryData(): LiveData<Resource<BillHistory>> = _billHistoryData

    override fun onCleared() {
        super.onCleared()
        // After cancellation, a request still running posts nothing, because its launch on the UI
        // scope does not run.
        ioScope.cancel()
        uiScope.cancel()
    }
}

/*
 * Gets a JWT for the EvdeDex service and hands the response to observers of webTokenObject.
 * generateEvdeDexToken refreshes the OAuth token and builds dashboard headers on the IO scope,
 * then calls generateJwt with the URL path. The response is posted from the main scope. The latest
 * coroutine is kept in job so that cancel can stop it.
 */
package com.jalvador.converged.ui.contactus

import androidx.lifecycle.ViewModel
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.evdedex.GenerateJSONWebTokenObject
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.util.SingleLiveEvent
import com.jalvador.converged.util.evdedex.VMFirebaseEvdedex
import app.api.headers.ApiRequestHeaders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import app.converged.api.EvdeDexTokenApi

class VMEvdeDexViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    private val firebaseEvdeDexRepo: EvdeDexTokenApi = dependencyInjector.getFirebaseEvdeDexRepo()
    private val mainDispatcher = dependencyInjector.getMainScope()
    private val ioDispatcher = dependencyInjector.getIoScope()
    private val authRepo = dependencyInjector.getAuthenticationRepo()
    private var job: Job? = null

    val webTokenObject = SingleLiveEvent<Resource<GenerateJSONWebTokenObject>>()

    /**
     * Does nothing if no request has started. Only the most recent launch is cancelled, because
     * each call to generateEvdeDexToken overwrites job.
     */
    fun cancel() {
        job?.let {
            Logger.log("EvdeDex -> cancelling")
            it.cancel()
        }
    }

    fun generateEvdeDexToken(urlMap: Map<String, String>, isProduction: Boolean) {

        Logger.log("generateEvdeDexToken() %s", isProduction)

        // Without a "FirebaseEvdeDex" entry no request is made and webTokenObject is never set.
        val path = urlMap["FirebaseEvdeDex"] ?: return
        // The authentication request is built before launching, so production or non-production is
        // fixed when the call is made.
        val lpAuthenticationRequest = VMFirebaseEvdedex.getLPAuthenticationRequest(isProduction)

        job = CoroutineScope(ioDispatcher).launch {

            // If the refresh returns no access token, the coroutine ends and webTokenObject stays
            // unchanged.
            val accessToken = authRepo.refreshOAuthToken().data?.access_token ?: return@launch

            val headers = ApiRequestHeaders.transactionDashboardHeaders(accessToken)

            val tokenResult = firebaseEvdeDexRepo.generateJwt(headers, lpAuthenticationRequest, path)
            
            // Both branches post the response, so observers get failures too and must check
            // isSuccessful themselves.
            if (tokenResult.isSuccessful) {
                CoroutineScope(mainDispatcher).launch {
                    webTokenObject.value = tokenResult
                }
            } else {
                CoroutineScope(mainDispatcher).launch {
                    webTokenObject.value = tokenResult
                }
            }
        }
    }
}

/*
 * Holds the latest mobile-auth Resource in a replaying shared flow and refreshes it through an
 * AuthRefresher on the given dispatcher. A refresh snapshots the last replayed value, emits
 * loading, then emits the refresher's result, or the snapshot if the call throws. clear() resets
 * the value to null.
 */
package com.jalvador.converged.ui.mainactivity.auth

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.withContext

internal class MobileAuthRefreshUseCase (
    private val mobileAuthRefresher: AuthRefresher,
    private val logMobileAuthResourceSuccess: () -> Unit,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main
) {

    /**
     * A replay of one with DROP_OLDEST keeps only the newest value, so emit never suspends and
     * tryEmit never fails.
     */
    private val mobileAuthMutableFlow : MutableSharedFlow<Resource<MobileAuthData>?> = MutableSharedFlow(
        FLOW_REPLAY,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val mobileAuthFlow : SharedFlow<Resource<MobileAuthData>?> = mobileAuthMutableFlow.asSharedFlow()

    // Any exception from the call yields the fallback resource instead.
    private suspend fun <T> tryResourceCall(
        resourceCall : suspend () -> Resource<T>,
        fallbackResource : Resource<T>? = null,
        onResourceSuccess : () -> Unit
    ): Resource<T>? =
        try {
            val result = resourceCall()
            // Only successful results fire the callback; unsuccessful ones are still returned
            // unchanged.
            if (result.isSuccessful){
                onResourceSuccess()
            }
            result
        } catch (exception: Exception) {
            fallbackResource
        }

    fun clear() {
        mobileAuthMutableFlow.tryEmit(null)
    }

    fun getMobileAuthFlow() = mobileAuthFlow

    suspend fun refreshMobileAuth() {
        withContext(dispatcher){
            // This needs an earlier emission such as clear(), because last() throws on an empty
            // replay cache; the snapshot restores the value if the refresh throws.
            val resource = mobileAuthMutableFlow.replayCache.last()
            mobileAuthMutableFlow.emit(Resource.loading())
            mobileAuthMutableFlow.emit(
                tryResourceCall(
                    resourceCall = mobileAuthRefresher::refreshAuthToken,
                    fallbackResource = resource,
                    onResourceSuccess = logMobileAuthResourceSuccess
                )
            )
        }
    }

    private companion object {
        const val FLOW_REPLAY = 1
    }
}

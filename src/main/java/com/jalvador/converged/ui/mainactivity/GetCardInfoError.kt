/*
 * Suspend block that publishes a failed card-info Resource to the shared ErrorLiveData so the
 * error is shown to the user.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.ui.ErrorLiveData
import kotlinx.coroutines.CoroutineScope

internal class GetCardInfoError(
    private val response: Resource<CardInfo>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        ErrorLiveData.setError(response)
    }
}

/*
 * Suspend block that saves fetched card info to the DAO and the API cache, then publishes the
 * response to the view model's LiveData.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import kotlinx.coroutines.CoroutineScope

internal class GetCardInfoSave(
    private val viewModel: MainActivityViewModel,
    private val cardInfo: CardInfo,
    private val response: Resource<CardInfo>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        viewModel.cardInfoDao.insertItem(cardInfo)
        viewModel.apiCacheRepo.setCardInfo(cardInfo)
        // Observers are told only after both stores are written.
        viewModel.cardInfoData.value = response
    }
}

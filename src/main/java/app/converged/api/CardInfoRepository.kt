/*
 * Passes card-info requests, with their headers, body map and caller-supplied URL, straight to the
 * injected api.CardInfoApi.
 */
package app.converged.api

import api.CardInfoApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.cardinfo.CardInfo

class CardInfoRepository(private val getCardInfoApi: CardInfoApi) : app.converged.api.CardInfoApi {
    /**
     * Resource<out CardInfo> lets the returned Resource carry any CardInfo subtype.
     */
    override suspend fun getCardInfo(
        headers: Map<String, String>,
        body: Map<String, String>,
        url: String
    ): Resource<out CardInfo> {

        return getCardInfoApi.fetchCardInfo(headers, body, url)
    }
}

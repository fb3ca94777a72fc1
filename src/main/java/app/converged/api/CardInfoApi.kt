/*
 * Suspend call that sends headers and a parameter map to a caller-given URL, returning card info
 * in a Resource.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.cardinfo.CardInfo

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface CardInfoApi {
    suspend fun getCardInfo(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, String>,
        @Url url: String
    ): Resource<CardInfo>
}

/*
 * Declares one POST call that sends headers and a string-map body to a caller-supplied URL and
 * returns card info wrapped in Resource.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface CardInfoApi {
    @POST
    suspend fun fetchCardInfo(@HeaderMap headers: Map<String, String>, @Body params: Map<String, String>, @Url url: String): Resource<CardInfo>
}

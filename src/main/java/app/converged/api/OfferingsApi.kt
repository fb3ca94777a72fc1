/*
 * Declares four suspend offering calls, each taking a header map, a typed request body and a full
 * URL from the caller. Two take the same OfferingsRequest and return OfferingsResponse; the other
 * two take primary-offering bodies and return PrimaryOfferingsResponse.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.offerings.OfferingsRequest
import com.jalvador.converged.model.mobile.offerings.OfferingsResponse
import com.jalvador.converged.model.mobile.offerings.PrimaryOfferingRequestBody
import com.jalvador.converged.model.mobile.offerings.PrimaryOfferingsResponse
import com.jalvador.converged.model.mobile.offerings.SelectedPrimaryOfferingRequestBody
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface OfferingsApi {

    suspend fun fetchOfferings(
        @HeaderMap headers: Map<String, String>,
        @Body offeringsRequest: OfferingsRequest,
        @Url url: String
    ): Resource<out OfferingsResponse>

    /**
     * Has the same parameters and result type as fetchOfferings; the two differ only by name.
     */
    suspend fun refreshOfferings(
        @HeaderMap headers: Map<String, String>,
        @Body offeringsRequest: OfferingsRequest,
        @Url url: String
    ): Resource<out OfferingsResponse>

    /**
     * Returns Resource<PrimaryOfferingsResponse> without the out projection used by the first two
     * calls.
     */
    suspend fun fetchSelectedPrimaryOfferings(
        @HeaderMap headers: Map<String, String>,
        @Body body: SelectedPrimaryOfferingRequestBody,
        @Url url: String
    ): Resource<PrimaryOfferingsResponse>

    suspend fun fetchPrimaryOfferings(
        @HeaderMap headers: Map<String, String>,
        @Body body: PrimaryOfferingRequestBody,
        @Url url: String
    ): Resource<PrimaryOfferingsResponse>
}

/*
 * Retrofit endpoints for fetching offerings, both the general list and the primary offerings. All
 * four are POSTs whose target comes entirely from the caller's @Url argument, with headers passed
 * per call and results wrapped in Resource.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.offerings.OfferingsRequest
import com.jalvador.converged.model.mobile.offerings.OfferingsResponse
import com.jalvador.converged.model.mobile.offerings.PrimaryOfferingRequestBody
import com.jalvador.converged.model.mobile.offerings.PrimaryOfferingsResponse
import com.jalvador.converged.model.mobile.offerings.SelectedPrimaryOfferingRequestBody
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface OfferingsApi {
    @POST
    suspend fun getOfferings(
        @HeaderMap headers: Map<String, String>,
        @Body offeringsRequest: OfferingsRequest,
        @Url url: String
    ): Resource<OfferingsResponse>

    /**
     * Has the same parameters and result type as getOfferings, so only the url the caller passes
     * separates a refresh from a plain fetch.
     */
    @POST
    suspend fun refreshOfferings(
        @HeaderMap headers: Map<String, String>,
        @Body offeringsRequest: OfferingsRequest,
        @Url url: String
    ): Resource<OfferingsResponse>

    @POST
    suspend fun getPrimaryOfferings(
        @HeaderMap headers: Map<String, String>,
        @Body offeringRequestBody: PrimaryOfferingRequestBody,
        @Url url: String
    ): Resource<PrimaryOfferingsResponse>

    /**
     * Returns the same PrimaryOfferingsResponse type as getPrimaryOfferings but takes a
     * SelectedPrimaryOfferingRequestBody.
     */
    @POST
    suspend fun getSelectedPrimaryOffering(
        @HeaderMap headers: Map<String, String>,
        @Body offeringRequestBody: SelectedPrimaryOfferingRequestBody,
        @Url url: String
    ): Resource<PrimaryOfferingsResponse>
}

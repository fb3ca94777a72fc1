/*
 * Serves offering lookups by forwarding each call's headers, request body and URL unchanged to the
 * api.OfferingsApi held in offeringsApi, returning its Resource directly. The four calls map one
 * to one: fetchOfferings to getOfferings, fetchPrimaryOfferings to getPrimaryOfferings,
 * fetchSelectedPrimaryOfferings to getSelectedPrimaryOffering, and refreshOfferings to
 * refreshOfferings.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.offerings.OfferingsRequest
import com.jalvador.converged.model.mobile.offerings.OfferingsResponse
import com.jalvador.converged.model.mobile.offerings.PrimaryOfferingRequestBody
import com.jalvador.converged.model.mobile.offerings.PrimaryOfferingsResponse
import com.jalvador.converged.model.mobile.offerings.SelectedPrimaryOfferingRequestBody
import api.OfferingsApi

import retrofit2.http.Body

/**
 * Two types share the simple name OfferingsApi. The imported one is the delegate, so the
 * implemented contract is written with its full package name to tell them apart.
 */
class OfferingsRepository(private var offeringsApi: OfferingsApi) : app.converged.api.OfferingsApi {
    override suspend fun fetchOfferings(
        headers: Map<String, String>,
        offeringsRequest: OfferingsRequest,
        url: String
    ): Resource<OfferingsResponse> {
        return offeringsApi.getOfferings(headers, offeringsRequest, url)
    }

    override suspend fun fetchPrimaryOfferings(
        headers: Map<String, String>,
        primaryOfferingRequestBody: PrimaryOfferingRequestBody,
        url: String
    ): Resource<PrimaryOfferingsResponse> {
        return offeringsApi.getPrimaryOfferings(headers, primaryOfferingRequestBody, url)
    }

    override suspend fun fetchSelectedPrimaryOfferings(
        headers: Map<String, String>,
        body: SelectedPrimaryOfferingRequestBody,
        url: String
    ): Resource<PrimaryOfferingsResponse> {
        return offeringsApi.getSelectedPrimaryOffering(headers, body, url)
    }

    override suspend fun refreshOfferings(
        headers: Map<String, String>,
        @Body offeringsRequest: OfferingsRequest,
        url: String
    ): Resource<OfferingsResponse> {
        return offeringsApi.refreshOfferings(headers, offeringsRequest, url)
    }
}

/*
 * Implements this package's RoamingProfileApi by delegating to the imported api.RoamingProfileApi,
 * passing headers, urlMap and a nullable accountId through unchanged.
 */
package app.converged.api

import api.RoamingProfileApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.roaming.RoamingProfileModel

class RoamingRepository(private val roamingApi: RoamingProfileApi) : app.converged.api.RoamingProfileApi {
    override suspend fun fetchRoamingProfile(
        headers: Map<String, String>,
        urlMap: Map<String, String>,
        accountId: String?
    ): Resource<out RoamingProfileModel> = roamingApi.getRoamingProfile(headers, urlMap, accountId)
}

/*
 * Declares one suspend call that fetches the roaming profile with a header map, a string map body
 * and a URL.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.roaming.RoamingProfileModel
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface RoamingProfileApi {
    suspend fun fetchRoamingProfile(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>,
        @Url url: String?
    ): Resource<RoamingProfileModel>
}

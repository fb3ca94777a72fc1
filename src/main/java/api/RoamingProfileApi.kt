/*
 * Retrofit POST that sends a string map as the body and returns a RoamingProfileModel. Unlike the
 * sibling interfaces, its url parameter is typed nullable.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.roaming.RoamingProfileModel
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface RoamingProfileApi {
    @POST
    suspend fun getRoamingProfile(
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, String>,
        @Url url: String?
    ): Resource<RoamingProfileModel>
}

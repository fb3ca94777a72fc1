/*
 * Declares one GET call that fetches the dashboard from a caller-built URL, which is passed before
 * the headers.
 */
package api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.user.Dashboard
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface DashboardApi {
    @GET
    suspend fun fetchDashboard(@Url url: String, @HeaderMap headers: Map<String, String>): Resource<Dashboard>
}

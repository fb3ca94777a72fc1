/*
 * Forwards dashboard fetches to the injected api.DashboardApi, keeping the URL-then-header
 * argument order, and returns the Resource untouched.
 */
package app.converged.api

import api.DashboardApi
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.user.Dashboard

open class DashboardRepository(private val cableDashboardApi: DashboardApi) : app.converged.api.DashboardApi {
    override suspend fun getDashboard(url: String, header: Map<String, String>): Resource<Dashboard> {
        return cableDashboardApi.fetchDashboard(url, header)
    }
}

/*
 * Suspend call loading the dashboard from a path and a query map.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.user.Dashboard

interface DashboardApi {
    suspend fun getDashboard(path: String, query: Map<String, String>): Resource<Dashboard>
}

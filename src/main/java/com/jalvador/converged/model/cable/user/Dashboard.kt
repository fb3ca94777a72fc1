/*
 * Top-level Gson wrapper whose single field is read from the JSON key DashboardResponse.
 */
package com.jalvador.converged.model.cable.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Dashboard {
    @Expose
    @SerializedName("DashboardResponse")
    var dashboardResponse: DashboardResponse? = null
}

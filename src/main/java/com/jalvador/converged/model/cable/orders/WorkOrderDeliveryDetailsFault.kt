/*
 * Gson model of a single fault. Each field is a nullable string that stays null when absent from
 * the JSON.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class WorkOrderDeliveryDetailsFault {
    @Expose
    var code: String? = null

    @Expose
    var description: String? = null

    @Expose
    var type: String? = null

    @Expose
    var severity: String? = null

    @Expose
    var sourceSystem: String? = null
}

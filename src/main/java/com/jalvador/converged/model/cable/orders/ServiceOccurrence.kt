/*
 * Serializable model that pairs a resource occurrence with its list of work order services.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class ServiceOccurrence: Serializable {
    @Expose var resourceOccurrence: String? = null
    @Expose var service: List<WorkOrderService>? = null

    /**
     * Renders the list through each WorkOrderService's own toString; a null field prints as
     * "null".
     */
    override fun toString(): String {
        return "ServiceOccurrence(resourceOccurrence=$resourceOccurrence, service=$service)"
    }

}

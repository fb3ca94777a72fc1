/*
 * Groups the service occurrences of a work order under one category code and description. It is
 * mutable and mapped through @Expose like the work order service.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import java.io.Serializable

class WorkOrderServiceCategory(@Expose var serviceCategoryCode: String? = null,
                           @Expose var serviceCategoryDescription: String? = null,
                           @Expose var serviceOccurrence: List<ServiceOccurrence>? = null) : Serializable {

    /**
     * The occurrence list prints through List.toString, so null shows as "null".
     */
    override fun toString(): String {
        return "WorkOrderServiceCategory(serviceCategoryCode=$serviceCategoryCode, " +
                "serviceCategoryDescription=$serviceCategoryDescription, " +
                "serviceOccurrence=$serviceOccurrence)"
    }
}

/*
 * Package group and package codes of a work order, each with a description; all four are nullable
 * strings.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import java.io.Serializable

class WorkOrderPackage : Serializable {
    @Expose
    var packageGroupCode: String? = null

    @Expose
    var packageGroupCodeDescription: String? = null

    @Expose
    var packageCode: String? = null

    @Expose
    var packageCodeDescription: String? = null
}

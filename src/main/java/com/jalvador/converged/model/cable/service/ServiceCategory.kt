/*
 * Wraps a ServiceCategoryCode under the key "serviceCategory", giving the nested shape
 * {serviceCategory: {serviceCategoryCode: ...}}.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceCategory {

    @Expose
    @SerializedName("serviceCategory")
    public var serviceCategory: ServiceCategoryCode? = null
}

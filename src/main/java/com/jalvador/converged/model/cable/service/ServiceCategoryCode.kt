/*
 * Innermost part of a service category: the code string under the JSON key "serviceCategoryCode".
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceCategoryCode {
    @Expose
    @SerializedName("serviceCategoryCode")
    public var serviceCategoryCode: String? = null
}

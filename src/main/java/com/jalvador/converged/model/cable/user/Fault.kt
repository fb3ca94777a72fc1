/*
 * One Gson-mapped fault entry: code, description, severity, type, source system and a nested list
 * of FaultDetail items.
 */
package com.jalvador.converged.model.cable.user

import com.google.gson.annotations.Expose

import java.io.Serializable

class Fault : Serializable {
    @Expose
    var code: String? = null

    @Expose
    var description: String? = null

    @Expose
    var faultDetail: List<FaultDetail>? = null

    @Expose
    var severity: String? = null

    @Expose
    var type: String? = null

    @Expose
    var sourceSystem: String? = null
}

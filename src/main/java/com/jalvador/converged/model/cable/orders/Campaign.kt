/*
 * Serializable, Gson-exposed campaign record: a code and a group code, each with its description,
 * all nullable strings defaulting to null.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class Campaign : Serializable {

    @Expose
    var campaignCode: String? = null

    @Expose
    var campaignCodeDescription: String? = null

    @Expose
    var campaignGroupCode: String? = null

    @Expose
    var campaignGroupCodeDescription: String? = null
}

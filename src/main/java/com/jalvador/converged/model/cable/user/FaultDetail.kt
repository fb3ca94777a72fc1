package com.jalvador.converged.model.cable.user

import com.google.gson.annotations.Expose

import java.io.Serializable

/**
 * One detail of a fault the account APIs report.
 */
class FaultDetail : Serializable {
    @Expose
    var code: String? = null

    @Expose
    var description: String? = null
}

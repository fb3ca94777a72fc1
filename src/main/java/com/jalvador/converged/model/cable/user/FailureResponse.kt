/*
 * Gson-mapped failure body holding a nullable list of faults.
 */
package com.jalvador.converged.model.cable.user

import com.google.gson.annotations.Expose

import java.io.Serializable

class FailureResponse : Serializable {
    @Expose
    var fault: List<Fault>? = null
}

/*
 * One fault entry from the self-care service: code, description, severity, type and source system,
 * all optional strings matched by field name.
 */
package com.jalvador.converged.model.cable.service

import com.google.gson.annotations.Expose

class SelfCareFault {
    @Expose
    var code: String? = null
    @Expose
    var description: String? = null
    @Expose
    var severity: String? = null
    @Expose
    var sourceSystem: String? = null
    @Expose
    var sourceSystemDetail: String? = null
    @Expose
    var type: String? = null

}

/*
 * Holds one fault entry from a failed token response; each field is a nullable string that stays
 * null when its key is absent.
 */
package com.jalvador.converged.model.evdedex

import com.google.gson.annotations.Expose

class GenerateJSONWebTokenFault {

    @Expose
    var code: String? = null
    @Expose
    var type: String? = null
    @Expose
    var severity: String? = null
    @Expose
    var description: String? = null
    @Expose
    var sourceSystem: String? = null

}

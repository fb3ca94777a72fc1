/*
 * Holds the string fields of a token-generation request, which LPAuthenticationRequest nests under
 * its own key.
 */
package com.jalvador.converged.model.evdedex

import com.google.gson.annotations.Expose

class GenerateJSONWebTokenRequest {

    @Expose
    var subject: String? = null
    @Expose
    var interactionContext: String? = null
    @Expose
    var additionalInfo: String? = null

}

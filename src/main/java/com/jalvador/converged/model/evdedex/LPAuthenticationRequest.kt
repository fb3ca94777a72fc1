/*
 * Wraps the token request under the GenerateJSONWebTokenRequest JSON key.
 */
package com.jalvador.converged.model.evdedex

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LPAuthenticationRequest {

    @SerializedName("GenerateJSONWebTokenRequest")
    @Expose
    var generateJSONWebTokenRequest: GenerateJSONWebTokenRequest? = null

    /**
     * This field is Java-transient, so Gson leaves the flag out of the JSON.
     */
    @Transient var refreshRequest: Boolean = false

}

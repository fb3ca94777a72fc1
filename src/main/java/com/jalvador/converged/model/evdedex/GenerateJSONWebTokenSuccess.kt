/*
 * Carries the issued token string from a successful generation response.
 */
package com.jalvador.converged.model.evdedex

import com.google.gson.annotations.Expose

class GenerateJSONWebTokenSuccess {

    @Expose
    var token: String? = null

}

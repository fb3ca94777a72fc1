/*
 * Outermost Gson wrapper that maps the GenerateJSONWebTokenResponse JSON key onto the response
 * object.
 */
package com.jalvador.converged.model.evdedex

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GenerateJSONWebTokenObject {

    @Expose
    @SerializedName("GenerateJSONWebTokenResponse")
    var generateJSONWebTokenResponse: GenerateJSONWebTokenResponse? = null

}

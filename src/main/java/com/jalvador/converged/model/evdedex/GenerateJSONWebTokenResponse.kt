/*
 * Gson fills success or failure from the matching JSON keys, and a branch whose key is absent
 * stays null.
 */
package com.jalvador.converged.model.evdedex

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GenerateJSONWebTokenResponse {

    @SerializedName("success")
    @Expose
    var success: GenerateJSONWebTokenSuccess? = null
    @Expose
    var failure: GenerateJSONWebTokenFailure? = null

}

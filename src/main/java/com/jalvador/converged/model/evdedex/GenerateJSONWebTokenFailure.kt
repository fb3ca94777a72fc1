/*
 * Gson shape for the list of faults returned when token generation fails.
 */
package com.jalvador.converged.model.evdedex

import com.google.gson.annotations.Expose

class GenerateJSONWebTokenFailure {

    @Expose
    var fault: ArrayList<GenerateJSONWebTokenFault>? = null
    

}

package com.jalvador.converged.model.evdedex

import com.google.gson.annotations.Expose

class GenerateJSONWebTokenObject {

    @Expose
    var GenerateJSONWebTokenResponse: GenerateJSONWebTokenResponse? = null

}

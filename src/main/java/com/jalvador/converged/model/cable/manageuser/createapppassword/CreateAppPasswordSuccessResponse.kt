/*
 * Middle layer of that reply, mapping the "success" key to the password data; its default gives an
 * empty object when the key is absent.
 */
package com.jalvador.converged.model.cable.manageuser.createapppassword

import com.google.gson.annotations.SerializedName

data class CreateAppPasswordSuccessResponse(
    @SerializedName("success")
    var data : CreateAppPasswordDataResponse = CreateAppPasswordDataResponse()
)

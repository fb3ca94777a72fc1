/*
 * Outermost layer of the create-app-password reply: the "CreateAppPasswordResponse" key wraps a
 * success object, which wraps the password.
 */
package com.jalvador.converged.model.cable.manageuser.createapppassword

import com.google.gson.annotations.SerializedName

data class CreateAppPasswordResponse(
    @SerializedName("CreateAppPasswordResponse")
    var response : CreateAppPasswordSuccessResponse = CreateAppPasswordSuccessResponse()
)

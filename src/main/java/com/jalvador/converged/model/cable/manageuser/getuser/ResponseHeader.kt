/*
 * Holds the response header's id, which Gson reads from the key "id".
 */
package com.jalvador.converged.model.cable.manageuser.getuser

data class ResponseHeader(
    val id: String
)

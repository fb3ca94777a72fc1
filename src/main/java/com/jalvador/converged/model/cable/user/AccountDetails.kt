/*
 * Holds an account's suspension flag and status code as mapped by Gson, plus two flags that carry
 * no @Expose annotation.
 */
package com.jalvador.converged.model.cable.user

import com.google.gson.annotations.Expose

import java.io.Serializable

class AccountDetails : Serializable {
    @Expose
    var accountSuspended: Boolean = false

    @Expose
    var statusCode: String? = null

    var isOomph: Boolean = false
    var isOomphUltimate: Boolean = false
}

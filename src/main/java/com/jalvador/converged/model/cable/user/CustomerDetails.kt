/*
 * Gson-mapped customer names, with a full name derived from them.
 */
package com.jalvador.converged.model.cable.user

import com.google.gson.annotations.Expose

import java.io.Serializable

class CustomerDetails : Serializable {
    @Expose
    var firstname: String? = null

    @Expose
    var surname: String? = null

    /**
     * A null firstname becomes empty and a null surname is skipped, so a surname alone yields a
     * leading space.
     */
    val fullName: String
        get() {
            var name = firstname ?: ""
            if (surname != null) {
                name += " $surname"
            }
            return name
        }
}

/*
 * Holds one help entry parsed by Gson: an id, a name and a nullable flag marking it as a category.
 * The explicit accessors just pass values through.
 */
package com.jalvador.converged.model.help

import com.google.gson.annotations.Expose

class HelpCategory {
    @Expose
    var id: String? = null
        get() = field
        set(value) {
            field = value
        }

    @Expose
    var category: Boolean? = null
        get() = field
        set(value) {
            field = value
        }

    @Expose
    var name: String? = null
        get() = field
        set(value) {
            field = value
        }
}

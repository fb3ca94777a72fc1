/*
 * Gson container for the help_ids list of help categories.
 */
package com.jalvador.converged.model.help

import com.google.gson.annotations.Expose

class HelpCategories {
    @Expose
    var help_ids: List<HelpCategory>? = null
        set
        get

}

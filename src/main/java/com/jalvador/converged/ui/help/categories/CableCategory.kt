/*
 * Maps one help entry from JSON through Gson. Every parameter has a default, so Kotlin gives the
 * class a no-arg constructor and Gson leaves absent fields at these defaults.
 */
package com.jalvador.converged.ui.help.categories

import com.google.gson.annotations.SerializedName

data class CableCategory(@SerializedName("id")
                         var id: String = "",
                         @SerializedName("category")
                         var category: Boolean = false,
                         @SerializedName("category_id")
                         var categoryId: String = "")

/*
 * Holds the Gson-mapped help_ids list; an empty list is the default when nothing is set.
 */
package com.jalvador.converged.ui.help.categories

import com.google.gson.annotations.SerializedName

data class CableCategoriesResponse(@SerializedName("help_ids")
                              var helpIds: List<CableCategory> = listOf())

/*
 * Total row count from the paging info, typed as a string rather than a number.
 */
package com.jalvador.converged.model.mobile.charges

import com.google.gson.annotations.SerializedName

data class PagingInfo(
    @SerializedName("totalRowNum")
    val totalRowNum: String
)

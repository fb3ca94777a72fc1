/*
 * Gson maps the JSON callDetails array to recentCharges and keeps the paging info, which may be
 * null.
 */
package com.jalvador.converged.model.mobile.charges

import com.google.gson.annotations.SerializedName

data class GetRecentChargesResponse(
    @SerializedName("callDetails")
    val recentCharges: List<RecentCharge>,
    @SerializedName("pagingInfo")
    val pagingInfo: PagingInfo?,
)

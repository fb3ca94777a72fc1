/*
 * Gson fills coverageMaps from the response's "coverage_maps" JSON array of entries.
 */
package com.jalvador.converged.model.more.coverage

import com.google.gson.annotations.SerializedName

data class CoverageResponse(

    @SerializedName("coverage_maps")
    val coverageMaps: List<CoverageMaps>
)

/*
 * Wraps a list of product usages, empty by default, for Gson.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

data class AppliedProductUsage(
    @Expose
    val productUsages: List<ProductUsage> = listOf()
)

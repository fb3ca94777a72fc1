/*
 * Top-level response whose Gson key is the capitalised ValueStatements, unlike the camelCase keys
 * elsewhere.
 */
package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class ValueStatementResponse (
    @SerializedName("ValueStatements")
    var valueStatements: List<ValueStatement> = emptyList()
)

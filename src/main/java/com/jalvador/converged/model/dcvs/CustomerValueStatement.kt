package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class CustomerValueStatement(
    @SerializedName("customerValueStatement")
    val customerValueStatement: List<ProductType> = listOf(),
    @SerializedName("statementDate")
    val statementDate: String = ""
)

/**
 * Returns true for an empty list. It also returns true when no product has any slot directive.
 */
private fun List<ProductType>.areSlotDirectivesEmpty(): Boolean {
    for (e in this) {
        if (!e.slotDirectives.isNullOrEmpty()) return false
    }
    return true
}

// The text is wrapped in one delimiter character on each side, which is stripped before the lookup
fun getServiceUsageSummaryValue(productType: ProductType, text: String): String {
    // Drops the first and last character, so "#usage#" becomes "usage". Text shorter than two
    // characters throws StringIndexOutOfBoundsException.
    val name = text.substring(1, text.length - 1)
    // If several entries share a name, the first one wins. No match yields "".
    return productType.serviceUsageSummary.firstOrNull {
        name == it.name
    }?.value ?: ""
}


/**
 * The banner shows only if at least one product has a non-empty slotDirectives.
 */
fun CustomerValueStatement.shouldShowDcvsBanner() = this.customerValueStatement.areSlotDirectivesEmpty().not()

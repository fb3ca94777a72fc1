/*
 * Immutable bundle of a SpendCap, an optional provider name and a modified flag.
 */
package com.jalvador.converged.model.mobile.capping

data class SpendControl(val spendCap: SpendCap, val provider: String?, val spendCapModified: Boolean) {
    companion object {
        const val PROVIDER_EE = "EE"
    }
}

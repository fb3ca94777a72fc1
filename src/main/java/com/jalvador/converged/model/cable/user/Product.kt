/*
 * One Gson-mapped product with classification, id and name, plus two known package ids and the
 * Core classification constant that ProductDetails uses.
 */
package com.jalvador.converged.model.cable.user

import com.google.gson.annotations.Expose

import java.io.Serializable

class Product : Serializable {

    enum class HorizonBoxCustomersPackageId(val code: String) {
        P118259("P118259"),
        P118260("P118260");

        companion object {
            /**
             * Matches the code exactly and case-sensitively, and returns null when no constant
             * matches.
             */
            fun from(findValue: String): HorizonBoxCustomersPackageId? =
                HorizonBoxCustomersPackageId.values().find { it.code == findValue }
        }
    }

    @Expose
    var classification: String? = null

    @Expose
    var productID: String? = null

    @Expose
    var productName: String? = null

    override fun toString() =
        "{productID: $productID, productName: $productName, classification: $classification}"

    companion object{
        const val PRODUCT_CORE = "Core"
    }
}

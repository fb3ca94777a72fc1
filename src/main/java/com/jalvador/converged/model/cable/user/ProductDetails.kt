/*
 * Groups the products of one service category and picks out the core product, whose classification
 * is exactly Core. Lists of ProductDetails can be sorted with compareTo, which puts broadband
 * first and TV before phone. isHorizonBoxCustomer looks only at the product list passed in by the
 * caller.
 */
package com.jalvador.converged.model.cable.user

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.user.Product.Companion.PRODUCT_CORE
import com.jalvador.converged.model.cable.user.ServiceCategoryType.Broadband
import com.jalvador.converged.model.cable.user.ServiceCategoryType.Phone
import com.jalvador.converged.model.cable.user.ServiceCategoryType.TV

import java.io.Serializable

import logging.Logger

class ProductDetails : Serializable, Comparable<ProductDetails> {
    @Expose
    var serviceCategoryCode: String? = null

    @Expose
    var product: List<Product> = emptyList()

    // Logs and returns null when there is no core product
    val coreProductId get() = try {
         product.first { it.classification == PRODUCT_CORE }.productID
    } catch (e: Exception) {
        Logger.error(e)
        null
    }

    /**
     * Unlike coreProductId, this throws NoSuchElementException when no product is classified Core.
     */
    val coreProductName get() = product.first { it.classification == PRODUCT_CORE }.productName

    /**
     * Products with a null productID are dropped from both id lists.
     */
    fun getCoreProductIdList() = product.filter { it.classification == PRODUCT_CORE }.mapNotNull { it.productID }

    fun getNonCoreProductIdList() = product.filter { it.classification != PRODUCT_CORE }.mapNotNull { it.productID }

    fun isHorizonBoxCustomer(products: List<Product>): Boolean {
        for (i in products.indices) {
            val productId = products[i].productID
            if (productId == Product.HorizonBoxCustomersPackageId.P118259.code ||
                productId == Product.HorizonBoxCustomersPackageId.P118260.code) {
                return true
            }
        }
        return false
    }

    /**
     * Example: D against C gives -1, C against T gives -1, and T against D gives 1. Two different
     * codes where neither is D and they are not the TV and phone pair compare as 0.
     */
    override fun compareTo(other: ProductDetails): Int =
        if (this.serviceCategoryCode == other.serviceCategoryCode) {
            0
        } else if (serviceCategoryCode == Broadband.code && other.serviceCategoryCode != Broadband.code) {
            -1
        } else if (serviceCategoryCode != Broadband.code && other.serviceCategoryCode == Broadband.code) {
            1
        } else if (serviceCategoryCode == TV.code && other.serviceCategoryCode == Phone.code) {
            -1
        } else if (serviceCategoryCode == Phone.code && other.serviceCategoryCode == TV.code) {
            1
        } else
            0
}

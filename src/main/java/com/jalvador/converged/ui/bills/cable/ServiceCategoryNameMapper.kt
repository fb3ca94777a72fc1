/*
 * Turns a product into its service category enum name, or an empty string when the code maps to no
 * category; a null code throws NullPointerException.
 */
package com.jalvador.converged.ui.bills.cable

import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.model.cable.user.ServiceCategoryType

internal object ServiceCategoryNameMapper : Function1<ProductDetails, CharSequence> {

    override fun invoke(productDetails: ProductDetails): CharSequence {
        val serviceCode = productDetails.serviceCategoryCode!!
        val productCategoryType = ServiceCategoryType.from(serviceCode)
        return productCategoryType?.name ?: ""
    }
}

/*
 * Gson model that names an order by its number and type code.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class OrderDetails {
    @Expose var orderNumber: String? = null
    @Expose var orderTypeCode: String? = null
}

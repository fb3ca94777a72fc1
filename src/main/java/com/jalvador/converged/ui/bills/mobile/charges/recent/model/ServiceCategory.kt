/*
 * Maps each service category to the string id compared against ChargeView.serviceCategory.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent.model

enum class ServiceCategory(val id: String) {
    DATA("DATA")
}

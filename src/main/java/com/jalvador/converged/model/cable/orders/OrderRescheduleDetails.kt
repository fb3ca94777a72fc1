/*
 * Serializable reschedule eligibility model; the primitives stay false and 0 when the JSON leaves
 * them out.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

import java.io.Serializable

class OrderRescheduleDetails : Serializable {
    @Expose var rescheduleAllowed: Boolean = false
    @Expose var reason: String? = null
    @Expose var reasonCode: Int = 0
}

/*
 * Enum with two constants, ORDERS and RESCHEDULE, in that ordinal order.
 */
package com.jalvador.converged.model.cable.orders

enum class OrderAPI {
    ORDERS, RESCHEDULE
}

/*
 * Enum of four constants, declared in ordinal order from NOT_DISPLAYED through IN_PAST.
 */
package com.jalvador.converged.model.cable.orders

enum class State {
    NOT_DISPLAYED, HAS_APPOINTMENTS, NO_APPOINTMENTS, IN_PAST
}

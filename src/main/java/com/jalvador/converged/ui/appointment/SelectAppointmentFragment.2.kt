package com.jalvador.converged.ui.appointment

import com.jalvador.converged.model.cable.orders.AppointmentAvailabilityHolder

/** Adds the items whose date is not yet in this list, then keeps the list ordered by date. */
public fun
    MutableList<AppointmentAvailabilityHolder>.addUniqueValues(newItems:MutableList<AppointmentAvailabilityHolder>) {

    // Each accepted item joins this list before the next one is checked, so same-date duplicates
    // inside newItems are also dropped.
    newItems.forEach { suggestedAppointment ->
        var suggestedAppointmentExist = false
        if (isNotEmpty()) forEach {
            if (it.date.isEqual(suggestedAppointment.date)) {
                suggestedAppointmentExist = true
                // This ends only the current inner call. The scan goes on, but the flag stays
                // true.
                return@forEach
            }
        }
        if (!suggestedAppointmentExist) add(suggestedAppointment)
    }

    // Sorts ascending by date. Lists of zero or one item are left as they are.
    if (size > 1) sortWith(Comparator { e1, e2 -> compareValues(e1.date, e2.date) })
}

/*
 * Pairs a LocalDate with its availability list and a mutable display State, which defaults to
 * NOT_DISPLAYED.
 */
package com.jalvador.converged.model.cable.orders

import org.threeten.bp.LocalDate

data class AppointmentAvailabilityHolder(val date: LocalDate, var appointmentAvailabilityList: List<AppointmentAvailability>?, var state: State = State.NOT_DISPLAYED)

/*
 * Null-safe reads on work orders: the appointment under a work order's details, whether a detail
 * lists a given service category code, and an appointment's time range as text.
 */
package com.jalvador.converged.util

import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.cable.orders.WorkOrderAppointment
import com.jalvador.converged.model.cable.orders.WorkOrderDetail

fun WorkOrder.getDetailAppointment(): WorkOrderAppointment? = this.details?.workOrderDetail?.appointment

/**
 * True as soon as one category has code D; a null category list gives false. hasPhone and hasTv do
 * the same with T and C.
 */
fun WorkOrderDetail.hasBroadband(): Boolean {
    serviceCategory?.forEach {
        if (it.serviceCategoryCode == "D") {
            return true
        }
    }
    return false
}

fun WorkOrderDetail.hasPhone(): Boolean {
    serviceCategory?.forEach {
        if (it.serviceCategoryCode == "T") {
            return true
        }
    }
    return false
}

fun WorkOrderDetail.hasTv(): Boolean {
    serviceCategory?.forEach {
        if (it.serviceCategoryCode == "C") {
            return true
        }
    }
    return false
}

/**
 * Produces "start - end"; StringBuilder writes a null time-slot object or time as the text null.
 */
fun WorkOrderAppointment.totalTimeSlots() = StringBuilder().append(timeSlotDetails?.appointmentStartTime).append(" - ").append(timeSlotDetails?.appointmentEndTime).toString()

/*
 * Appointment timeslot model with value-based equality over all six fields, so two separately
 * built instances with the same values compare equal and hash alike. Because every field is a
 * mutable var, changing one after the object is stored in a hash-based collection changes its
 * hash.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class OrderAppointment {
    @Expose var timeslotCode: String? = null
    @Expose var timeSlotDetails: TimeSlotDetails? = null
    @Expose var timeslotAllocatedQuota: String? = null
    @Expose var timeslotRemainingQuota: String? = null
    @Expose var associatedOrderRescheduleRequired: Boolean = false
    @Expose var appointmentPriority: Boolean = false

    /**
     * Equal only when the runtime classes match exactly, so a subclass instance never equals an
     * OrderAppointment; timeSlotDetails is compared through that type's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as OrderAppointment
        if (timeslotCode != other.timeslotCode) return false
        if (timeSlotDetails != other.timeSlotDetails) return false
        if (timeslotAllocatedQuota != other.timeslotAllocatedQuota) return false
        if (timeslotRemainingQuota != other.timeslotRemainingQuota) return false
        if (associatedOrderRescheduleRequired != other.associatedOrderRescheduleRequired) return false
        if (appointmentPriority != other.appointmentPriority) return false
        return true
    }

    /**
     * Folds the same fields that equals uses with a factor of 31, with null adding 0; with every
     * field null and both flags false this gives 1237, then 31*1237+1237 = 39584.
     */
    override fun hashCode(): Int {
        var result = timeslotCode?.hashCode() ?: 0
        result = 31 * result + (timeSlotDetails?.hashCode() ?: 0)
        result = 31 * result + (timeslotAllocatedQuota?.hashCode() ?: 0)
        result = 31 * result + (timeslotRemainingQuota?.hashCode() ?: 0)
        result = 31 * result + associatedOrderRescheduleRequired.hashCode()
        result = 31 * result + appointmentPriority.hashCode()
        return result
    }
}

/*
 * Gson model of one reschedule fault; all five fields, severity and type included, are nullable
 * free-form strings.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class RescheduleWorkOrderFault {
    @Expose var code: String? = null
    @Expose var description: String? = null
    @Expose var severity: String? = null
    @Expose var sourceSystem: String? = null
    @Expose var type: String? = null
}

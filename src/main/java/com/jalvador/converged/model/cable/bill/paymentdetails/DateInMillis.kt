/*
 * Wraps a bill date as a nullable millisecond count.
 */
package com.jalvador.converged.model.cable.bill.paymentdetails

import com.google.gson.annotations.Expose

class DateInMillis {

    @Expose
    var milliseconds: Long? = null
}

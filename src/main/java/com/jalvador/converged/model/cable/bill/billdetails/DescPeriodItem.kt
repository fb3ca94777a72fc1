/*
 * Pairs a description with a period; both stay null when the JSON omits them.
 */
package com.jalvador.converged.model.cable.bill.billdetails

import com.google.gson.annotations.Expose

data class DescPeriodItem(
        @Expose
        var description: String? = null,
        @Expose
        var period: String? = null)

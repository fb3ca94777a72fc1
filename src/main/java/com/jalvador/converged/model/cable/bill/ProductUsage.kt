/*
 * One usage entry: its amount, destination, applied time as a Long, and description, each
 * defaulting to empty or zero.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

data class ProductUsage(
        @Expose
        val amount: Amount = Amount(),

        @Expose
        var destinationAddress: String = "",

        @Expose
        var appliedDate: Long = 0,

        @Expose
        var description: String = "")

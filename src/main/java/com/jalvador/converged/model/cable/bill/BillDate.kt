/*
 * Holds a bill date both as an epoch number and as text.
 */
package com.jalvador.converged.model.cable.bill

import com.google.gson.annotations.Expose

class BillDate {
    @Expose
    var epochTime: Long = 0
    @Expose
    var billDate: String = ""
}

/*
 * Gson-exposed wrapper holding optional CheckedIn and Pending sections, both null until set.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class CheckInStatus {

    @Expose
    var checkedIn: CheckedIn? = null
    @Expose
    var pending: Pending? = null

}

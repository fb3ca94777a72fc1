/*
 * Gson-exposed comment entry: a code string plus a sequence number defaulting to 0.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class CustomerComment {

    @Expose
    var commentCode: String? = null

    @Expose
    var commentSequence: Long = 0

}

/*
 * Gson-exposed check-in criteria; preSharedKey starts non-null, while activityDate starts null and
 * returnCheckedInOrders starts false.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class CheckedIn {

    @Expose
    var preSharedKey: String? = "PRE_SHARED_KEY_PLACEHOLDER"

    @Expose
    var activityDate: String? = null

    @Expose
    var returnCheckedInOrders: Boolean = false

}

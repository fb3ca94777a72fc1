/*
 * Holds the classifying codes of a work order header, each code next to its description, plus a
 * list of sub-type strings. The companion object keeps order type and sub-type string values that
 * nothing inside this class reads.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose
import java.io.Serializable
import java.util.ArrayList

class WorkOrderHeader : Serializable {
    @Expose
    var orderTypeCode: String? = null

    @Expose
    var orderTypeDescription: String? = null

    @Expose
    var callCode: String? = null

    @Expose
    var orderStatusDescription: String? = null

    @Expose
    var checkInStatusCode: String? = null

    @Expose
    var checkInStatusCodeDescription: String? = null

    @Expose
    var quotaCode: String? = null

    @Expose
    var quotaCodeDescription: String? = null

    @Expose
    var workOrderCategory: String? = null

    @Expose
    var workOrderCategoryDescription: String? = null

    @Expose
    var workOrderClassDescription: String? = null

    @Expose
    var orderSubType: ArrayList<String>? = null


    /**
     * const val strings are inlined at each use site when compiled, so changing one needs every
     * user rebuilt.
     */
    companion object {
        const val ORDER_SUBTYPE_QUICKSTART = "QuickStart"
        const val ORDER_TYPE_SR = "SR"
        const val ORDER_TYPE_TC = "TC"
        const val ORDER_TYPE_IN = "IN"
        const val ORDER_TYPE_UP = "UP"
    }
}

/*
 * Mutable holder mapping string keys to ProductData lists, plus a timestamp, a slot flag and
 * optional tab numbers.
 */
package com.jalvador.converged.model.dcvs

import java.util.ArrayList

class BestBitsData {
    var timestamp: String = ""
    var productMap: Map<String, List<ProductData>> = mutableMapOf()
    var hasSlots: Boolean = false
    var tabs: List<Int>? = ArrayList()
    var dataBurned: String? = null
}

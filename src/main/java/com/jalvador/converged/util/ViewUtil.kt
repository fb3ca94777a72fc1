/*
 * Converts whole density-independent pixels to device pixels, dropping the fraction; at density
 * 2.75, 10dp gives 27.
 */
package com.jalvador.converged.util

import android.content.res.Resources
import android.util.TypedValue

object ViewUtil {
    fun dpsToPixels(resources: Resources, dps: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps.toFloat(), resources.displayMetrics).toInt()
    }
}

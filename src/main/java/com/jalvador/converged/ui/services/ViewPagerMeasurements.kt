/*
 * Declares a callback through which an implementer receives a height as an Int.
 */
package com.jalvador.converged.ui.services

interface ViewPagerMeasurements {
    fun updateHeight(height: Int)
}

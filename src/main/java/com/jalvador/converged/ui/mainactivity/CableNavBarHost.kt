/*
 * Lets callers ask a host to refresh its cable nav bar menu.
 */
package com.jalvador.converged.ui.mainactivity

interface CableNavBarHost {
    fun updateCableNavBarMenu()
}

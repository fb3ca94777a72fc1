/*
 * Contract for a host that can hide or show its navigation bar.
 */
package com.jalvador.converged.ui.mainactivity

interface NavigationBarHost {
    fun hideNavigationBar()
    /**
     * With no argument, selectFirst is false.
     */
    fun showNavigationBar(
        selectFirst: Boolean = false
    )
}

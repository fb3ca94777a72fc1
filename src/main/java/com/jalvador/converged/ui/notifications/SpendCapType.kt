/*
 * Lists three spend cap states, from NONE through WARNING to REACHED.
 */
package com.jalvador.converged.ui.notifications

enum class SpendCapType {
    NONE,
    WARNING,
    REACHED
}

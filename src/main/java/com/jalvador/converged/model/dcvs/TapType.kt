/*
 * Lists the two kinds of tap action, URL and HELPSHIFT.
 */
package com.jalvador.converged.model.dcvs

enum class TapType {
    URL,
    HELPSHIFT
}

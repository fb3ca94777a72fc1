/*
 * These are the values the error screen hands back; RETRY asks the previous screen to reload.
 */
package com.jalvador.converged.error

enum class GenericApiErrorAction {
    RETRY, NONE
}

/*
 * Lists ten fixed action constants, with no fields or behavior of their own.
 */
package com.jalvador.converged.model.dialog

enum class Action {
    CABLE_TOKEN, DASHBOARD, BALANCE, MOBILEAUTH, GETSPENDCAP, GETCARDINFO, GETCONFIG, STATUS, SETSPENDCAP, DIAGNOSTICS
}

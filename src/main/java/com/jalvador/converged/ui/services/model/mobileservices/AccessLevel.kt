/*
 * Lists the four access levels that a service entry can carry.
 */
package com.jalvador.converged.ui.services.model.mobileservices

enum class AccessLevel {
    FullyFunctional,
    VisibleAuthReq,
    VisibleLocked,
    Hidden
}

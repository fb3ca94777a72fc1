/*
 * Immutable bundle of what an authentication error screen shows: Int values for its texts,
 * visibility and animation flags, and an optional error code.
 */
package com.jalvador.converged.ui.mainactivity.authenticationerror

import com.jalvador.converged.model.ErrorCode

/**
 * Callers must supply the three texts, helpShiftId and errorCode, which may be null; the rest fall
 * back to defaults, with errorCodeText at -1 and iconid at null.
 */
data class AuthenticationErrorView(
    val errorTitle: Int,
    val errorMessage: Int,
    val buttonText: Int,
    val helpTextsAreVisible: Boolean = false,
    val moreInfoButtonVisible: Boolean = true,
    val errorCodeText: Int = -1,
    val helpShiftId: Int,
    val backArrowVisible: Boolean = false,
    val errorCode: ErrorCode?,
    val iconid: Int? = null,
    val displayIconSubtitle: Boolean = false,
    val showIconAnimation: Boolean = false,
    val showSignInLink: Boolean = false
)

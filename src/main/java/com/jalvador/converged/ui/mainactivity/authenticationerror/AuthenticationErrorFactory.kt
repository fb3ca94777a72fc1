/*
 * Turns an ErrorResponse into the model the authentication error dialog renders. The code chooses
 * between two fixed layouts. A network failure gets an animated icon with a back arrow and no
 * sign-in link. Every other code gets a static identity-error screen with help texts and a sign-in
 * link.
 */
package com.jalvador.converged.ui.mainactivity.authenticationerror

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse

object AuthenticationErrorFactory {
    fun getErrorViewModel(error: ErrorResponse): AuthenticationErrorView {
        // Only AUTH_FAIL_NETWORK takes this branch; in both branches a null helpShiftId makes !!
        // throw a NullPointerException.
        if (error.errorCode == ErrorCode.AUTH_FAIL_NETWORK) {
            return AuthenticationErrorView(
                errorTitle = R.string.cannot_identify,
                errorMessage = R.string.authentication_error_network_message,
                buttonText = R.string.authentication_error_network_button_text,
                showIconAnimation = true,
                displayIconSubtitle = true,
                errorCodeText = R.string.authentication_error_wifi_on,
                helpShiftId = error.helpShiftId!!,
                errorCode = error.errorCode,
                iconid = R.drawable.ic_error_finding_details,
                showSignInLink = false,
                backArrowVisible = true
            )
        }
        // Any other code lands here, with a fixed icon and the back arrow hidden.
        return AuthenticationErrorView(
            errorTitle = R.string.authentication_error_id_title,
            errorMessage = R.string.authentication_error_id_message,
            buttonText = R.string.authentication_error_id_button_text,
            showIconAnimation = false,
            displayIconSubtitle = false,
            errorCodeText = R.string.authentication_error_id_code,
                helpShiftId = error.helpShiftId!!,
                errorCode = error.errorCode,
            iconid = R.drawable.ic_error_identify_you,
                helpTextsAreVisible = true,
                showSignInLink = true,
                backArrowVisible = false
        )
    }
}

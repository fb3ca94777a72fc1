/*
 * Builds the two error dialog fragments shown after failed calls. Each builder derives the message
 * or label and an error code string from an ErrorResponse and caller flags, then passes them to
 * the fragment's Factory.newInstance. The cable API dialog only picks between two mobile string
 * ids. The maintenance dialog also reads sign-in state and package names from
 * MainActivityViewModel.
 */
package com.jalvador.converged.util

import android.content.Context
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.ui.mainactivity.ApiErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.MaintenanceErrorDialogFragment
import logging.Logger

/**
 * The dialog receives a string resource id, not resolved text.
 */
fun buildCableApiErrorDialog(errorListener: ApiErrorDialogFragment.ServiceStatusListener,
                                     isMobileExisting: Boolean,
                                     isMobileLoaded: Boolean,
                                     errorResponse: ErrorResponse?): ApiErrorDialogFragment {
    // The go-to-mobile string is used only when mobile both exists and has loaded.
    val languageStringId = if(isMobileExisting && isMobileLoaded) {
        R.string.go_to_mobile
    } else {
        R.string.signin_to_mobile
    }

    // An HTTP status takes precedence over errorCode, so responseCode 503 gives "HTTP-503". A null
    // errorResponse yields a null code.
    val errorCode = if (errorResponse?.responseCode != null) {
        "HTTP-${errorResponse.responseCode}"
    } else {
        errorResponse?.errorCode?.str
    }

   return ApiErrorDialogFragment.Factory.newInstance(
       errorListener,
       languageStringId,
           errorCode
   )
}

/**
 * The context is used only to resolve the account and fallback package strings. Callers from the
 * bills screen pass fromBillsFragment true.
 */
fun buildMaintenanceOrSystemDownErrorDialog(mainViewModel: MainActivityViewModel,
                                                    cableSigninText: String,
                                                    isN4Error: Boolean,
                                                    isN4ErrorText: String,
                                                    isMaintenance: Boolean,
                                                    isMaintenanceText: String,
                                                    errorResponse: ErrorResponse?,
                                                    maintenanceListener: MaintenanceErrorDialogFragment.MaintenanceListener,
                                                    fromBillsFragment: Boolean = false,
                                                    context: Context): MaintenanceErrorDialogFragment {

    val cableSignedIn = mainViewModel.isCableSignedIn()
    Logger.log("buildMaintenanceOrSystemDownErrorDialog - isCableLoaded: $cableSignedIn")

    // Off the bills screen with cable signed in, the text names the active package. Otherwise
    // cableSigninText is used unchanged.
    val finalText = if (!fromBillsFragment && cableSignedIn) {
        // Any null link in this chain yields null. Product details are sorted before their package
        // name is printed.
        val dashboard = mainViewModel
            .dashboardAndBillData
            ?.value
            ?.data
            ?.dashboard
            ?.dashboardResponse
            ?.success
            ?.productDetails?.sorted()?.printPackageName()
        // The package name falls back from the dashboard name to the saved cable package name,
        // then to a default string resource.
        val activePackage =  if (dashboard.isNullOrEmpty()) mainViewModel.getSavedPackageCableName() ?: context.getString(R.string.virgin_media) else dashboard

        context.getString(R.string.go_to_account, activePackage)
    } else {
        cableSigninText
    }

    // Priority order is the N4 text, then the maintenance text, then "EC:<errorId>", then
    // "HTTP-<code>", then null. For example, not N4, no maintenance, no errorId and responseCode
    // 500 gives "HTTP-500".
    val eroorCode = when {
        !isN4Error -> {
            when {
                isMaintenance -> isMaintenanceText
                // printErrorCode is null when either errorResponse or its errorId is null.
                errorResponse?.printErrorCode() == null -> {
                    if (errorResponse?.responseCode != null) {
                        "HTTP-${errorResponse.responseCode}"
                    } else {
                        null
                    }
                }
                else -> errorResponse?.printErrorCode()
            }
        }
        else -> isN4ErrorText
    }

    return MaintenanceErrorDialogFragment.Factory.newInstance(
        maintenanceListener,
        finalText,
        isMaintenance,
        eroorCode
    )
}

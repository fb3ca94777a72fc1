/*
 * Stores a non-null msisdn, then sends the cached mobileEcareTokenResponse as success.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource

internal fun MainActivityViewModel.setMsisdnAndSendResponse(msisdn: String?) {
        msisdn?.let { setMobileOAuthMsisdn(it) }
        sendResponse(Resource.success(mobileEcareTokenResponse!!))
}

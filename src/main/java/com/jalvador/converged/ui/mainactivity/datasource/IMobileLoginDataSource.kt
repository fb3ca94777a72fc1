/*
 * Declares the single operation for storing a mobile token response.
 */
package com.jalvador.converged.ui.mainactivity.datasource

import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse

interface IMobileLoginDataSource {
    fun persistMobileTokenResponse(mobileResponse: MobileTokenResponse)
}

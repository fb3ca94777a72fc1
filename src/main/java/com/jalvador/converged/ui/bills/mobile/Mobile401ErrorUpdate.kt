/*
 * Reports an HTTP 401 error, tagged with the MOBILE resource type, to the app-wide ErrorLiveData
 * when run is called.
 */
package com.jalvador.converged.ui.bills.mobile

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.ui.ErrorLiveData

class Mobile401ErrorUpdate {

    suspend fun run() {
        ErrorLiveData.setError(com.jalvador.converged.model.Resource.error(ErrorResponse(ErrorCode.HTTP401), com.jalvador.converged.model.Resource.Type.MOBILE))
    }
}

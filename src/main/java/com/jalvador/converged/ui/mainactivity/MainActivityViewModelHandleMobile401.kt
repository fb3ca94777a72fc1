package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.ui.ErrorLiveData

/**
 * Only the MOBILE type tag tells this apart from the cable 401 handler.
 */
internal suspend fun MainActivityViewModel.handleMobile401() {
    // Reports a 401 HTTP response from a mobile call as a mobile error
    ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.HTTP401), Resource.Type.MOBILE))
}

package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.ui.ErrorLiveData

/**
 * Coroutine block that publishes a mobile 401 error to ErrorLiveData.
 */
internal suspend fun SpendControlsViewModel.handleMobile401Block() {
    // This always reports HTTP401 tagged MOBILE, whatever response caused it.
    ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.HTTP401), Resource.Type.MOBILE))
}

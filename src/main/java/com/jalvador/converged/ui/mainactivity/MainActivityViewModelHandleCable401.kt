package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.ui.ErrorLiveData

/**
 * Publishes to the shared ErrorLiveData rather than a view-model field, so any of its observers
 * sees it.
 */
internal suspend fun MainActivityViewModel.handleCable401() {
    // Reports a 401 HTTP response from a cable call as a cable error
    ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.HTTP401), Resource.Type.CABLE))
}
